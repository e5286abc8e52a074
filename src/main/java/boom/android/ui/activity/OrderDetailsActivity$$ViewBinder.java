/*
 * Binds the views of the order details screen into the activity's fields and releases them again.
 * bind looks up each view by its resource id in the source and casts it to the field's declared
 * type: TextViews, one ImageView, the root ScrollView and five action Buttons. unbind sets the
 * same fields back to null. findRequiredView fails when a view is absent, so the layout must
 * contain all nineteen ids.
 */
package boom.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import boom.android.R;

import butterknife.ButterKnife;

/**
 * Generic over T so the same binder serves OrderDetailsActivity and any subclass; the fields are
 * assigned directly, so they must stay non-private in the activity.
 */
public class OrderDetailsActivity$$ViewBinder<T extends boom.android.ui.activity.OrderDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local View is reused for every pair of calls: the view is found first, then castView
    // converts it. For example, R.id.btn_pick_up becomes the Button btnPickUp. The quoted string
    // only names the field in the error raised when the lookup or the cast fails.
    View view;
    view = finder.findRequiredView(source, R.id.tv_storeName, "field 'tvStoreName'");
    target.tvStoreName = finder.castView(view, R.id.tv_storeName, "field 'tvStoreName'");
    view = finder.findRequiredView(source, R.id.tv_getAddress, "field 'tvGetAddress'");
    target.tvGetAddress = finder.castView(view, R.id.tv_getAddress, "field 'tvGetAddress'");
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'tvMobile'");
    target.tvMobile = finder.castView(view, R.id.tv_mobile, "field 'tvMobile'");
    view = finder.findRequiredView(source, R.id.tv_giveAddress, "field 'tvGiveAddress'");
    target.tvGiveAddress = finder.castView(view, R.id.tv_giveAddress, "field 'tvGiveAddress'");
    view = finder.findRequiredView(source, R.id.tv_getDistance, "field 'tvGetDistance'");
    target.tvGetDistance = finder.castView(view, R.id.tv_getDistance, "field 'tvGetDistance'");
    view = finder.findRequiredView(source, R.id.tv_giveDistance, "field 'tvGiveDistance'");
    target.tvGiveDistance = finder.castView(view, R.id.tv_giveDistance, "field 'tvGiveDistance'");
    view = finder.findRequiredView(source, R.id.iv_mine, "field 'ivMine'");
    target.ivMine = finder.castView(view, R.id.iv_mine, "field 'ivMine'");
    view = finder.findRequiredView(source, R.id.tv_storePhoto, "field 'tvStorePhoto'");
    target.tvStorePhoto = finder.castView(view, R.id.tv_storePhoto, "field 'tvStorePhoto'");
    view = finder.findRequiredView(source, R.id.tv_getTime, "field 'tvGetTime'");
    target.tvGetTime = finder.castView(view, R.id.tv_getTime, "field 'tvGetTime'");
    view = finder.findRequiredView(source, R.id.tv_giveTime, "field 'tvGiveTime'");
    target.tvGiveTime = finder.castView(view, R.id.tv_giveTime, "field 'tvGiveTime'");
    view = finder.findRequiredView(source, R.id.tv_income, "field 'tvIncome'");
    target.tvIncome = finder.castView(view, R.id.tv_income, "field 'tvIncome'");
    view = finder.findRequiredView(source, R.id.tv_orderCode, "field 'tvOrderCode'");
    target.tvOrderCode = finder.castView(view, R.id.tv_orderCode, "field 'tvOrderCode'");
    view = finder.findRequiredView(source, R.id.tv_memo, "field 'tvMemo'");
    target.tvMemo = finder.castView(view, R.id.tv_memo, "field 'tvMemo'");
    // The root ScrollView is looked up and bound like any other view, so the layout's root must
    // carry the activity_order_details id.
    view = finder.findRequiredView(source, R.id.activity_order_details, "field 'activityOrderDetails'");
    target.activityOrderDetails = finder.castView(view, R.id.activity_order_details, "field 'activityOrderDetails'");
    view = finder.findRequiredView(source, R.id.btn_arrived_store, "field 'btnArrivedStore'");
    target.btnArrivedStore = finder.castView(view, R.id.btn_arrived_store, "field 'btnArrivedStore'");
    view = finder.findRequiredView(source, R.id.btn_pick_up, "field 'btnPickUp'");
    target.btnPickUp = finder.castView(view, R.id.btn_pick_up, "field 'btnPickUp'");
    view = finder.findRequiredView(source, R.id.btn_delivered, "field 'btnDelivered'");
    target.btnDelivered = finder.castView(view, R.id.btn_delivered, "field 'btnDelivered'");
    view = finder.findRequiredView(source, R.id.btn_reject, "field 'btnReject'");
    target.btnReject = finder.castView(view, R.id.btn_reject, "field 'btnReject'");
    view = finder.findRequiredView(source, R.id.btn_return, "field 'btnReturn'");
    target.btnReturn = finder.castView(view, R.id.btn_return, "field 'btnReturn'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, in the same order, so the activity stops holding view
    // references after unbinding. A field added to bind needs a matching line here.
    target.tvStoreName = null;
    target.tvGetAddress = null;
    target.tvMobile = null;
    target.tvGiveAddress = null;
    target.tvGetDistance = null;
    target.tvGiveDistance = null;
    target.ivMine = null;
    target.tvStorePhoto = null;
    target.tvGetTime = null;
    target.tvGiveTime = null;
    target.tvIncome = null;
    target.tvOrderCode = null;
    target.tvMemo = null;
    target.activityOrderDetails = null;
    target.btnArrivedStore = null;
    target.btnPickUp = null;
    target.btnDelivered = null;
    target.btnReject = null;
    target.btnReturn = null;
  }
}
