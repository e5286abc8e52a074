/*
 * Binds CashAddActivity's name field, Alipay account field and submit button by id, and clears
 * them on unbind.
 */
package boom.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import boom.android.R;

import butterknife.ButterKnife;

public class CashAddActivity$$ViewBinder<T extends CashAddActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with a message naming the field when its id is missing or the view has
   * another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_alipay_account, "field 'etAlipayAccount'");
    target.etAlipayAccount = finder.castView(view, R.id.et_alipay_account, "field 'etAlipayAccount'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
  }

  /**
   * Nulls each field so no views are held after unbinding.
   */
  @Override public void unbind(T target) {
    target.etName = null;
    target.etAlipayAccount = null;
    target.btnSubmit = null;
  }
}
