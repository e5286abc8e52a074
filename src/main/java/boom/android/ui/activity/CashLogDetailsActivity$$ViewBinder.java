/*
 * Finds the five text views of the cash log details screen in the given source and stores each in
 * the matching field of the activity, and clears all five fields again on unbind.
 */
package boom.android.ui.activity;

import android.view.View;
import android.widget.TextView;

import boom.android.R;

import butterknife.ButterKnife;

public class CashLogDetailsActivity$$ViewBinder<T extends CashLogDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted field name is
    // what the error message reports.
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.tv_memo, "field 'tvMemo'");
    target.tvMemo = finder.castView(view, R.id.tv_memo, "field 'tvMemo'");
  }

  /**
   * Setting the fields to null lets the activity drop its references to the views once it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.tvAmount = null;
    target.tvType = null;
    target.tvTime = null;
    target.tvBalance = null;
    target.tvMemo = null;
  }
}
