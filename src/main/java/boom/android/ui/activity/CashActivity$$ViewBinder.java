/*
 * Binds CashActivity's amount label and its three action rows to views found by id, and clears
 * those fields again on unbind.
 */
package boom.android.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import boom.android.R;

import butterknife.ButterKnife;

public class CashActivity$$ViewBinder<T extends CashActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source and cast to its field's type; a missing id or a view of
   * another type fails with a message naming the field in quotes.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.rl_cash_extract, "field 'rlCashExtract'");
    target.rlCashExtract = finder.castView(view, R.id.rl_cash_extract, "field 'rlCashExtract'");
    view = finder.findRequiredView(source, R.id.rl_cash_details, "field 'rlCashDetails'");
    target.rlCashDetails = finder.castView(view, R.id.rl_cash_details, "field 'rlCashDetails'");
    view = finder.findRequiredView(source, R.id.rl_cash_settings, "field 'rlCashSettings'");
    target.rlCashSettings = finder.castView(view, R.id.rl_cash_settings, "field 'rlCashSettings'");
  }

  /**
   * Nulls every bound field so the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvAmount = null;
    target.rlCashExtract = null;
    target.rlCashDetails = null;
    target.rlCashSettings = null;
  }
}
