/*
 * Butter Knife binder for CashDetailsActivity. bind looks up the three required views by id and
 * casts each into its field. unbind nulls the same three fields so the activity stops holding the
 * views.
 */
package boom.android.ui.activity;

import android.view.View;

import boom.android.R;

public class CashDetailsActivity$$ViewBinder<T extends boom.android.ui.activity.CashDetailsActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the target field in the error raised when the id is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
    target.layoutEmpty = finder.castView(view, R.id.layout_empty, "field 'layoutEmpty'");
  }

  @Override public void unbind(T target) {
    target.listview = null;
    target.progress = null;
    target.layoutEmpty = null;
  }
}
