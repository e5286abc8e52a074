/*
 * Binds the five view fields of OrderDeliveringListFragment to views found by id in its layout,
 * and sets them back to null on unbind.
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

/**
 * ButterKnife reaches this class from ButterKnife.bind(this, rootView) in the fragment's
 * onCreateView and from ButterKnife.unbind in its onDestroyView.
 */
public class OrderDeliveringListFragment$$ViewBinder<T extends OrderDeliveringListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks the id, naming the field in the message, so a
    // missing view shows up at bind time instead of as a null later.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
    target.layoutEmpty = finder.castView(view, R.id.layout_empty, "field 'layoutEmpty'");
    view = finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh'");
    target.btnRefresh = finder.castView(view, R.id.btn_refresh, "field 'btnRefresh'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields is what lets the fragment's listview == null checks tell that no view is
    // bound.
    target.listview = null;
    target.progress = null;
    target.tvEmpty = null;
    target.layoutEmpty = null;
    target.btnRefresh = null;
  }
}
