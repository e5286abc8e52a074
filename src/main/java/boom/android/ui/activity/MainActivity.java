/*
 * Hosts the courier's main screen: a navigation drawer with profile and shortcuts, an
 * advertisement banner, and order-list tabs shown only once the courier's account has passed
 * audit. onCreate wires the views and listeners, restores the on-duty switch from the stored
 * IS_DUTY flag to choose continuous or single location updates, and requests runtime permissions
 * whose outcome comes back through the two permission hooks. Network calls through ApiClient and
 * EventBus events for password changes and login results drive dialogs and moves to other screens,
 * while onResume re-reads the audit state and any pending push notice. Most drawer actions first
 * check that the current Deliver is in the normal state.
 */
package boom.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.api.Urls;
import boom.android.application.AppConfig;
import boom.android.application.JPushReceiver;
import boom.android.base.BaseActivity;
import boom.android.base.BaseOnClickListener;
import boom.android.event.CameraEvent;
import boom.android.event.ChangePasswordEvent;
import boom.android.event.CreateTipMessageEvent;
import boom.android.event.HideTipMessageEvent;
import boom.android.event.LoginResultEvent;
import boom.android.event.TipMessageEventBus;
import boom.android.logic.MapLogic;
import boom.android.logic.UpdateLogic;
import boom.android.model.Advertisement;
import boom.android.model.Deliver;
import boom.android.model.Notice;
import boom.android.model.Order;
import boom.android.model.Result;
import boom.android.ui.fragment.OrderCompleteListFragment;
import boom.android.ui.fragment.OrderDeliveringListFragment;
import boom.android.ui.fragment.OrderWaitListFragment;
import boom.android.ui.widget.SlidingTabLayout;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DateUtils;
import boom.android.utils.DeviceUtils;
import boom.android.utils.DialogUtils;
import boom.android.utils.PicCrop;
import boom.android.utils.PreferenceUtils;
import boom.android.utils.RealmUtils;
import boom.android.utils.SnackbarUtils;
import boom.android.utils.TextUtils;
import boom.android.utils.ViewUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.services.nearby.NearbySearch;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;

