/*
 * Butter Knife binder for CashExtractActivity. bind finds each of five required views in the
 * source by id and casts it into the matching field, and unbind nulls those five fields. Fields
 * are filled in the order written, so a missing id fails at that view before any later field is
 * set.
 */
package boom.android.ui.activity;

import android.view.View;

import boom.android.R;

public class CashExtractActivity$$ViewBinder<T extends boom.android.ui.activity.CashExtractActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description appears in the error raised if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.tv_alipayAccount, "field 'tvAlipayAccount'");
    target.tvAlipayAccount = finder.castView(view, R.id.tv_alipayAccount, "field 'tvAlipayAccount'");
    view = finder.findRequiredView(source, R.id.et_extract_amount, "field 'etExtractAmount'");
    target.etExtractAmount = finder.castView(view, R.id.et_extract_amount, "field 'etExtractAmount'");
    view = finder.findRequiredView(source, R.id.tv_all_extract, "field 'tvAllExtract'");
    target.tvAllExtract = finder.castView(view, R.id.tv_all_extract, "field 'tvAllExtract'");
    view = finder.findRequiredView(source, R.id.btn_extract, "field 'btnExtract'");
    target.btnExtract = finder.castView(view, R.id.btn_extract, "field 'btnExtract'");
    view = finder.findRequiredView(source, R.id.tv_accountName, "field 'tvAccountName'");
    target.tvAccountName = finder.castView(view, R.id.tv_accountName, "field 'tvAccountName'");
  }

  /**
   * Only the activity's references are cleared here. The views themselves are not modified.
   */
  @Override public void unbind(T target) {
    target.tvAlipayAccount = null;
    target.etExtractAmount = null;
    target.tvAllExtract = null;
    target.btnExtract = null;
    target.tvAccountName = null;
  }
}
