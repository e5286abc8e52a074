/*
 * Connects the fragment's five view fields to views in a layout and clears them again: bind looks
 * up each id in source and casts it to the field's type, and unbind sets the same fields back to
 * null.
 */
package boom.android.ui.fragment;

import android.view.View;

import boom.android.R;

import butterknife.ButterKnife;

public class OrderRejectListFragment$$ViewBinder<T extends OrderRejectListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
    target.layoutEmpty = finder.castView(view, R.id.layout_empty, "field 'layoutEmpty'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh'");
    target.btnRefresh = finder.castView(view, R.id.btn_refresh, "field 'btnRefresh'");
  }

  @Override
  public void unbind(T target) {
    // After this the fragment's view fields are null, and its callbacks test that to return early.
    target.progress = null;
    target.tvEmpty = null;
    target.layoutEmpty = null;
    target.listview = null;
    target.btnRefresh = null;
  }
}
