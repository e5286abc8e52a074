/*
 * Wires MyOrderActivity's tab row and pager to the layout by id and nulls both fields on unbind.
 */
package boom.android.ui.activity;

import android.view.View;

import boom.android.R;

import butterknife.ButterKnife;

public class MyOrderActivity$$ViewBinder<T extends MyOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stl_layout, "field 'stlLayout'");
    target.stlLayout = finder.castView(view, R.id.stl_layout, "field 'stlLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.stlLayout = null;
    target.viewPager = null;
  }
}
