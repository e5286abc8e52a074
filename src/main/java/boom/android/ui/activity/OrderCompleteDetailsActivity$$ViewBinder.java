/*
 * Fills each bound view field of an OrderCompleteDetailsActivity from a view looked up by id in
 * the given source, and clears those fields again. bind handles the fields one at a time: the
 * finder fetches the required view, then castView converts it to the field's declared type. The
 * quoted text names the field, so a lookup or cast error can say which field failed. unbind sets
 * every bound field back to null, after which the activity must not touch those views.
 */
package boom.android.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import boom.android.R;

import butterknife.ButterKnife;

import com.amap.api.maps2d.MapView;

public class OrderCompleteDetailsActivity$$ViewBinder<T extends boom.android.ui.activity.OrderCompleteDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order. If one required view is absent, the finder stops at that field,
   * and the fields after it are left unassigned.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. It only carries the found view into the cast that
    // follows.
    View view;
    view = finder.findRequiredView(source, R.id.tv_storeName, "field 'tvStoreName'");
    target.tvStoreName = finder.castView(view, R.id.tv_storeName, "field 'tvStoreName'");
    view = finder.findRequiredView(source, R.id.tv_getAddress, "field 'tvGetAddress'");
    target.tvGetAddress = finder.castView(view, R.id.tv_getAddress, "field 'tvGetAddress'");
    // The layout id tv_mobile fills the field tvGiveMobile, so the id and the field name do not
    // match here.
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'tvGiveMobile'");
    target.tvGiveMobile = finder.castView(view, R.id.tv_mobile, "field 'tvGiveMobile'");
    view = finder.findRequiredView(source, R.id.tv_giveAddress, "field 'tvGiveAddress'");
    target.tvGiveAddress = finder.castView(view, R.id.tv_giveAddress, "field 'tvGiveAddress'");
    view = finder.findRequiredView(source, R.id.tv_journey, "field 'tvJourney'");
    target.tvJourney = finder.castView(view, R.id.tv_journey, "field 'tvJourney'");
    // Cast to the AMap MapView type. The activity later forwards lifecycle calls to this view.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.tv_order_time, "field 'tvOrderTime'");
    target.tvOrderTime = finder.castView(view, R.id.tv_order_time, "field 'tvOrderTime'");
    view = finder.findRequiredView(source, R.id.tv_income, "field 'tvIncome'");
    target.tvIncome = finder.castView(view, R.id.tv_income, "field 'tvIncome'");
    view = finder.findRequiredView(source, R.id.tv_orderCode, "field 'tvOrderCode'");
    target.tvOrderCode = finder.castView(view, R.id.tv_orderCode, "field 'tvOrderCode'");
    view = finder.findRequiredView(source, R.id.tv_memo, "field 'tvMemo'");
    target.tvMemo = finder.castView(view, R.id.tv_memo, "field 'tvMemo'");
    // Cast to ProgressBar rather than TextView, because the field type drives the cast.
    view = finder.findRequiredView(source, R.id.progress_bar_comment, "field 'progressBarComment'");
    target.progressBarComment = finder.castView(view, R.id.progress_bar_comment, "field 'progressBarComment'");
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvComment'");
    target.tvComment = finder.castView(view, R.id.tv_comment, "field 'tvComment'");
    view = finder.findRequiredView(source, R.id.tv_comment_attitude, "field 'tvCommentAttitude'");
    target.tvCommentAttitude = finder.castView(view, R.id.tv_comment_attitude, "field 'tvCommentAttitude'");
    view = finder.findRequiredView(source, R.id.tv_comment_speed, "field 'tvCommentSpeed'");
    target.tvCommentSpeed = finder.castView(view, R.id.tv_comment_speed, "field 'tvCommentSpeed'");
    view = finder.findRequiredView(source, R.id.tv_comment_box, "field 'tvCommentBox'");
    target.tvCommentBox = finder.castView(view, R.id.tv_comment_box, "field 'tvCommentBox'");
    view = finder.findRequiredView(source, R.id.tv_comment_memo, "field 'tvCommentMemo'");
    target.tvCommentMemo = finder.castView(view, R.id.tv_comment_memo, "field 'tvCommentMemo'");
    // Cast to LinearLayout, the container the activity shows or hides as one block of comment
    // details.
    view = finder.findRequiredView(source, R.id.layout_comment, "field 'layoutComment'");
    target.layoutComment = finder.castView(view, R.id.layout_comment, "field 'layoutComment'");
  }

  /**
   * Releases the views by nulling exactly the fields that bind assigned, in the same order.
   */
  @Override
  public void unbind(T target) {
    target.tvStoreName = null;
    target.tvGetAddress = null;
    target.tvGiveMobile = null;
    target.tvGiveAddress = null;
    target.tvJourney = null;
    target.mapView = null;
    target.tvOrderTime = null;
    target.tvIncome = null;
    target.tvOrderCode = null;
    target.tvMemo = null;
    target.progressBarComment = null;
    target.tvComment = null;
    target.tvCommentAttitude = null;
    target.tvCommentSpeed = null;
    target.tvCommentBox = null;
    target.tvCommentMemo = null;
    target.layoutComment = null;
  }
}
