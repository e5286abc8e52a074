/*
 * Binds the five view fields of OrderCompleteListFragment to views found by id in a source object,
 * and clears them again. bind looks up each id, casts the view to the field's type and assigns it.
 * unbind sets the same five fields back to null. bind therefore has to run before the fragment
 * touches those fields, and unbind after the view is released.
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

public class OrderCompleteListFragment$$ViewBinder<T extends OrderCompleteListFragment>
        implements
            ButterKnife.ViewBinder<T>
{

    /**
     * findRequiredView fails when an id is absent from source, and the quoted field description
     * ends up in the message. castView then checks the found view against the field's type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View)finder.findRequiredView(source, R.id.listview,
                "field 'listview'");
        target.listview = (PullToRefreshListView) finder.castView(view, R.id.listview, "field 'listview'");
        view = (View)finder.findRequiredView(source, R.id.progress,
                "field 'progress'");
        target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
        view = (View)finder.findRequiredView(source, R.id.tv_empty,
                "field 'tvEmpty'");
        target.tvEmpty = (TextView) finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
        view = (View)finder.findRequiredView(source, R.id.layout_empty,
                "field 'layoutEmpty'");
        target.layoutEmpty = (RelativeLayout) finder.castView(view, R.id.layout_empty,
                "field 'layoutEmpty'");
        view = (View)finder.findRequiredView(source, R.id.btn_refresh,
                "field 'btnRefresh'");
        target.btnRefresh = (Button) finder.castView(view, R.id.btn_refresh, "field 'btnRefresh'");
    }

    /**
     * Nulling the fields is what lets the fragment test listview == null to tell that no view is
     * bound any more.
     */
    @Override
    public void unbind(T target)
    {
        target.listview = null;
        target.progress = null;
        target.tvEmpty = null;
        target.layoutEmpty = null;
        target.btnRefresh = null;
    }
}
