/*
 * Wires the thirteen views of the return-details screen into an OrderReturnDetailsActivity's
 * fields and later clears them. bind finds each view by resource id in source, casts it to the
 * field's declared type (ImageView, TextView or Button) and assigns it to target. unbind nulls the
 * same thirteen fields, so the activity may only use them between the two calls.
 */
package boom.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import boom.android.R;

import butterknife.ButterKnife;

public class OrderReturnDetailsActivity$$ViewBinder<T extends OrderReturnDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A single local view is reused for every lookup, since each found view is cast and stored on
   * target straight away.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If any of these ids is absent from the layout or has a different view type, ButterKnife
    // throws. The exception message names the field from the description string, and the remaining
    // fields are left unassigned.
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto'");
    target.ivPhoto = finder.castView(view, R.id.iv_photo, "field 'ivPhoto'");
    view = finder.findRequiredView(source, R.id.store_name, "field 'storeName'");
    target.storeName = finder.castView(view, R.id.store_name, "field 'storeName'");
    view = finder.findRequiredView(source, R.id.store_mobile, "field 'storeMobile'");
    target.storeMobile = finder.castView(view, R.id.store_mobile, "field 'storeMobile'");
    view = finder.findRequiredView(source, R.id.tv_giveAddress, "field 'tvGiveAddress'");
    target.tvGiveAddress = finder.castView(view, R.id.tv_giveAddress, "field 'tvGiveAddress'");
    view = finder.findRequiredView(source, R.id.tv_freight, "field 'tvFreight'");
    target.tvFreight = finder.castView(view, R.id.tv_freight, "field 'tvFreight'");
    view = finder.findRequiredView(source, R.id.order_id, "field 'orderId'");
    target.orderId = finder.castView(view, R.id.order_id, "field 'orderId'");
    view = finder.findRequiredView(source, R.id.tv_create_at, "field 'tvCreateAt'");
    target.tvCreateAt = finder.castView(view, R.id.tv_create_at, "field 'tvCreateAt'");
    view = finder.findRequiredView(source, R.id.tv_expect_at, "field 'tvExpectAt'");
    target.tvExpectAt = finder.castView(view, R.id.tv_expect_at, "field 'tvExpectAt'");
    view = finder.findRequiredView(source, R.id.tv_pick_up, "field 'tvPickUp'");
    target.tvPickUp = finder.castView(view, R.id.tv_pick_up, "field 'tvPickUp'");
    view = finder.findRequiredView(source, R.id.tv_delivered_at, "field 'tvDeliveredAt'");
    target.tvDeliveredAt = finder.castView(view, R.id.tv_delivered_at, "field 'tvDeliveredAt'");
    view = finder.findRequiredView(source, R.id.tv_return, "field 'tvReturn'");
    target.tvReturn = finder.castView(view, R.id.tv_return, "field 'tvReturn'");
    view = finder.findRequiredView(source, R.id.tv_return_memo, "field 'tvReturnMemo'");
    target.tvReturnMemo = finder.castView(view, R.id.tv_return_memo, "field 'tvReturnMemo'");
    // The call button is bound like the labels; its click handler is attached separately by the
    // activity in addViewListener.
    view = finder.findRequiredView(source, R.id.btn_call_store, "field 'btnCallStore'");
    target.btnCallStore = finder.castView(view, R.id.btn_call_store, "field 'btnCallStore'");
  }

  @Override public void unbind(T target) {
    // Nulling every field releases the views bound above; reading any of them after this throws
    // NullPointerException.
    target.ivPhoto = null;
    target.storeName = null;
    target.storeMobile = null;
    target.tvGiveAddress = null;
    target.tvFreight = null;
    target.orderId = null;
    target.tvCreateAt = null;
    target.tvExpectAt = null;
    target.tvPickUp = null;
    target.tvDeliveredAt = null;
    target.tvReturn = null;
    target.tvReturnMemo = null;
    target.btnCallStore = null;
  }
}
