/*
 * Butter Knife view binder for AlertPasswordActivity: bind looks up each view by id in the source,
 * casts it to the field's declared type, and assigns it to the matching package-visible field on
 * the activity; unbind sets those same fields back to null.
 */
package boom.android.ui.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import boom.android.R;

import butterknife.ButterKnife;

public class AlertPasswordActivity$$ViewBinder<T extends boom.android.ui.activity.AlertPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Called with the activity as both target and source; every view here is required, so a missing
   * id makes binding fail instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is used only in the error message when the view is absent or
    // has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.btn_alert, "field 'btnAlert'");
    target.btnAlert = (Button) finder.castView(view, R.id.btn_alert, "field 'btnAlert'");
    view = (View) finder.findRequiredView(source, R.id.login_progress, "field 'loginProgress'");
    target.loginProgress = (ProgressBar) finder.castView(view, R.id.login_progress, "field 'loginProgress'");
    view = (View) finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = (AutoCompleteTextView) finder.castView(view, R.id.account, "field 'account'");
    view = (View) finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (EditText) finder.castView(view, R.id.password, "field 'password'");
    view = (View) finder.findRequiredView(source, R.id.affirm_password, "field 'affirmPassword'");
    target.affirmPassword = (EditText) finder.castView(view, R.id.affirm_password, "field 'affirmPassword'");
    view = (View) finder.findRequiredView(source, R.id.et_authCode, "field 'etAuthCode'");
    target.etAuthCode = (EditText) finder.castView(view, R.id.et_authCode, "field 'etAuthCode'");
    // The tv_getAuthCode view is a TextView, but it is stored in a field named btnGetAuthCode and
    // used as a clickable button.
    view = (View) finder.findRequiredView(source, R.id.tv_getAuthCode, "field 'btnGetAuthCode'");
    target.btnGetAuthCode = (TextView) finder.castView(view, R.id.tv_getAuthCode, "field 'btnGetAuthCode'");
    view = (View) finder.findRequiredView(source, R.id.login_form, "field 'loginForm'");
    target.loginForm = (ScrollView) finder.castView(view, R.id.login_form, "field 'loginForm'");
  }

  /**
   * Clears each bound field so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.btnAlert = null;
    target.loginProgress = null;
    target.account = null;
    target.password = null;
    target.affirmPassword = null;
    target.etAuthCode = null;
    target.btnGetAuthCode = null;
    target.loginForm = null;
  }
}
