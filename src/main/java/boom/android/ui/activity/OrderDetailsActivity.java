/*
 * Shows one delivery order and walks the courier through its steps: arrive at the store, pick up
 * with a photo, deliver, or open the reject and return screens. The order comes from the intent
 * extra and is held in one field. Each step writes timestamps and state into it, sends it as JSON
 * through ApiClient, and on success sets its action, calls setButtonDisplay and posts
 * OrderActionChangeEvent on EventBus. setButtonDisplay picks the visible buttons and then redraws
 * all text through initView. On the map, enabling the location layer makes AMap call activate, and
 * the single location fix starts a riding route search that onRideRouteSearched draws with three
 * markers.
 */
package boom.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.api.Urls;
import boom.android.application.AppConfig;
import boom.android.base.BaseActivity;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.custom.LinkTouchMovementMethod;
import boom.android.custom.TouchableSpan;
import boom.android.event.Event;
import boom.android.event.MainOrderRefreshEvent;
import boom.android.event.OnceLocationEvent;
import boom.android.event.OrderActionChangeEvent;
import boom.android.event.PermissionResultEvent;
import boom.android.logic.MapLogic;
import boom.android.model.Order;
import boom.android.model.Result;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DateUtils;
import boom.android.utils.DialogUtils;
import boom.android.utils.FileUtil;
import boom.android.utils.MapUtils;
import boom.android.utils.PicCrop;
import boom.android.utils.RideRouteOverlay;
import boom.android.utils.SnackbarUtils;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.yalantis.ucrop.UCrop;

import im.fir.sdk.FIR;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

