/*
 * Looks up six views by resource id in the source object and assigns each one to the matching
 * field of an OrderRejectCommitActivity. bind fills the fields and unbind clears them, so the
 * activity keeps view references only between those two calls.
 */
package boom.android.ui.activity;

import android.view.View;

import boom.android.R;

import butterknife.ButterKnife;

public class OrderRejectCommitActivity$$ViewBinder<T extends OrderRejectCommitActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, where the quoted field name is used in the error
   * raised when the id is absent. castView then converts the view to the field's declared type,
   * for example TextView for tvType and EditText for editText.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.editText, "field 'editText'");
    view = finder.findRequiredView(source, R.id.btn_reject, "field 'btnReject'");
    target.btnReject = finder.castView(view, R.id.btn_reject, "field 'btnReject'");
    view = finder.findRequiredView(source, R.id.store_name, "field 'storeName'");
    target.storeName = finder.castView(view, R.id.store_name, "field 'storeName'");
    view = finder.findRequiredView(source, R.id.store_address, "field 'storeAddress'");
    target.storeAddress = finder.castView(view, R.id.store_address, "field 'storeAddress'");
    view = finder.findRequiredView(source, R.id.give_address, "field 'giveAddress'");
    target.giveAddress = finder.castView(view, R.id.give_address, "field 'giveAddress'");
  }

  /**
   * Nulls exactly the six fields that bind assigned, so the target holds no views after release;
   * any field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.tvType = null;
    target.editText = null;
    target.btnReject = null;
    target.storeName = null;
    target.storeAddress = null;
    target.giveAddress = null;
  }
}
