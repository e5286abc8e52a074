/*
 * Wires LoginActivity's six annotated views to the layout by id: the mobile and password inputs,
 * the tip text, the login button and the register and forgot-password links. unbind nulls the same
 * six fields.
 */
package boom.android.ui.activity;

import android.view.View;

import boom.android.R;

import butterknife.ButterKnife;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up and then cast to the field's type; the quoted text names the field in
   * the message when the id is missing or the type does not match.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
    view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword'");
    target.tvForgetPassword = finder.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'");
  }

  @Override public void unbind(T target) {
    target.account = null;
    target.password = null;
    target.tvTip = null;
    target.btnLogin = null;
    target.tvRegister = null;
    target.tvForgetPassword = null;
  }
}