@ContentViewId(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseActivity implements LocationSource, AMapLocationListener, RouteSearch.OnRouteSearchListener {
  @Bind(R.id.tv_storeName)
  TextView tvStoreName;
  @Bind(R.id.tv_getAddress)
  TextView tvGetAddress;
  @Bind(R.id.tv_mobile)
  TextView tvMobile;
  @Bind(R.id.tv_giveAddress)
  TextView tvGiveAddress;
  @Bind(R.id.tv_getDistance)
  TextView tvGetDistance;
  @Bind(R.id.tv_giveDistance)
  TextView tvGiveDistance;
  @Bind(R.id.iv_mine)
  ImageView ivMine;
  @Bind(R.id.tv_storePhoto)
  TextView tvStorePhoto;
  @Bind(R.id.tv_getTime)
  TextView tvGetTime;
  @Bind(R.id.tv_giveTime)
  TextView tvGiveTime;
  @Bind(R.id.tv_income)
  TextView tvIncome;
  @Bind(R.id.tv_orderCode)
  TextView tvOrderCode;
  @Bind(R.id.tv_memo)
  TextView tvMemo;
  @Bind(R.id.activity_order_details)
  ScrollView activityOrderDetails;
  @Bind(R.id.btn_arrived_store)
  Button btnArrivedStore;
  @Bind(R.id.btn_pick_up)
  Button btnPickUp;
  @Bind(R.id.btn_delivered)
  Button btnDelivered;
  @Bind(R.id.btn_reject)
  Button btnReject;
  @Bind(R.id.btn_return)
  Button btnReturn;
  /**
   * Looked up by hand in onCreate rather than bound, because MapView.onCreate must receive the
   * saved instance state.
   */
  MapView mapView;
  /**
   * Intent extra key under which callers pass the Serializable Order; initView reads it back with
   * getSerializableExtra.
   */
  public static final String DATA_KEY = "OrderDetailsActivity.DATA_KEY";
  private static final int REQUEST_CAMERA = 0x102;
  /**
   * The order shown and changed by every action. Its state, timestamps, photo and action are
   * written in place before it is serialized, and setButtonDisplay and initView read from it.
   */
  private Order order;
  private AMap aMap;
  /**
   * 定位需要的声明
   */
  private AMapLocationClient mlocationClient;

  /**
   * Set by activate and cleared by deactivate; onLocationChanged does nothing while it is null.
   */
  private OnLocationChangedListener mListener;
  /**
   * 规划线路
   */
  private RouteSearch routeSearch;
  //声明mLocationOption对象
  private AMapLocationClientOption mLocationOption;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mapView = (MapView) findViewById(R.id.mapView);
    // AMap's MapView needs the saved state before getMap is called, and aMap must exist before
    // setMap configures it.
    mapView.onCreate(savedInstanceState);// 此方法必须重写
    aMap = mapView.getMap();
    setMap();
  }

  @Override
  protected void initView(int initType) {
    // The order is read from the intent only while it is null. Later calls, such as the one at the
    // end of setButtonDisplay, keep the locally changed order and just repaint every view from it.
    if (order == null)
      order = (Order) getIntent().getSerializableExtra(DATA_KEY);
    tvStoreName.setText(order.getStore_name());
    tvGetAddress.setText(order.getStore_address());
    tvMobile.setText(order.getReceved_mobile());
    // The navigation label is appended to the address, and the span covers only the label. For
    // example, a 3-character address gives 7 characters in total, so the span runs from 3 to 7.
    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
    SpannableStringBuilder ssbGet = new SpannableStringBuilder(order.getStore_address());
    ssbGet.append("【导航】");
    TouchableSpan getSpan = new TouchableSpan(Color.parseColor("#00ABED"), Color.parseColor("#00ABED"), Color.parseColor("#C9C9C9")) {
      @Override
      public void onClick(View widget) {
        // Opens navigation to the store, using the store name and its coordinates (latitude
        // first).
        MapUtils.naviByAmapApp(getActivity(), getApplicationInfo().name, order.getStore_name(), order.getStore_lat(), order.getStore_lot());
      }
    };
    ssbGet.setSpan(getSpan, ssbGet.length() - "【导航】".length(), ssbGet.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Replaces the plain address set a few lines above with the clickable version.
    tvGetAddress.setText(ssbGet);
    // Without a movement method, a TextView does not pass touches to clickable spans, so the label
    // would not react.
    tvGetAddress.setMovementMethod(new LinkTouchMovementMethod());
    SpannableStringBuilder ssbGive = new SpannableStringBuilder(order.getReceved_address());
    ssbGive.append("【导航】");
    TouchableSpan giveSpan = new TouchableSpan(Color.parseColor("#00ABED"), Color.parseColor("#00ABED"), Color.parseColor("#C9C9C9")) {
      @Override
      public void onClick(View widget) {
        // Navigation to the receiver uses the building as the destination name.
        MapUtils.naviByAmapApp(getActivity(), getApplicationInfo().name, order.getBuilding(), order.getReceived_lat(), order.getReceived_lot());
      }
    };
    ssbGive.setSpan(giveSpan, ssbGive.length() - "【导航】".length(), ssbGive.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    tvGiveAddress.setText(ssbGive);
    tvGiveAddress.setMovementMethod(new LinkTouchMovementMethod());
    // The store distance is measured from the position MapLogic holds; calculateLineDistance takes
    // longitude before latitude. The delivery distance below is taken from the order as it is.
    tvGetDistance.setText(MapUtils.getJourneyStr(MapLogic.calculateLineDistance(order.getStore_lot(), order.getStore_lat())));
    tvGiveDistance.setText(MapUtils.getJourneyStr(order.getDelivery_distance()));



    tvGetTime.setText(order.getExpected_at());
    // The delivery deadline is shown only in the delivering or complete states; every other state
    // shows placeholder text.
    tvGiveTime.setText(order.getState() == Order.STATE_DELIVERING || order.getState() == Order.STATE_COMPLETE ? order.getExpected_delivered_at() + "之前送到" : "取货后显示");
    // Shows the fee, then the tip in parentheses only when the tip is above 0, then the currency
    // suffix. A tip of 0 leaves out the parenthesised part.
    tvIncome.setText(order.getDelivery_fee_amount() + (order.getTip() > 0 ? "(小费" + order.getTip() + ")" : "") + "元");
    tvOrderCode.setText(order.getDelivery_number());
    tvMemo.setText(order.getMemo());
    // The label switches to the goods photo while the order is delivering; the click handler below
    // follows the same rule.
    tvStorePhoto.setText("【" + (order.getState() == Order.STATE_DELIVERING ? "货物照片" : "店铺照片") + "】");
  }

  @Override
  protected void addViewListener() {
    // Button visibility is set before any listener is attached, and this call also repaints the
    // texts through initView.
    setButtonDisplay();
    btnArrivedStore.setOnClickListener(new BaseOnClickListener() {
      @Override
      public void doClick(View v) {
        //上报到店
        final SweetAlertDialog dialog=  DialogUtils.showProgress(getActivity(),"正在上报");
        // The timestamp and state are written into the held order first, because the whole order
        // is serialized as the request body.
        order.setArrived_store_at(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        order.setState(Order.STATE_WAIT);
        Call<Result> call = ApiClient.getApi().updateOrder(AppConfig.getGson().toJson(order));
        call.enqueue(new ApiCallback<Result>() {
          @Override
          public void success(Call<Result> call, Response<Result> response,Result result) {

            // On success the same progress dialog turns into a success message, the action moves
            // to ARRIVED_STORE, which shows only the pick-up button, and listeners of
            // OrderActionChangeEvent get the changed order.
            if(result.isSuccess()){
              dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
              dialog.setTitleText("");
              dialog.setContentText("上报成功");
              order.setAction(Order.Action.ARRIVED_STORE);
              setButtonDisplay();

              EventBus.getDefault().post(new OrderActionChangeEvent(order));
            }else{
              DialogUtils.changeToApiError(dialog, result);
            }

          }

          @Override
          public void error(Call<Result> call, Response<Result> response) {
            // error gets the HTTP response and failure gets the Throwable; both only turn the
            // dialog into an error display.
            DialogUtils.changeToError(dialog,response);
          }

          @Override
          public void failure(Call<Result> call, Throwable t) {
            DialogUtils.changeToFailure(dialog,t);
          }
        });
      }
    });
    btnPickUp.setOnClickListener(new BaseOnClickListener() {
      @Override
      public void doClick(View v) {
        // Pick-up is refused while the distance from MapLogic's current position to the store is
        // above 500, in the units calculateLineDistance returns.
        if (MapLogic.calculateLineDistance(order.getStore_lot(), order.getStore_lat()) > 500) {
          DialogUtils.showWarning(getActivity(),"距离太远","离门店太远，请到店后点击我已取餐。","确定","",null);
        } else {
          // Storage read and write permissions are requested before taking the photo. When they
          // are granted, the callback configures the crop and opens the camera; when they are
          // refused, it shows an error snackbar.
          String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
          Event<PermissionResultEvent> event = new Event<PermissionResultEvent>() {
            @Override
            public void callback(PermissionResultEvent event) {
              if(event.isResult()) {
                PicCrop.CropConfig config = new PicCrop.CropConfig();
                // Passes -1, -1 to setAspectRatio. The order id goes in the tag so the crop
                // result can be matched to this order.
                config.setAspectRatio(-1, -1);
                config.tag = order.getId();
                config.statusBarColor = Color.parseColor("#666666");
                config.toolbarColor = Color.parseColor("#666666");
                // The cropped photo comes back through onActivityResult, which hands its path to
                // pickUp.
                PicCrop.cropFromCamera(getActivity(), config, 2);
              }else{
                SnackbarUtils.showError(btnPickUp, "权限不足，无法上报取餐");
              }
            }
          };
          permission(permission);
        }
      }
    });
    btnDelivered.setOnClickListener(new BaseOnClickListener() {
      @Override
      public void doClick(View v) {
        delivered();
      }
    });
    btnReject.setOnClickListener(new BaseOnClickListener() {
      @Override
      public void doClick(View v) {
        Event<Order> event = new Event<Order>() {
          @Override
          public void callback(Order order) {
            // Copies only the action from the returned order into the one held here, tells the
            // list holding this order, then closes this screen.
            OrderDetailsActivity.this.order.setAction(order.getAction());
            setButtonDisplay();
            EventBus.getDefault().post(new OrderActionChangeEvent(OrderDetailsActivity.this.order));
            finish();
          }
        };
        Bundle bundle = new Bundle();
        // The whole order goes to the reject screen under that screen's own key.
        bundle.putSerializable(OrderRejectCommitActivity.DATA_KEY, order);
        //打开拒单填写窗口
        ActivityUtils.startActivity(getActivity(), OrderRejectCommitActivity.class, bundle);
      }
    });
    btnReturn.setOnClickListener(new BaseOnClickListener() {
      @Override
      public void doClick(View v) {
        Event<Order> event = new Event<Order>() {
          @Override
          public void callback(Order order) {
            // Only a returned order whose action is RETURN is announced to listeners. Closing the
            // notice dialog, by any route that reaches onDismiss, finishes this screen.
            if (order.getAction().equals(Order.Action.RETURN)) {
              EventBus.getDefault().post(new OrderActionChangeEvent(order));
              DialogUtils.showWarning(getActivity(),"订单退货","改订单已退货","ok","",new DialogUtils.DialogListener(){
                @Override
                public void onClickConfirm(SweetAlertDialog sweetAlertDialog) {
                  
                }

                @Override
                public void onClickCancel(SweetAlertDialog sweetAlertDialog) {

                }

                @Override
                public void onDismiss() {
                  finish();
                }
              });

            }
          }
        };

        Bundle bundle = new Bundle();
        bundle.putSerializable(OrderReturnActivity.DATA_KEY, order);
        //打开退货窗口
        ActivityUtils.startActivity(getActivity(), OrderReturnActivity.class, bundle);
      }
    });
    tvStorePhoto.setOnClickListener(new BaseOnClickListener(){
      @Override
      public void doClick(View v) {
        // Picks the goods photo while delivering and the store photo otherwise, and prefixes it
        // with Urls.IMAGE_URL to make the address BigImageDialogActivity loads.
        String photoPath=order.getState()==Order.STATE_DELIVERING?order.getOrder_photo():order.getStore_photo();
        Intent intent = new Intent(getActivity(), BigImageDialogActivity.class);
        intent.putExtra(BigImageDialogActivity.DATA_KEY,Urls.IMAGE_URL+photoPath);
        startActivity(intent);
      }
    });
  }

  /**
   * Reports delivery after checking a fresh location. A progress dialog opens, a single location
   * fix is requested, and the callback either refuses because the courier is too far away, offers
   * a retry after a failed fix, or sends completeOrder. One dialog instance is reused and
   * repainted through all of these outcomes.
   */
  private void delivered() {
    //上报送达
    final SweetAlertDialog dialog=  DialogUtils.showProgress(getActivity(),"正在加载");

    Event<OnceLocationEvent> locationEvent = new Event<OnceLocationEvent>() {
      @Override
      public void callback(OnceLocationEvent event) {
        // A successful fix is stored in MapLogic first, so that the distance check that follows
        // measures from this new position.
        if(event.isResult()) {
          MapLogic.setCurrentLatitude(event.getLatitude());
          MapLogic.setCurrentLongitude(event.getLongitude());
          // Delivery is blocked while the courier is further from the receiver than
          // Order.MAX_RECEIVED_DISTANCE. The dialog then offers cancel or retry.
          if (MapLogic.calculateLineDistance(order.getReceived_lot(), order.getReceived_lat()) > Order.MAX_RECEIVED_DISTANCE) {
            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("上报送达失败").setContentText("您的位置与收货人位置距离过远，无法上报送达\n（若您确定已送达，请稍后重试或联系管理员）");
            dialog.showCancelButton(true).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
              @Override
              public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
              }
            });
            // Keeps a reference to this callback so that the retry button can register the same
            // object again.
            final Event<OnceLocationEvent> currentEvent = this;
            dialog.setConfirmText("重试").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
              @Override
              public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.showCancelButton(false);
                dialog.setTitleText("正在加载").setContentText("");
                // Retry registers the callback with EventBus again before asking for a new single
                // fix, so the next OnceLocationEvent runs through this same check.
                EventBus.getDefault().register(currentEvent);
                MapLogic.onceLocation(getActivity());
              }
            });
          } else {

            // Delivered time and COMPLETE state are set before the order is serialized for
            // completeOrder.
            order.setDelivered_at(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            order.setState(Order.STATE_COMPLETE);
            Call<Result> call = ApiClient.getApi().completeOrder(AppConfig.getGson().toJson(order));
            call.enqueue(new ApiCallback<Result>() {
              @Override
              public void success(Call<Result> call, Response<Result> response, Result result) {
                if(result.isSuccess()){
                  // The action becomes DELIVERED, which hides every button. Pressing the success
                  // dialog's confirm opens OrderCompleteDetailsActivity with this order and closes
                  // this screen.
                  order.setAction(Order.Action.DELIVERED);

                  dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                  dialog.setTitleText("上报成功");
                  dialog.setContentText("此订单已完成");
                  dialog.showCancelButton(false);
                  dialog.setConfirmText("ok");
                  dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                      Bundle bundle = new Bundle();
                      bundle.putSerializable(OrderCompleteDetailsActivity.DATA_KEY, order);
                      ActivityUtils.startActivity(getActivity(), OrderCompleteDetailsActivity.class, bundle);
                      ActivityUtils.finishActivity(getActivity());
                    }
                  });


                  // Listeners hear about the change right away, without waiting for the user to
                  // press the dialog's confirm button.
                  EventBus.getDefault().post(new OrderActionChangeEvent(order));


                }else{
                  DialogUtils.changeToApiError(dialog, result);
                }
              }

              @Override
              public void error(Call<Result> call, Response<Result> response) {
                DialogUtils.changeToError(dialog,response);
              }

              @Override
              public void failure(Call<Result> call, Throwable t) {
                DialogUtils.changeToFailure(dialog,t);
              }
            });
          }
        }else{
          // A failed fix shows a warning with cancel and retry; retry works as in the too-far
          // branch above.
          dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
          dialog.setTitleText("定位失败").setContentText("系统无法定位您的位置，请确认您的手机是否开启GPS和网络连接");
          dialog.setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
              sweetAlertDialog.dismiss();
            }
          });
          dialog.showCancelButton(true);
          final Event<OnceLocationEvent> currentEvent = this;
          dialog.setConfirmText("重试").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
              dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
              dialog.showCancelButton(false);
              dialog.setTitleText("正在加载").setContentText("");
              EventBus.getDefault().register(currentEvent);
              MapLogic.onceLocation(getActivity());
            }
          });
        }
      }
    };
    MapLogic.onceLocation(getActivity());

  }

  /**
   * Uploads the crop at filePath, then marks the order as picked up. Two requests are chained: the
   * order update is sent only after the upload succeeds, because the upload's result body becomes
   * the order photo path. Each failure repaints the one progress dialog.
   */
  private void pickUp(final String filePath) {
    final SweetAlertDialog dialog=DialogUtils.showProgress(this, "正在加载");
    // The image is loaded through FileUtil.compressBitmap with 480 and 800, then written as JPEG
    // at quality 70 into memory. Those bytes form the "file" part, named after the current time in
    // milliseconds plus .jpg.
    Bitmap bitmap = FileUtil.compressBitmap(filePath, 480, 800);
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
    Call<Result<String>> call = ApiClient.getApi().uploadFile(ApiClient.prepareFilePart("file", bos.toByteArray(), System.currentTimeMillis() + ".jpg"));
    call.enqueue(new ApiCallback<Result<String>>() {
      @Override
      public void success(Call<Result<String>> call, Response<Result<String>> response, Result<String> result) {

        if(result.isSuccess()){
          // State, pick-up time and the returned photo path go into the order before it is
          // serialized for updateOrder.
          order.setState(Order.STATE_DELIVERING);
          order.setPick_up_at(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
          order.setOrder_photo(result.getBody());
          Call<Result> updateCall = ApiClient.getApi().updateOrder(AppConfig.getGson().toJson(order));
          updateCall.enqueue(new ApiCallback<Result>() {
            @Override
            public void success(Call<Result> call, Response<Result> response,Result result) {
              if(result.isSuccess()){
                dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText("");
                dialog.setContentText("取餐成功");

                // On success the action becomes PICK_UP, which leaves only the delivered button
                // visible. The change event is posted, and refresh events go out for both the
                // waiting and the delivering state, since the order moves from one to the other.
                order.setAction(Order.Action.PICK_UP);

                OrderActionChangeEvent event=new OrderActionChangeEvent(order);

                MainOrderRefreshEvent refreshEventType0=new MainOrderRefreshEvent(Order.STATE_WAIT);
                MainOrderRefreshEvent refreshEventType1=new MainOrderRefreshEvent(Order.STATE_DELIVERING);

                EventBus.getDefault().post(event);
                EventBus.getDefault().post(refreshEventType0);
                EventBus.getDefault().post(refreshEventType1);
                setButtonDisplay();
              }else{
                DialogUtils.changeToApiError(dialog, result);
              }
            }

            @Override
            public void error(Call<Result> call, Response<Result> response) {
              DialogUtils.changeToError(dialog,response);
            }

            @Override
            public void failure(Call<Result> call, Throwable t) {
              DialogUtils.changeToFailure(dialog,t);
            }
          });

        }else{
          DialogUtils.changeToApiError(dialog, result);
        }
      }

      @Override
      public void error(Call<Result<String>> call, Response<Result<String>> response) {
        DialogUtils.changeToError(dialog,response);
      }

      @Override
      public void failure(Call<Result<String>> call, Throwable t) {
        DialogUtils.changeToFailure(dialog,t);
      }
    });
  }

  private void setMap() {
    MyLocationStyle myLocationStyle;
    myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类

    // Registering this class as the location source and enabling the my-location layer makes AMap
    // call activate, which starts the single fix.
    aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
    aMap.setLocationSource(this);//设置定位监听
    aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
    aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

  }

  private void setButtonDisplay() {
    // Chooses the visible buttons from the order's action. ARRIVED_STORE shows only pick-up,
    // PICK_UP shows only delivered, and ERROR, REJECT and DELIVERED hide all of them. Any other
    // action shows arrived-at-store and reject.
    switch (order.getAction()) {
      case ARRIVED_STORE:
        btnArrivedStore.setVisibility(View.GONE);
        btnPickUp.setVisibility(View.VISIBLE);
        btnDelivered.setVisibility(View.GONE);
        btnReject.setVisibility(View.GONE);
        btnReturn.setVisibility(View.GONE);
        break;
      case ERROR:
      case REJECT:
      case DELIVERED:
        btnArrivedStore.setVisibility(View.GONE);
        btnPickUp.setVisibility(View.GONE);
        btnDelivered.setVisibility(View.GONE);
        btnReject.setVisibility(View.GONE);
        btnReturn.setVisibility(View.GONE);
        break;
      case PICK_UP:
        btnArrivedStore.setVisibility(View.GONE);
        btnPickUp.setVisibility(View.GONE);
        btnDelivered.setVisibility(View.VISIBLE);
        btnReject.setVisibility(View.GONE);
        btnReturn.setVisibility(View.GONE);
        break;
      default:
        btnArrivedStore.setVisibility(View.VISIBLE);
        btnPickUp.setVisibility(View.GONE);
        btnDelivered.setVisibility(View.GONE);
        btnReject.setVisibility(View.VISIBLE);
        btnReturn.setVisibility(View.GONE);
        break;
    }

    // Every button change also redraws all text, so the labels that depend on state stay in step
    // with the order.
    initView(0);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // PicCrop matches the request code and calls one of the two handlers below.
    PicCrop.onActivityResult(requestCode, resultCode, data, this, new PicCrop.CropHandler() {
      @Override
      public void handleCropResult(Uri result, int tag) {
        // When the result URI string contains the file scheme, its first six characters are cut
        // off before the rest is passed to pickUp as a path.
        String filePath = result.toString();
        if (filePath.contains("file://")) {
          filePath = filePath.substring(6);
        }

        pickUp(filePath);
      }

      @Override
      public void handleCropError(Intent data) {
        SnackbarUtils.showError(btnPickUp,"裁剪图片错误，请稍后重试");

        final Throwable cropError = UCrop.getError(data);

        // The crop error is shown to the user and also sent to FIR as a manual crash report.
        FIR.sendCrashManually(cropError);

      }
    });
  }

  //region 地图
  @Override
  protected void onResume() {
    super.onResume();
    // AMap's MapView must receive each lifecycle call of the activity; onPause,
    // onSaveInstanceState and onDestroy below forward theirs the same way.
    mapView.onResume();

  }

  @Override
  protected void onPause() {
    super.onPause();
    mapView.onPause();
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mapView.onDestroy();
  }

  @Override
  public void onLocationChanged(AMapLocation amapLocation) {
    // Nothing happens until activate has given a listener. Only a successful fix is passed on to
    // the blue dot and starts route planning; any other error code is logged and shown as a short
    // toast.
    if (mListener != null && amapLocation != null) {
      if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
        //定位成功回调信息，设置相关消息
        mListener.onLocationChanged(amapLocation);
        LatLonPoint startPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());//定位起点
        // A new RouteSearch is made for each fix, with this activity as its listener.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        LatLonPoint endPoint = new LatLonPoint(order.getStore_lat(), order.getStore_lot());

        // The route runs from the current position to the store, or to the receiver once the
        // action is PICK_UP.
        if (order.getAction().equals(Order.Action.PICK_UP))
          endPoint = new LatLonPoint(order.getReceived_lat(), order.getReceived_lot());//定位终点

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

        List<LatLonPoint> passedByPoints = new LinkedList<>();
        // The store is added as a waypoint for the driving query, which onDriveRouteSearched also
        // uses when it draws a driving path.
        passedByPoints.add(new LatLonPoint(order.getStore_lat(), order.getStore_lot()));
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, passedByPoints, null, "");
        RouteSearch.RideRouteQuery rideRouteQuery=new RouteSearch.RideRouteQuery(fromAndTo,RouteSearch.RIDING_DEFAULT);

        // The riding query is the one submitted here; its result arrives asynchronously in
        // onRideRouteSearched.
        routeSearch.calculateRideRouteAsyn(rideRouteQuery);


      } else {
        Log.e("error code", amapLocation.getErrorCode() + "");
        Toast.makeText(this,"当前网络状况不佳，无法显示地图",Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void activate(OnLocationChangedListener listener) {
    mListener = listener;
    // The client is built only once per activation. It uses high accuracy and a single fix, so it
    // reports once to onLocationChanged and needs no stop call for that fix.
    if (mlocationClient == null) {
      mlocationClient = new AMapLocationClient(this);
      mLocationOption = new AMapLocationClientOption();
      //设置定位监听
      mlocationClient.setLocationListener(this);
      //设置为高精度定位模式
      mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

      //设置为单次定位
      mLocationOption.setOnceLocation(true);

      //设置定位参数
      mlocationClient.setLocationOption(mLocationOption);
      // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
      // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
      // 在定位结束后，在合适的生命周期调用onDestroy()方法
      // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
      mlocationClient.startLocation();
    }
  }


  @Override
  public void deactivate() {
    mListener = null;
    // Stops and destroys the client and clears both references, so that the next activate builds a
    // new one.
    if (mlocationClient != null) {
      mlocationClient.stopLocation();
      mlocationClient.onDestroy();
    }
    mlocationClient = null;
  }

  @Override
  public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

  }

  @Override
  public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
    // Draws the first driving path with the store as its through point, and hides the overlay's
    // node and through-point icons.
    DrivePath drivePath = result.getPaths().get(0);
    List<LatLonPoint> passedByPoints = new LinkedList<>();
    passedByPoints.add(new LatLonPoint(order.getStore_lat(), order.getStore_lot()));

    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
        this, aMap, drivePath,
        result.getStartPos(),
        result.getTargetPos(), passedByPoints) {

      // Left empty so that the overlay adds no start or end markers of its own; the three MapUtils
      // markers below take their place.
      @Override
      protected void addStartAndEndMarker() {

      }
    };
    drivingRouteOverlay.setNodeIconVisibility(false);
    drivingRouteOverlay.setThroughPointIconVisibility(false);

    // removeFromMap is called before addToMap, and zoomToSpan then fits the camera to the drawn
    // route.
    drivingRouteOverlay.removeFromMap();
    drivingRouteOverlay.addToMap();
    drivingRouteOverlay.zoomToSpan();

    // Marks the current position, the store and the receiver. MapUtils.addMarker takes longitude
    // before latitude.
    MapUtils.addMarker(aMap, result.getStartPos().getLongitude(), result.getStartPos().getLatitude(), R.drawable.mine_map_address);
    MapUtils.addMarker(aMap, order.getStore_lot(), order.getStore_lat(), R.drawable.get_map_address);
    MapUtils.addMarker(aMap, order.getReceived_lot(), order.getReceived_lat(), R.drawable.give_map_address);
  }

  @Override
  public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

  }

  @Override
  public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    // Only CODE_AMAP_SUCCESS with at least one path draws the route. Anything else leaves the map
    // unchanged.
    if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
      if (result != null && result.getPaths() != null) {
        if (result.getPaths().size() > 0) {
          final RidePath ridePath = result.getPaths().get(0);
          // Draws the first riding path without the overlay's own start or end markers or node
          // icons. It then fits the camera and adds the same three markers as the driving version:
          // the current position, the store and the receiver.
          RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(getActivity(), aMap, ridePath, result.getStartPos(), result.getTargetPos()){
            @Override
            protected void addStartAndEndMarker() {

            }
          };
          rideRouteOverlay.setNodeIconVisibility(false);

          rideRouteOverlay.removeFromMap();
          rideRouteOverlay.addToMap();
          rideRouteOverlay.zoomToSpan();

          MapUtils.addMarker(aMap, result.getStartPos().getLongitude(), result.getStartPos().getLatitude(), R.drawable.mine_map_address);
          MapUtils.addMarker(aMap, order.getStore_lot(), order.getStore_lat(), R.drawable.get_map_address);
          MapUtils.addMarker(aMap, order.getReceived_lot(), order.getReceived_lat(), R.drawable.give_map_address);
        } else if (result != null && result.getPaths() == null) {
        }
      }
    }
  }
//endregion
}
