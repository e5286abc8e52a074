/*
 * Finds the account list, the add button and the empty-state layout of the cash settings screen in
 * the source, stores them in the activity, and clears them on unbind.
 */
package boom.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import boom.android.R;

import butterknife.ButterKnife;

public class CashSettingsActivity$$ViewBinder<T extends CashSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd'");
    target.btnAdd = finder.castView(view, R.id.btn_add, "field 'btnAdd'");
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
    target.layoutEmpty = finder.castView(view, R.id.layout_empty, "field 'layoutEmpty'");
  }

  /**
   * Nulling the three fields releases the activity's references to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.btnAdd = null;
    target.layoutEmpty = null;
  }
}
