/*
 * Fills the fragment's five widget fields from an inflated view and clears them again. bind runs
 * each lookup through the finder, which finds the required view by id and then casts it to the
 * field's type, naming the field in any failure message. unbind sets the same fields to null, so
 * the fragment can tell that its view is gone by a null listview.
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

public class OrderReturnFragment$$ViewBinder<T extends OrderReturnFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; only the cast result is stored in the target.
    View view;
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (PullToRefreshListView) finder.castView(view, R.id.listview, "field 'listview'");
    view = (View) finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
    view = (View) finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = (View) finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
    target.layoutEmpty = (RelativeLayout) finder.castView(view, R.id.layout_empty, "field 'layoutEmpty'");
    view = (View) finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh'");
    target.btnRefresh = (Button) finder.castView(view, R.id.btn_refresh, "field 'btnRefresh'");
  }

  /**
   * Runs when the fragment drops its view; afterwards every bound field is null until the next
   * bind.
   */
  @Override
  public void unbind(T target) {
    target.listview = null;
    target.progress = null;
    target.tvEmpty = null;
    target.layoutEmpty = null;
    target.btnRefresh = null;
  }
}
