/*
 * Looks up nine views by resource id in the source object and assigns them to the fields of an
 * OrderRejectDetailsActivity, including the map view. unbind later clears the same fields, so the
 * activity holds these views only between the two calls.
 */
package boom.android.ui.activity;

import android.view.View;

import boom.android.R;

import butterknife.ButterKnife;

public class OrderRejectDetailsActivity$$ViewBinder<T extends OrderRejectDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view comes from findRequiredView, which raises an error naming the quoted field if the id
   * is missing. castView then converts it to the field's type, such as MapView for mapView and
   * TextView for the others. The activity needs mapView assigned here before it forwards its saved
   * state.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_storeName, "field 'tvStoreName'");
    target.tvStoreName = finder.castView(view, R.id.tv_storeName, "field 'tvStoreName'");
    view = finder.findRequiredView(source, R.id.tv_getAddress, "field 'tvGetAddress'");
    target.tvGetAddress = finder.castView(view, R.id.tv_getAddress, "field 'tvGetAddress'");
    view = finder.findRequiredView(source, R.id.tv_giveAddress, "field 'tvGiveAddress'");
    target.tvGiveAddress = finder.castView(view, R.id.tv_giveAddress, "field 'tvGiveAddress'");
    view = finder.findRequiredView(source, R.id.tv_journey, "field 'tvJourney'");
    target.tvJourney = finder.castView(view, R.id.tv_journey, "field 'tvJourney'");
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.tv_order_time, "field 'tvOrderTime'");
    target.tvOrderTime = finder.castView(view, R.id.tv_order_time, "field 'tvOrderTime'");
    view = finder.findRequiredView(source, R.id.tv_income, "field 'tvIncome'");
    target.tvIncome = finder.castView(view, R.id.tv_income, "field 'tvIncome'");
    view = finder.findRequiredView(source, R.id.tv_reject_type, "field 'tvRejectType'");
    target.tvRejectType = finder.castView(view, R.id.tv_reject_type, "field 'tvRejectType'");
    view = finder.findRequiredView(source, R.id.tv_reject_description, "field 'tvRejectDescription'");
    target.tvRejectDescription = finder.castView(view, R.id.tv_reject_description, "field 'tvRejectDescription'");
  }

  /**
   * Nulls every field that bind assigned, including mapView. Fields added to bind must also be
   * cleared here.
   */
  @Override public void unbind(T target) {
    target.tvStoreName = null;
    target.tvGetAddress = null;
    target.tvGiveAddress = null;
    target.tvJourney = null;
    target.mapView = null;
    target.tvOrderTime = null;
    target.tvIncome = null;
    target.tvRejectType = null;
    target.tvRejectDescription = null;
  }
}
