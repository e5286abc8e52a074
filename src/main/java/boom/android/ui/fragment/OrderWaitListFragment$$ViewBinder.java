/*
 * Generated binder that finds the five views the fragment needs by id, assigns them to its fields,
 * and clears those fields again on unbind.
 */
package boom.android.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import boom.android.R;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

// Generated code from Butter Knife. Do not modify!
public class OrderWaitListFragment$$ViewBinder<T extends OrderWaitListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found by id in source and then cast to the field's type. The quoted text names
   * the field in the error Butter Knife raises for a missing view, so bind fails if the layout
   * lacks any of these ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh'");
    target.btnRefresh = finder.castView(view, R.id.btn_refresh, "field 'btnRefresh'");
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
    target.layoutEmpty = finder.castView(view, R.id.layout_empty, "field 'layoutEmpty'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  /**
   * Nulling the fields is what the fragment's listview null checks depend on once
   * ButterKnife.unbind runs in onDestroyView.
   */
  @Override public void unbind(T target) {
    target.progress = null;
    target.tvEmpty = null;
    target.btnRefresh = null;
    target.layoutEmpty = null;
    target.listview = null;
  }
}
