/*
 * Binds MainActivity's view fields to the views of its layout and releases them again, in the form
 * that ButterKnife's ViewBinder contract expects. bind runs once the layout is inflated: for each
 * field it looks the view up by resource id in the source, casts it to the field's type and stores
 * it on the target. unbind is the counterpart and clears the same twelve fields, so the two lists
 * must stay in step whenever a field is added or removed.
 */
package boom.android.ui.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import boom.android.R;
import boom.android.ui.widget.SlidingTabLayout;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field when an id is absent from the source, so
   * every listed id must exist in the inflated layout; the description string only serves that
   * message. One local view variable is reused for each lookup and cast in turn.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'navView'");
    target.navView = finder.castView(view, R.id.nav_view, "field 'navView'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
    target.layoutEmpty = finder.castView(view, R.id.layout_empty, "field 'layoutEmpty'");
    view = finder.findRequiredView(source, R.id.tv_info_title, "field 'tvInfoTitle'");
    target.tvInfoTitle = finder.castView(view, R.id.tv_info_title, "field 'tvInfoTitle'");
    view = finder.findRequiredView(source, R.id.tv_info_tip, "field 'tvInfoTip'");
    target.tvInfoTip = finder.castView(view, R.id.tv_info_tip, "field 'tvInfoTip'");
    view = finder.findRequiredView(source, R.id.stl_layout, "field 'stlLayout'");
    target.stlLayout = finder.castView(view, R.id.stl_layout, "field 'stlLayout'");
    view = finder.findRequiredView(source, R.id.rl_data_layout, "field 'dataLayout'");
    target.dataLayout = finder.castView(view, R.id.rl_data_layout, "field 'dataLayout'");
    view = finder.findRequiredView(source, R.id.btn_refresh_deliver, "field 'btnRefreshDeliver'");
    target.btnRefreshDeliver = finder.castView(view, R.id.btn_refresh_deliver, "field 'btnRefreshDeliver'");
  }

  /**
   * Setting every bound field back to null lets the activity drop its references to the view
   * hierarchy; any of these fields read after this call will be null.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.navView = null;
    target.drawerLayout = null;
    target.banner = null;
    target.viewPager = null;
    target.btnSubmit = null;
    target.layoutEmpty = null;
    target.tvInfoTitle = null;
    target.tvInfoTip = null;
    target.stlLayout = null;
    target.dataLayout = null;
    target.btnRefreshDeliver = null;
  }
}
