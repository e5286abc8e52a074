/*
 * Backs a list of orders waiting for pickup, drawing one row per order and driving three actions
 * from it: rejecting, reporting arrival at the store, and reporting pickup with a photo. Each
 * action updates the Order in place and sends the whole order, serialized with Gson, to the server
 * through ApiClient. On success the code either redraws the row's buttons via setButtonDisplay, or
 * removes the order from the list, asks the fragment to redraw with setListView and posts a
 * MainOrderRefreshEvent. Results from other screens and requests come back through anonymous Event
 * callbacks, each created before the screen or request that answers it is started. The order's
 * action value decides which buttons a row shows.
 */
package boom.android.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.application.AppConfig;
import boom.android.base.BaseActivity;
import boom.android.base.BaseOnClickListener;
import boom.android.event.CameraEvent;
import boom.android.event.Event;
import boom.android.event.MainOrderRefreshEvent;
import boom.android.event.OrderActionChangeEvent;
import boom.android.event.PermissionResultEvent;
import boom.android.logic.MapLogic;
import boom.android.model.Order;
import boom.android.model.Result;
import boom.android.ui.activity.OrderDetailsActivity;
import boom.android.ui.activity.OrderRejectCommitActivity;
import boom.android.ui.fragment.OrderWaitListFragment;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DateUtils;
import boom.android.utils.DialogUtils;
import boom.android.utils.FileUtil;
import boom.android.utils.MapUtils;
import boom.android.utils.PicCrop;
import boom.android.utils.SnackbarUtils;
import boom.android.utils.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class OrderWaitAdapter extends BaseAdapter {
    private Context context;
    private OrderWaitListFragment fragment;
    /**
     * The list passed to the constructor is kept by reference, so the removals done here change
     * that same list object, and getCount reflects them at once.
     */
    private List<Order> data;

    public static final int REQUEST_CAMERA = 0x102;
    private Uri cameraUri;

    public Uri getCameraUri() {
        return cameraUri;
    }

    public OrderWaitAdapter(OrderWaitListFragment fragment, List<Order> data) {
        // The context is the fragment's activity at construction time; it is used for dialogs and
        // for inflating rows.
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the order id, so it shifts when an order is removed from
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Order order = data.get(position);

        // The holder is built from the layout and position only; convertView is not handed to it,
        // so texts, visibilities and listeners are set anew on every call.
        final CommonViewHolder holder = new CommonViewHolder(context, parent, R.layout.item_order_wait, position);

        holder.setText(R.id.income, order.getDelivery_fee_amount() + "元");
        Date datetime = Order.getDateByString(order.getCreated_at());
        Calendar cal = Calendar.getInstance();
        cal.setTime(datetime);
        cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1);
        holder.setText(R.id.number, order.getPlatform() + order.getPlatform_num());
        // The distance is formatted by MapUtils; the income line above appends the currency
        // character to the fee amount.
        holder.setText(R.id.journey, MapUtils.getJourneyStr(order.getDelivery_distance()));
        holder.setText(R.id.store_name, order.getStore_name());
        holder.setText(R.id.store_address, order.getStore_address());
        holder.setText(R.id.tv_giveAddress, order.getReceved_address());
        // The right-hand badge appears only when the tip is greater than zero; the left-hand badge
        // appears while no arrival time has been recorded, and setButtonDisplay may override it.
        holder.setVisible(R.id.iv_rightTopTip, order.getTip() > 0);
        holder.setVisible(R.id.iv_leftTopTip, TextUtils.isEmpty(order.getArrived_store_at()));

        holder.setOnClickListener(R.id.btn_reject, new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                reject(order, holder);
            }
        });

        holder.setOnClickListener(R.id.btn_arrived_store, new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                arrivedStore(order, holder);
            }
        });

        holder.setOnClickListener(R.id.btn_pick_up, new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                pickUp(order, holder);
            }
        });

        // Tapping the row body opens the details screen; the callback below is set up first so a
        // change made there can update this row.
        holder.getConvertView().setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(final View v) {
                new Event<OrderActionChangeEvent>() {
                    @Override
                    public void callback(OrderActionChangeEvent event) {
                        // A details screen closed without a change leaves its listener
                        // registered, so it also hears other orders.
                        if (event.getOrder().getId() != order.getId()) {
                            return;
                        }
                        // The action from the details screen is copied onto this row's order
                        // before the switch, so setButtonDisplay in the default case draws the new
                        // state.
                        order.setAction(event.getOrder().getAction());
                        switch (order.getAction()) {
                            // These four actions finish the order for this list: the main screen
                            // is told to refresh for the order's new state, and the first entry
                            // with a matching id is removed before the fragment redraws.
                            case PICK_UP:
                            case DELIVERED:
                            case REJECT:
                            case COMPELETE:
                                MainOrderRefreshEvent refreshEvent = new MainOrderRefreshEvent(event.getOrder().getState());
                                EventBus.getDefault().post(refreshEvent);

                                for (int i = 0; i < data.size(); i++) {
                                    Order o = data.get(i);
                                    if (o.getId() == order.getId()) {
                                        data.remove(i);
                                        break;
                                    }
                                }
                                fragment.setListView();
                                break;
                            // An arrival report keeps the order in this list; only the fragment
                            // redraws it.
                            case ARRIVED_STORE:
                                fragment.setListView();
                                break;
                            default:
                                setButtonDisplay(order, holder);
                                break;
                        }
                    }
                };

                Bundle bundle = new Bundle();
                bundle.putSerializable(OrderDetailsActivity.DATA_KEY, order);
                ActivityUtils.startActivity(fragment.getActivity(), OrderDetailsActivity.class, bundle);
            }
        });

        setButtonDisplay(order, holder);
        return holder.getConvertView();
    }

    /**
     * Starts the pickup report. The flow is: distance check, storage permission request, camera
     * capture with crop, photo upload, then an order update carrying the photo. Each step's result
     * arrives in a callback created before the step is triggered.
     */
    private void pickUp(final Order order, final CommonViewHolder holder) {
        // Only a computed distance of at most 500 lets the flow continue; anything larger shows a
        // warning and does nothing else.
        if (MapLogic.calculateLineDistance(order.getStore_lot(), order.getStore_lat()) > 500) {
            DialogUtils.showWarning(context, "距离太远", "离门店太远，请到店后点击我已取餐。", "确定", "", null);
        } else {
            String permission[] = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Runs when the permission answer comes back; a refusal only shows a snackbar on this
            // row.
            new Event<PermissionResultEvent>() {
                @Override
                public void callback(PermissionResultEvent event) {
                    if (event.isResult()) {
                        // Receives the captured photo after cropping; a null file path is treated
                        // as a failed capture.
                        new Event<CameraEvent>() {
                            @Override
                            public void callback(CameraEvent event) {
                                if (event.getFilePath() == null) {
                                    SnackbarUtils.showError(fragment.rootView, "拍照失败，请重新拍照");
                                } else {
                                    // The progress dialog is reused for the final outcome: it is
                                    // switched to success or error by the callbacks below instead
                                    // of being replaced.
                                    final SweetAlertDialog dialog = DialogUtils.showProgress(context, "正在加载");

                                    // The photo is scaled through FileUtil with the bounds 480 and
                                    // 800, then written as JPEG at quality 70 into memory, so the
                                    // upload sends bytes rather than the file.
                                    Bitmap bitmap = FileUtil.compressBitmap(event.getFilePath(), 480, 800);
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);

                                    // The uploaded part is named with the current time in
                                    // milliseconds plus a .jpg extension, for example
                                    // 1500000000000.jpg.
                                    Call<Result<String>> call = ApiClient.getApi().uploadFile(
                                            ApiClient.prepareFilePart("file", bos.toByteArray(), System.currentTimeMillis() + ".jpg")
                                    );

                                    call.enqueue(new ApiCallback<Result<String>>() {
                                        @Override
                                        public void success(Call<Result<String>> call, Response<Result<String>> response, Result<String> result) {
                                            // A successful upload returns the stored photo
                                            // reference in the body; the order is then marked
                                            // delivering, stamped with the pickup time and given
                                            // that reference before the whole order is sent in a
                                            // second request.
                                            if (result.isSuccess()) {
                                                order.setState(Order.STATE_DELIVERING);
                                                order.setPick_up_at(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                                                order.setOrder_photo(result.getBody());
                                                Call<Result> updateCall = ApiClient.getApi().updateOrder(AppConfig.getGson().toJson(order));

                                                updateCall.enqueue(new ApiCallback<Result>() {
                                                    @Override
                                                    public void success(Call<Result> call, Response<Result> response, Result result) {
                                                        if (result.isSuccess()) {
                                                            dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                                            dialog.setTitleText("");
                                                            dialog.setContentText("取餐成功");
                                                            // Only after the server accepts the update is the
                                                            // action set to PICK_UP, the delivering list asked
                                                            // to refresh, and the order removed from this list.
                                                            order.setAction(Order.Action.PICK_UP);

                                                            MainOrderRefreshEvent refreshEvent = new MainOrderRefreshEvent(Order.STATE_DELIVERING);
                                                            EventBus.getDefault().post(refreshEvent);

                                                            for (int i = 0; i < data.size(); i++) {
                                                                Order o = data.get(i);
                                                                if (o.getId() == order.getId()) {
                                                                    data.remove(i);
                                                                    break;
                                                                }
                                                            }
                                                            fragment.setListView();
                                                        } else {
                                                            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                                            dialog.setTitleText("");
                                                            dialog.setContentText("取餐失败，稍后重试");
                                                            // When the server rejects the update, the three
                                                            // fields set before the request are reset to the
                                                            // waiting state and null, so the order in memory
                                                            // again matches a not-yet-picked-up order.
                                                            order.setState(Order.STATE_WAIT);
                                                            order.setPick_up_at(null);
                                                            order.setOrder_photo(null);
                                                        }
                                                    }

                                                    @Override
                                                    public void error(Call<Result> call, Response<Result> response) {
                                                        DialogUtils.changeToError(dialog, response);
                                                    }

                                                    @Override
                                                    public void failure(Call<Result> call, Throwable t) {
                                                        DialogUtils.changeToFailure(dialog, t);
                                                    }
                                                });
                                            } else
                                                DialogUtils.changeToApiError(dialog, result);
                                        }

                                        @Override
                                        public void error(Call<Result<String>> call, Response<Result<String>> response) {
                                            DialogUtils.changeToError(dialog, response);
                                        }

                                        @Override
                                        public void failure(Call<Result<String>> call, Throwable t) {
                                            DialogUtils.changeToFailure(dialog, t);
                                        }
                                    });

                                }
                            }
                        };

                        // The crop is configured with an aspect ratio of -1 by -1 and tagged with
                        // the order id before the camera opens.
                        PicCrop.CropConfig config = new PicCrop.CropConfig();
                        config.setAspectRatio(-1, -1);
                        config.tag = order.getId();
                        config.statusBarColor = Color.parseColor("#666666");
                        config.toolbarColor = Color.parseColor("#666666");
                        PicCrop.cropFromCamera(fragment.getActivity(), config, 2);
                    } else
                        SnackbarUtils.showError(holder.getConvertView(), "权限不足，无法上报取餐");
                }
            };

            ((BaseActivity) fragment.getActivity()).permission(permission);
        }
    }

    /**
     * Reports arrival at the store. The time and the waiting state are written into the order
     * before it is serialized, so the request carries them.
     */
    private void arrivedStore(final Order order, final CommonViewHolder holder) {
        order.setArrived_store_at(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        order.setState(Order.STATE_WAIT);
        // Rejecting is blocked while the arrival report is in flight. It is enabled again after an
        // unsuccessful result, an HTTP error or a network failure.
        holder.getView(R.id.btn_reject).setEnabled(false);
        final SweetAlertDialog dialog = DialogUtils.showProgress(context, "正在上报");
        Call<Result> call = ApiClient.getApi().updateOrder(AppConfig.getGson().toJson(order));
        call.enqueue(new ApiCallback<Result>() {
            @Override
            public void success(Call<Result> call, Response<Result> response, Result result) {
                if (result.isSuccess()) {
                    dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText("");
                    dialog.setContentText("上报成功");
                    // Setting the action before redrawing makes setButtonDisplay take the
                    // ARRIVED_STORE branch: reject and arrival are hidden and the enabled pickup
                    // button is shown.
                    order.setAction(Order.Action.ARRIVED_STORE);
                    setButtonDisplay(order, holder);
                } else {
                    DialogUtils.changeToApiError(dialog, result);
                    holder.getView(R.id.btn_reject).setEnabled(true);
                }
            }

            @Override
            public void error(Call<Result> call, Response<Result> response) {
                DialogUtils.changeToError(dialog, response);
                holder.getView(R.id.btn_reject).setEnabled(true);
            }

            @Override
            public void failure(Call<Result> call, Throwable t) {
                DialogUtils.changeToFailure(dialog, t);
                holder.getView(R.id.btn_reject).setEnabled(true);
            }
        });
    }

    /**
     * Opens the rejection screen for this order; the callback below runs with the order that
     * screen sends back.
     */
    private void reject(final Order order, final CommonViewHolder holder) {
        new Event<Order>() {
            @Override
            public void callback(Order order) {
                // The order used here is the callback's parameter, which shadows the outer one;
                // its id picks which list entry is removed, only the first match.
                setButtonDisplay(order, holder);

                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getId() == order.getId()) {
                        data.remove(i);
                        break;
                    }
                }
                fragment.setListView();

                // The main screen is told to refresh the rejected state after this list has been
                // redrawn.
                MainOrderRefreshEvent refreshEvent = new MainOrderRefreshEvent(Order.STATE_REJECT);
                EventBus.getDefault().post(refreshEvent);
            }
        };

        Bundle bundle = new Bundle();
        bundle.putSerializable(OrderRejectCommitActivity.DATA_KEY, order);
        ActivityUtils.startActivity(fragment.getActivity(), OrderRejectCommitActivity.class, bundle);
    }

    /**
     * Sets the three buttons, the left badge and the weight of the spacer view from the order's
     * action; it is called on first draw and again after each action changes.
     */
    private void setButtonDisplay(Order order, CommonViewHolder holder) {
        Button btnReject = holder.getView(R.id.btn_reject);
        Button btnArrivedStore = holder.getView(R.id.btn_arrived_store);
        Button btnPickUp = holder.getView(R.id.btn_pick_up);

        // This badge value stays for PICK_UP and REJECT; the ARRIVED_STORE and default branches
        // below overwrite it.
        holder.setVisible(R.id.iv_leftTopTip, TextUtils.isEmpty(order.getArrived_store_at()));

        switch (order.getAction()) {
            // A picked-up order shows only the pickup button, disabled and labelled as done; the
            // spacer takes weight 3 because a single button remains.
            case PICK_UP:
                btnReject.setVisibility(View.GONE);
                btnReject.setEnabled(false);
                btnArrivedStore.setText("上报到店");
                btnArrivedStore.setVisibility(View.GONE);
                btnPickUp.setText("已取餐");
                btnPickUp.setVisibility(View.VISIBLE);
                btnPickUp.setEnabled(false);

                holder.getView(R.id.v_weight).setLayoutParams(
                        new LinearLayout.LayoutParams(0, 5, 3)
                );
                break;
            // A rejected order hides all three buttons.
            case REJECT:
                btnReject.setText("已拒绝");
                btnReject.setVisibility(View.GONE);
                btnReject.setEnabled(false);
                btnArrivedStore.setText("上报到店");
                btnArrivedStore.setVisibility(View.GONE);
                btnPickUp.setText("我已取餐");
                btnPickUp.setVisibility(View.GONE);

                holder.getView(R.id.v_weight).setLayoutParams(
                        new LinearLayout.LayoutParams(0, 5, 3)
                );
                break;
            // After arrival only the pickup button is shown and it is enabled; the badge for "not
            // yet arrived" is hidden regardless of the arrival time.
            case ARRIVED_STORE:
                btnReject.setVisibility(View.GONE);
                btnReject.setEnabled(false);
                btnArrivedStore.setText("上报到店");
                btnArrivedStore.setVisibility(View.GONE);
                btnPickUp.setText("我已取餐");
                btnPickUp.setVisibility(View.VISIBLE);
                btnPickUp.setEnabled(true);

                holder.getView(R.id.v_weight).setLayoutParams(
                        new LinearLayout.LayoutParams(0, 5, 3)
                );
                holder.setVisible(R.id.iv_leftTopTip, false);
                break;
            // Any other action, the starting state, shows reject and arrival and hides pickup,
            // with spacer weight 2 for two buttons; the reject button's visibility is not set here
            // and stays as the layout or an earlier call left it.
            default:
                btnReject.setText("我不顺路");
                btnReject.setEnabled(true);
                btnArrivedStore.setText("上报到店");
                btnArrivedStore.setVisibility(View.VISIBLE);
                btnPickUp.setText("我已取餐");
                btnPickUp.setVisibility(View.GONE);

                holder.getView(R.id.v_weight).setLayoutParams(
                        new LinearLayout.LayoutParams(0, 5, 2)
                );
                holder.setVisible(R.id.iv_leftTopTip, true);
                break;
        }
    }
}