import im.fir.sdk.FIR;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Fields annotated with Bind are filled by ButterKnife.bind in onCreate and cleared by the
     * binder's unbind; they are null before that call.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.nav_view)
    NavigationView navView;
    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.banner)
    ConvenientBanner banner;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    @Bind(R.id.layout_empty)
    LinearLayout layoutEmpty;
    @Bind(R.id.tv_info_title)
    TextView tvInfoTitle;
    @Bind(R.id.tv_info_tip)
    TextView tvInfoTip;
    @Bind(R.id.stl_layout)
    SlidingTabLayout stlLayout;
    @Bind(R.id.rl_data_layout)
    RelativeLayout dataLayout;
    @Bind(R.id.btn_refresh_deliver)
    Button btnRefreshDeliver;

    /**
     * The duty switch lives in the navigation header and is not among the bound fields, so
     * onCreate finds it directly in the header view.
     */
    SwitchButton switchButton;

    /**
     * Set by the first back press and cleared by a timer 5000 ms later; a second press while it is
     * true exits the app.
     */
    private boolean isExit;

    /**
     * 是否有拨打电话的权限
     */
    public static boolean CAN_CALL_PHONE = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

    /**
     * Profile views in the drawer header, filled from the current Deliver near the end of
     * onCreate.
     */
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvAccount;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so a destroyed activity stops receiving
        // ChangePasswordEvent and LoginResultEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, which looks the bound ids up in
        // it.
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        UpdateLogic.firUpdate(this);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_menu);

        // The toggle ties the drawer's open state to the toolbar's navigation button; syncState
        // aligns its indicator with the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        toolbar.setTitle(new SpannableString("速达配送"));

        navView.setNavigationItemSelectedListener(this);
        // The header's clickable rows and profile views are found inside header 0 of the
        // navigation view, not in the activity layout.
        View headerView = navView.getHeaderView(0);
        View llInfo = headerView.findViewById(R.id.ll_info);
        View rlWallet = headerView.findViewById(R.id.rl_wallet);
        View rlTask = headerView.findViewById(R.id.rl_task);
        View rlChangePassword = headerView.findViewById(R.id.rl_change_password);
        View rlHitch = headerView.findViewById(R.id.rl_hitch);
        View rlOffDuty = headerView.findViewById(R.id.rl_off_duty);
        View rlAbout = headerView.findViewById(R.id.rl_about);
        View rlExit = headerView.findViewById(R.id.rl_exit);

        this.ivAvatar = (ImageView) headerView.findViewById(R.id.iv_avatar);
        this.tvName = (TextView) headerView.findViewById(R.id.tv_name);
        this.tvAccount = (TextView) headerView.findViewById(R.id.tv_account);
        switchButton = (SwitchButton) headerView.findViewById(R.id.switch_off_duty);

        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(getActivity(), AuditIdentityActivity.class);
            }
        });
        rlWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer(false);
                // Wallet and task entries are blocked with an explanatory dialog unless the
                // courier's account is in the normal (audited) state; the same check guards the
                // matching menu items in onNavigationItemSelected.
                if (!Deliver.currentDeliver().isNormal()) {
                    DialogUtils.showNormal(MainActivity.this.getActivity(), "资料未审核", "您尚未提交资料或者资料未审核，暂不能进入此功能", "确认", "", null);
                } else {
                    ActivityUtils.startActivity(getActivity(), CashActivity.class);
                }
            }
        });
        rlTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer(false);
                if (!Deliver.currentDeliver().isNormal()) {
                    DialogUtils.showNormal(MainActivity.this.getActivity(), "资料未审核", "您尚未提交资料或者资料未审核，暂不能进入此功能", "确认", "", null);
                } else {
                    ActivityUtils.startActivity(getActivity(), MyOrderActivity.class);
                }
            }
        });
        rlChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer(false);
                Bundle bundle = new Bundle();
                // The change-password screen receives the current courier's mobile number under
                // its DATA_KEY.
                bundle.putString(AlertPasswordActivity.DATA_KEY, Deliver.currentDeliver().getMobile());
                ActivityUtils.startActivity(getActivity(), AlertPasswordActivity.class, bundle);
            }
        });
        rlHitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer(false);
                ActivityUtils.startActivity(getActivity(), HitchActivity.class);
            }
        });
        rlOffDuty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer(false);
                // Flipping the switch here goes through its change listener, so turning duty off
                // still asks for confirmation and checks for open orders.
                switchButton.setChecked(!switchButton.isChecked());
            }
        });
        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer(false);
                ActivityUtils.startActivity(getActivity(), AboutActivity.class);
            }
        });
        rlExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer(false);
                DialogUtils.showNormal(getActivity(), "注销登录", "确认注销？", "确认", "取消", new DialogUtils.DialogListener() {
                    @Override
                    public void onClickConfirm(SweetAlertDialog sweetAlertDialog) {
                        // Logout clears the stored account and password, reads the mobile number
                        // before the Deliver table is deleted so it can prefill the login screen,
                        // then dismisses the dialog and opens the login screen.
                        PreferenceUtils.remove("user_account");
                        PreferenceUtils.remove("user_password");
                        Bundle bundle = new Bundle();
                        bundle.putString("data_key_mobile", Deliver.currentDeliver().getMobile());
                        RealmUtils.deleteTable(Deliver.class);
                        sweetAlertDialog.dismiss();
                        ActivityUtils.startActivity(getActivity(), LoginActivity.class, bundle, true);
                    }

                    @Override
                    public void onClickCancel(SweetAlertDialog sweetAlertDialog) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });

        // IS_DUTY keeps the on-duty state across launches: on duty means interval location plus
        // automatic nearby upload, off duty a single location fix.
        boolean isDuty = AppConfig.getBoolean("IS_DUTY", false);
        if (isDuty) {
            MapLogic.intervalLocation(this);
            MapLogic.startUploadNearbyInfoAuto(this);
        } else {
            MapLogic.onceLocation(this);
        }
        // The saved state is applied before the listener is attached, so restoring it neither
        // opens the off-duty dialog nor shows the success message.
        switchButton.setChecked(isDuty);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // False only for the one change the code makes itself when reverting the switch to on,
            // so that change restarts location without showing the success message or writing
            // IS_DUTY; onCheckedChanged resets it to true after each switch-on.
            private boolean isUserToggle = true;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning duty off is not applied at once: the user must confirm, and the server
                // is then asked for waiting and delivering orders before the state changes.
                if (!isChecked) {
                    DialogUtils.showNormal(MainActivity.this.getActivity(), "下班", "确认下班？确认后将不再接收订单", "确认", "取消", new DialogUtils.DialogListener() {
                        @Override
                        public void onClickConfirm(SweetAlertDialog sweetAlertDialog) {

                            // Both queries fetch page 1 with 20 orders for the current courier;
                            // only whether each returned list is empty matters here.
                            final Call<Result<List<Order>>> waitingCall = ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), Order.STATE_WAIT, 1, 20);
                            final Call<Result<List<Order>>> deliveringCall = ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), Order.STATE_DELIVERING, 1, 20);

                            final SweetAlertDialog dialog = DialogUtils.showProgress(MainActivity.this.getActivity(), "正上报下班");
                            // onNext records each call's outcome in result_type, and onComplete
                            // acts on the final value.
                            ApiClient.merge(new ApiClient.ApiClientMergeCallback() {
                                private int result_type;//0：初始 1：请求错误 2：请求失败 3：接口错误 4：有未配送完成的订单 5：可以下班

                                @Override
                                public void onNext(ApiClient.ResultAction action, Call call, Response response, Object data, Throwable throwable) {
                                    // The cast is unchecked; data is only read in the success
                                    // branch.
                                    Result<List<Order>> result = (Result<List<Order>>) data;
                                    switch (action) {
                                        case ACTION_ERROR:
                                            result_type = 1;
                                            break;
                                        case ACTION_FAILURE:
                                            result_type = 2;
                                            break;
                                        case ACTION_SUCCESS:
                                            if (result.isSuccess()) {
                                                // 5 is set only from the initial 0 while 4
                                                // overwrites anything, so both lists must be empty
                                                // to reach 5. Example: waiting empty gives 5, then
                                                // delivering non-empty gives 4; waiting non-empty
                                                // gives 4 and an empty delivering list leaves 4. An
                                                // error or failure on the later call replaces an
                                                // earlier value with 1 or 2.
                                                if (result.getBody().isEmpty()) {
                                                    if (result_type == 0) {
                                                        result_type = 5;
                                                    }
                                                } else {
                                                    result_type = 4;
                                                }
                                            } else {
                                                result_type = 3;
                                            }
                                            break;
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    // Paths 5 and 4 both store IS_DUTY false, clear the courier's
                                    // own entry from the AMap nearby search under their id and
                                    // stop MapLogic; path 4 also turns the progress dialog into a
                                    // warning about unfinished orders instead of dismissing it.
                                    if (result_type == 5) {//没有未完成订单
                                        dialog.dismiss();
                                        AppConfig.putBoolean("IS_DUTY", false);
                                        NearbySearch.getInstance(getApplicationContext()).setUserID(String.valueOf(Deliver.currentDeliver().getId()));
                                        NearbySearch.getInstance(getApplicationContext()).clearUserInfoAsyn();//清除雷达自己的信息
                                        MapLogic.stop();
                                        MainActivity.this.openDrawer(false);
                                    } else if (result_type == 4) {//有未完成订单
                                        dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                        dialog.setConfirmText("我知道了").setTitleText("警告提示").setContentText("您还有订单未配送完成，请尽快完成配送")
                                                .showCancelButton(false)
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismiss();
                                                    }
                                                });
                                        AppConfig.putBoolean("IS_DUTY", false);
                                        NearbySearch.getInstance(getApplicationContext()).setUserID(String.valueOf(Deliver.currentDeliver().getId()));
                                        NearbySearch.getInstance(getApplicationContext()).clearUserInfoAsyn();//清除雷达自己的信息
                                        MapLogic.stop();
                                        MainActivity.this.openDrawer(false);
                                    } else {
                                        // Any other value (1 to 3, or 0 if nothing was reported)
                                        // keeps the courier on duty: the switch goes back to true
                                        // with isUserToggle false so the listener does not treat
                                        // it as a new user change.
                                        dialog.dismiss();
                                        SnackbarUtils.show(btnSubmit, "发生错误，请稍后重试");
                                        isUserToggle = false;
                                        switchButton.setChecked(true);
                                    }
                                }
                            }, waitingCall, deliveringCall);
                        }

                        @Override
                        public void onClickCancel(SweetAlertDialog sweetAlertDialog) {
                            // Cancelling reverts the switch to on the same way, without the
                            // success message.
                            isUserToggle = false;
                            switchButton.setChecked(true);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    // Switching on restarts interval location and the nearby upload; this also
                    // runs when the code reverts the switch, where only the message and the
                    // IS_DUTY write are skipped.
                    MapLogic.intervalLocation(getApplicationContext());
                    MapLogic.startUploadNearbyInfoAuto(getApplicationContext());
                    if (isUserToggle) {
                        SnackbarUtils.showSuccess(switchButton, "操作成功，将开始接收订单");
                        AppConfig.putBoolean("IS_DUTY", true);
                    }
                    isUserToggle = true;
                }
            }
        });

        Deliver currentDeliver = Deliver.currentDeliver();

        ViewUtils.setImageUrl(currentDeliver.getAvatar(), this.ivAvatar,
                R.mipmap.ic_default_avatar,
                R.mipmap.ic_default_avatar,
                R.mipmap.ic_default_avatar, null, null);
        // Falls back to a placeholder label when the courier has no real name.
        tvName.setText(!TextUtils.isEmpty(currentDeliver.getReal_name()) ? currentDeliver.getReal_name() : "未设置名称");
        tvAccount.setText(currentDeliver.getMobile());

        // setView attaches the order tabs; whether they are visible is decided by
        // setStateVisibility in onResume.
        setView();

        DeviceUtils.isIgnoreBatteryOption(this);

        btnSubmit.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                ActivityUtils.startActivity(getActivity(), AuditIdentityActivity.class);
            }
        });

        btnRefreshDeliver.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                final SweetAlertDialog dialog = DialogUtils.showProgress(MainActivity.this.getActivity(), "正在刷新");
                // Reloads the courier record by mobile number so a changed audit state shows up
                // without signing in again; on success the record is saved and the layout
                // recomputed, otherwise the progress dialog turns into the matching error.
                Call<Result<Deliver>> call = ApiClient.getApi().getDeliverByMobile(Deliver.currentDeliver().getMobile());
                call.enqueue(new ApiCallback<Result<Deliver>>() {
                    @Override
                    public void success(Call<Result<Deliver>> call, Response<Result<Deliver>> response, Result<Deliver> result) {
                        if (result.isSuccess()) {
                            dialog.dismiss();
                            RealmUtils.save(result.getBody(), true);
                            MainActivity.this.setStateVisibility();
                        } else {
                            DialogUtils.changeToApiError(dialog, result);
                        }
                    }

                    @Override
                    public void error(Call<Result<Deliver>> call, Response<Result<Deliver>> response) {
                        DialogUtils.changeToError(dialog, response);
                    }

                    @Override
                    public void failure(Call<Result<Deliver>> call, Throwable t) {
                        DialogUtils.changeToFailure(dialog, t);
                    }
                });
            }
        });

        // setAdList runs right away on the cached JSON so the banner shows the last known ads
        // while getAdList fetches new ones and re-renders when they arrive.
        getAdList();
        setAdList();

        // Location and phone-call permissions are always requested. On Android M and up,
        // READ_PHONE_STATE joins the request only when not yet granted; if it already is, the
        // success hook runs at once, which also registers the push alias and updates the token.
        String[] permissionArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                onRequestPermissionResultTrue(Manifest.permission.READ_PHONE_STATE);
            } else {
                permissionArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
            }
        }
        permission(permissionArray);
    }


    private void setStateVisibility() {
        // Chooses the layout from the courier's audit state: not submitted and under review both
        // hide the order area and show the empty panel with a prompt and the submit button, while
        // normal shows the order area. In any other state the views keep their previous
        // visibility.
        Deliver currentDeliver = Deliver.currentDeliver();
        if (currentDeliver.isUnaudit()) {
            dataLayout.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
            tvInfoTitle.setText("请提交个人信息");
            tvInfoTip.setText("你需要提交身份证照等相关信息");
            btnSubmit.setEnabled(true);
            btnSubmit.setText("提交资料");

        } else if (currentDeliver.isAuditing()) {
            dataLayout.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
            tvInfoTitle.setText("已经提交了身份信息");
            tvInfoTip.setText("请耐心等待，管理员将尽快对您的身份信息进行审核");
            btnSubmit.setEnabled(true);
            btnSubmit.setText("编辑资料");

        } else if (currentDeliver.isNormal()) {
            dataLayout.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Ads last parsed by setAdList; the banner's click listener indexes into this field, so taps
     * follow the newest list.
     */
    private List<Advertisement> adList;

    private void getAdList() {
        Call<Result<List<Advertisement>>> call = ApiClient.getApi().getAdList();
        call.enqueue(new ApiCallback<Result<List<Advertisement>>>() {
            @Override
            public void success(Call<Result<List<Advertisement>>> call, Response<Result<List<Advertisement>>> response, Result<List<Advertisement>> result) {
                // The response body is cached as JSON under adJson and the banner is rebuilt from
                // it; error and failure leave the cache and banner as they are.
                PreferenceUtils.putString("adJson", AppConfig.getGson().toJson(result.getBody()));
                setAdList();
            }

            @Override
            public void error(Call<Result<List<Advertisement>>> call, Response<Result<List<Advertisement>>> response) {

            }

            @Override
            public void failure(Call<Result<List<Advertisement>>> call, Throwable t) {

            }
        });
    }

    public void setAdList() {
        // The default "[]" parses to an empty list, so a missing cache hides the banner. A parse
        // error is swallowed and leaves the empty list assigned just before.
        String json = PreferenceUtils.getString("adJson", "[]");
        adList = new ArrayList<>();
        try {
            // A TypeToken subclass carries the generic List<Advertisement> type, which Gson cannot
            // read from a plain class.
            adList = AppConfig.getGson().fromJson(json, new TypeToken<List<Advertisement>>() {
            }.getType());
        } catch (Throwable throwable) {
        }
        if (adList.isEmpty()) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            List<String> adImageList = new ArrayList<>();
            for (int i = 0; i < adList.size(); i++) {
                // Each image URL is IMAGE_URL followed by img_src; for img_src "a.jpg" the page
                // loads IMAGE_URL + "a.jpg".
                adImageList.add(String.format(Urls.IMAGE_URL + "%s", adList.get(i).getImg_src()));
            }
            // Pages turn every 5000 ms, can also be swiped by hand, and show dot indicators
            // aligned to the right.
            banner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, adImageList)
                    //设置两个点图片做为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                    .setPointViewVisible(true)
                    .setPageIndicator(new int[]{R.drawable.dot_unselected, R.drawable.dot_selected})
                    .startTurning(5000)
                    .setManualPageable(true);
            banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            banner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Only ads with a jump_to address open the in-app browser; others ignore the
                    // tap.
                    String url = adList.get(position).getJump_to();
                    if (!TextUtils.isEmpty(url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString(BrowserActivity.DATA_KEY, url);
                        ActivityUtils.startActivity(getActivity(), BrowserActivity.class, bundle);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionResultTrue(String... permissions) {
        // Reaching this hook sets CAN_CALL_PHONE and registers the push alias and tag; the token
        // update also needs READ_PHONE_STATE, checked again on M and up because onCreate calls
        // this hook directly too.
        MainActivity.CAN_CALL_PHONE = true;
        setAliasAndTags(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {//必须获取到了READ_PHONE_STATE权限
            ApiClient.updateToken(this);
        }
    }

    @Override
    public void onRequestPermissionResultFalse(String... permissions) {
        // A denial clears CAN_CALL_PHONE and shows a dialog listing the permissions to enable in
        // system settings; no new request is made here.
        MainActivity.CAN_CALL_PHONE = false;
        DialogUtils.showNormal(this, "未能授权", "请到系统【设置】—>【权限管理】找到速达配送，开启定位、获取手机信息、读写手机存储、拨打电话权限，才能正常使用", "确定", "", new DialogUtils.DialogListener() {
            @Override
            public void onClickConfirm(SweetAlertDialog sweetAlertDialog) {

            }

            @Override
            public void onClickCancel(SweetAlertDialog sweetAlertDialog) {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    private void setView() {
        // An offscreen limit of 3 keeps pages up to three positions from the current one alive
        // instead of rebuilding their fragments on each swipe.
        SlidingTabAdapter mSlidingTabAdapter = new SlidingTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mSlidingTabAdapter);
        viewPager.setOffscreenPageLimit(3);
        stlLayout.setViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume so an audit state changed elsewhere, such as after submitting
        // documents, shows on return.
        setStateVisibility();
        // A push notice saved under NOTICE_KEY is shown again on every resume until its end date
        // passes; "NULL" is the default that means none is stored.
        String noticeJson = AppConfig.getString(JPushReceiver.NOTICE_KEY, "NULL");
        if (!noticeJson.equals("NULL")) {
            Notice notice = AppConfig.getGson().fromJson(noticeJson, Notice.class);
            Date endDate = DateUtils.parse("yyyy-MM-dd", notice.getEnded_at());
            // Once the end date's time is at or before now, the tip with the notice's id is
            // hidden; otherwise a tip with the content and a close action is posted, and closing
            // only hides that tip view.
            if (endDate.getTime() <= System.currentTimeMillis()) {
                TipMessageEventBus.getInstance().post(new HideTipMessageEvent(notice.getID()));
            } else {
                CreateTipMessageEvent<Notice> event = new CreateTipMessageEvent<>(notice.getID());
                event.setMessage(notice.getNotice_content());
                event.setAction("关闭");
                event.setOnActionClickListener(new CreateTipMessageEvent.OnActionClickListener() {
                    @Override
                    public void onClick(View tipMsgView, TextView actionView, Object data) {
                        tipMsgView.setVisibility(View.GONE);
                    }
                });
                TipMessageEventBus.getInstance().post(event);
            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer is closed first for every item, and returning true marks the item as handled.
        openDrawer(false);
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_order) {
            if (!Deliver.currentDeliver().isNormal()) {
                DialogUtils.showNormal(this, "资料未审核", "您尚未提交资料或者资料未审核，暂不能进入此功能", "确认", "", null);
            } else {
                ActivityUtils.startActivity(getActivity(), MyOrderActivity.class);
            }
        } else if (id == R.id.nav_cash) {
            if (!Deliver.currentDeliver().isNormal()) {
                DialogUtils.showNormal(this, "资料未审核", "您尚未提交资料或者资料未审核，暂不能进入此功能", "确认", "", null);
            } else {
                ActivityUtils.startActivity(getActivity(), CashActivity.class);
            }
        } else if (id == R.id.nav_settings) {
            // The settings item performs logout with the same steps as the header's exit entry.
            DialogUtils.showNormal(this, "注销登录", "确认注销？", "确认", "取消", new DialogUtils.DialogListener() {
                @Override
                public void onClickConfirm(SweetAlertDialog sweetAlertDialog) {
                    PreferenceUtils.remove("user_account");
                    PreferenceUtils.remove("user_password");
                    Bundle bundle = new Bundle();
                    bundle.putString("data_key_mobile", Deliver.currentDeliver().getMobile());
                    RealmUtils.deleteTable(Deliver.class);
                    sweetAlertDialog.dismiss();
                    ActivityUtils.startActivity(getActivity(), LoginActivity.class, bundle, true);
                }

                @Override
                public void onClickCancel(SweetAlertDialog sweetAlertDialog) {

                }

                @Override
                public void onDismiss() {

                }
            });
        } else if (item.getItemId() == R.id.nav_about) {
            ActivityUtils.startActivity(getActivity(), AboutActivity.class);
        } else if (id == R.id.nav_changePassword) {
            Bundle bundle = new Bundle();
            bundle.putString(AlertPasswordActivity.DATA_KEY, Deliver.currentDeliver().getMobile());
            ActivityUtils.startActivity(getActivity(), AlertPasswordActivity.class, bundle);
        } else if (id == R.id.nav_hitch) {
            ActivityUtils.startActivity(getActivity(), HitchActivity.class);
        }
        return true;
    }

    @Subscribe
    public void onEvent(ChangePasswordEvent event) {
        // The dialog is shown on the activity carried by the event. Whatever closes it, onDismiss
        // sends the user to the login screen with the mobile number, so the confirm button only
        // needs to dismiss.
        DialogUtils.showNormal(event.getActivity(), "密码已修改",
                "您的密码已修改，请重新登录（若非本人操作，请联系管理员）", "确定", "", new DialogUtils.DialogListener() {
                    @Override
                    public void onClickConfirm(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }

                    @Override
                    public void onClickCancel(SweetAlertDialog sweetAlertDialog) {

                    }

                    @Override
                    public void onDismiss() {
                        Bundle bundle = new Bundle();
                        bundle.putString("data_key_mobile", Deliver.currentDeliver().getMobile());
                        ActivityUtils.startActivity(getActivity(), LoginActivity.class, bundle, true);
                    }
                });
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise it needs two presses within 5000 ms to
        // finish all activities and exit.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            openDrawer(false);
        } else {
            if (isExit) {
                ActivityUtils.finishAllActivity();
                super.onBackPressed();
            } else {
                Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
                isExit = true;
                // A new Timer is made for each first press; its task clears isExit after 5000 ms.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 5000);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the drawer and is always consumed, even when the drawer is
        // already open.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                openDrawer(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 打开/关闭draw
     *
     * @param open true 打开 false关闭
     */
    private void openDrawer(boolean open) {
        if (open) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Banner page holder: createView builds one full-size image view stretched with FIT_XY, and
     * UpdateUI loads the page's URL into it through Universal Image Loader.
     */
    public static class NetworkImageHolderView implements Holder<String> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            ImageLoader.getInstance().displayImage(data, imageView);
        }
    }

    /**
     * Registers with JPush using a fixed alias and a single tag equal to the courier's id; the
     * callback only logs the result code, treating 0 as success, and exceptions are printed rather
     * than thrown.
     */
    public void setAliasAndTags(Context context) {
        try {
            Set<String> tags = new HashSet<>();
            tags.add(String.valueOf(Deliver.currentDeliver().getId()));
            JPushInterface.setAliasAndTags(context, "骑手", tags, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    Log.e("JPushInterface code", String.valueOf(code));
                    Log.e("setAliasAndTags status", String.valueOf(code == 0));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(LoginResultEvent event) {
        // Any result other than 1 is treated as an invalid login: all activities are finished and
        // the login screen opens with the mobile number and the event's message.
        if (event.getResult() != 1) {//非法登录
            Toast.makeText(getActivity(), "登录有误，请重新登录", Toast.LENGTH_SHORT).show();
            ActivityUtils.finishAllActivity();
            Bundle bundle = new Bundle();
            bundle.putString("data_key_mobile", Deliver.currentDeliver().getMobile());
            bundle.putString("data_key_tip", event.getMessage());
            ActivityUtils.startActivity(getActivity(), LoginActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PicCrop.onActivityResult(requestCode, resultCode, data, this, new PicCrop.CropHandler() {
            @Override
            public void handleCropResult(Uri uri, int tag) {
                String filePath = uri.toString();
                if (filePath.contains("file://")) {
                    filePath = filePath.substring(6);
                }
                CameraEvent cameraEvent = new CameraEvent();
                cameraEvent.setFilePath(filePath);
                EventBus.getDefault().post(cameraEvent);
            }

            @Override
            public void handleCropError(Intent data) {
                SnackbarUtils.showError(btnSubmit, "裁剪图片错误，请稍后重试");
                Throwable cropError = UCrop.getError(data);
                FIR.sendCrashManually(cropError);
            }
        });
    }


    public class SlidingTabAdapter extends FragmentStatePagerAdapter {

        /**
         * Tab titles come from the main_order_tab array, and its length sets the tab count.
         */
        private String[] tabTitles = MainActivity.this.getResources().getStringArray(R.array.main_order_tab);
        private OrderWaitListFragment waitListFragment;
        private OrderDeliveringListFragment deliveringListFragment;
        private OrderCompleteListFragment completeListFragment;

        public SlidingTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the waiting list, 1 the delivering list and every other position the
            // completed list; each fragment is created once per adapter and then reused.
            if (position == 0) {
                if (waitListFragment == null)
                    waitListFragment = OrderWaitListFragment.newInstance();
                return waitListFragment;
            } else if (position == 1) {
                if (deliveringListFragment == null)
                    deliveringListFragment = OrderDeliveringListFragment.newInstance();
                return deliveringListFragment;
            } else {
                if (completeListFragment == null)
                    completeListFragment = OrderCompleteListFragment.newInstance();
                return completeListFragment;
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

}
