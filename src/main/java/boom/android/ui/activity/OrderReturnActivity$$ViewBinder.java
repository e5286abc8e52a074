/*
 * Wires the six views of the return-request screen into an OrderReturnActivity's fields and later
 * clears them. bind looks up each view by its resource id in source, casts it to the field's type
 * and stores it on target. unbind sets the same fields back to null, so bind must run before the
 * activity reads any of them.
 */
package boom.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import boom.android.R;

import butterknife.ButterKnife;

public class OrderReturnActivity$$ViewBinder<T extends OrderReturnActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup carries a description naming the target field, which ButterKnife puts in the
    // exception it throws when the id is missing or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.store_name, "field 'storeName'");
    target.storeName = finder.castView(view, R.id.store_name, "field 'storeName'");
    view = finder.findRequiredView(source, R.id.store_address, "field 'storeAddress'");
    target.storeAddress = finder.castView(view, R.id.store_address, "field 'storeAddress'");
    view = finder.findRequiredView(source, R.id.give_address, "field 'giveAddress'");
    target.giveAddress = finder.castView(view, R.id.give_address, "field 'giveAddress'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.editText, "field 'editText'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
  }

  @Override public void unbind(T target) {
    // Clearing every field bound above drops the view references; any later read of these fields
    // then throws NullPointerException.
    target.storeName = null;
    target.storeAddress = null;
    target.giveAddress = null;
    target.tvType = null;
    target.editText = null;
    target.btnSubmit = null;
  }
}
