/*
 * Base activity for the app. Each instance registers in ActivityUtils and on TipMessageEventBus
 * from onCreate until onDestroy. It inflates the layout named by a @ContentViewId annotation, then
 * calls the initView, initData and addViewListener hooks in that order. Its onEvent subscribers
 * show or hide the shared layout_tip_msg bar when the layout contains one. permission() checks
 * runtime permissions and reports the result through two overridable callbacks and a
 * PermissionResultEvent on the default EventBus, either at once or after the system dialog returns
 * to onRequestPermissionsResult.
 */
package boom.android.base;

import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import boom.android.R;
import boom.android.custom.ContentViewId;
import boom.android.event.CreateTipMessageEvent;
import boom.android.event.HideTipMessageEvent;
import boom.android.event.PermissionResultEvent;
import boom.android.event.TipMessageEventBus;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DeviceUtils;
import boom.android.utils.LogUtils;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {


    /**
     * 检查权限的请求码
     */
    public final static int REQUEST_PERMISSIONS_CODE = 3654;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.addActivity(this);
        // Registering in onCreate and unregistering in onDestroy means tip events reach this
        // activity even while it is paused or stopped. The isRegistered check prevents a second
        // registration.
        registerTipMessageEventBus();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        int annotationContentViewId = getAnnotationContentViewId();
        // Without @ContentViewId the id is -1 and this block is skipped. Such subclasses must then
        // set their own content view, bind views and run the hooks themselves.
        if (annotationContentViewId != -1) {
            setContentView(annotationContentViewId);
            // Binding reads views from the content view just set, so it must come after
            // setContentView and before the hooks that use bound fields.
            ButterKnife.bind(this);
            // On this automatic path, initView always receives -1 as its initType.
            initView(-1);
            initData();
            addViewListener();
        }

    }

    private void registerTipMessageEventBus() {
        if (!TipMessageEventBus.getInstance().isRegistered(this)) {
            TipMessageEventBus.getInstance().register(this);
        }
    }

    private void unregisterTipMessageEventBus() {
        if (TipMessageEventBus.getInstance().isRegistered(this)) {
            TipMessageEventBus.getInstance().unregister(this);
        }
    }

    /**
     * 初始化视图数据 {@link #initView(int)}
     */
    protected void initData() {
    }

    /**
     * 初始化视图 {@link #initData()}
     */
    protected void initView(int initType) {
    }

    /**
     * 添加视图监听事件
     */
    protected void addViewListener() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow, enabled in onCreate, closes this activity through ActivityUtils
            // instead of navigating to a parent activity.
            ActivityUtils.finishActivity(getActivity());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private int getAnnotationContentViewId() {
        ContentViewId contentViewId = getClass().getAnnotation(ContentViewId.class);
        // A missing annotation is reported as -1, which onCreate treats as "no layout".
        return contentViewId != null ? contentViewId.value() : -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the activity and unregistering here mirrors onCreate, so the bus and
        // ActivityUtils do not keep a destroyed activity.
        ActivityUtils.removeActivity(this);
        unregisterTipMessageEventBus();
    }

    /**
     * 获取当前的 Activity
     *
     * @return
     */
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * 键盘是不是被弹出
     *
     * @return
     */
    public boolean isKeyboardShown() {
        return DeviceUtils.isKeyboardShown(getWindow().getDecorView());
    }

    /**
     * 显示提示消息
     *
     * @param event
     */
    @Subscribe
    public void onEvent(final CreateTipMessageEvent event) {
        LogUtils.e("收到提示消息", "true");
        final View tipMsgLayout = findViewById(R.id.layout_tip_msg);
        // Activities whose layout has no tip bar silently ignore the event.
        if (tipMsgLayout == null) return;
        // A targeted event is shown only by an activity whose runtime class name matches exactly.
        // Subclasses of the target class therefore ignore it, and a null target means every
        // activity shows it.
        if (event.getSpecifiedActivity() != null && !event.getSpecifiedActivity().getName().equals(getClass().getName())) {
            return;
        }
        tipMsgLayout.setVisibility(View.VISIBLE);
        // The tag records which event the bar is showing. A newer event overwrites the tag, so a
        // later hide for an older id leaves the bar visible.
        tipMsgLayout.setTag(event.getEventId());

        ImageView ivIcon = (ImageView) tipMsgLayout.findViewById(R.id.iv_icon);
        TextView tvMsg = (TextView) tipMsgLayout.findViewById(R.id.tv_msg);
        tvMsg.requestFocus();
        final TextView tvAction = (TextView) tipMsgLayout.findViewById(R.id.tv_action);
        ivIcon.setImageResource(event.getIcon());
        tvMsg.setText(event.getMessage());
        tvAction.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAction.getPaint().setAntiAlias(true);
        // The action text is underlined twice, by paint flag and by <u> markup. A null action is
        // concatenated as the text "null".
        tvAction.setText(Html.fromHtml("<u>" + event.getAction() + "</u>"));

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the whole tip bar plus the action view and the event's
                // data, so it can hide or change the bar itself.
                if (event.getOnActionClickListener() != null) {
                    event.getOnActionClickListener().onClick(tipMsgLayout, tvAction, event.getData());
                }
            }
        });
    }

    /**
     * 隐藏消息提示
     *
     * @param event
     */
    @Subscribe
    public void onEvent(HideTipMessageEvent event) {
        View tipMsgLayout = findViewById(R.id.layout_tip_msg);
        if (tipMsgLayout == null) return;
        // The bar is hidden only if it is currently showing the event with a matching id. The
        // check uses the tag's equals, and a bar that was never shown has a null tag and is left
        // alone.
        if (tipMsgLayout.getTag() != null) {
            if (tipMsgLayout.getTag().equals(event.getDisplayEventId())) {
                tipMsgLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 权限的申请，有了权限之后会触发 {@link #onRequestPermissionResultTrue(String...)}
     * 权限的申请没有通过会触发 {@link #onRequestPermissionResultFalse(String...)}
     *
     * @param permission 一个或者多个权限名称。例如：存储权限 Manifest.permission.WRITE_EXTERNAL_STORAGE
     */
    public void permission(@NonNull String... permission) {
        PermissionResultEvent resultEvent = new PermissionResultEvent();
        resultEvent.setPermission(permission);
        // Before Android 6.0 (API 23), permissions are granted at install time, so success is
        // reported immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isRequestPermission = false;
            // One ungranted permission is enough to request the whole set again, including
            // permissions already granted.
            for (int i = 0; i < permission.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                    isRequestPermission = true;
                    break;
                }
            }

            if (isRequestPermission) {
                // The answer comes back asynchronously to onRequestPermissionsResult with
                // REQUEST_PERMISSIONS_CODE.
                ActivityCompat.requestPermissions(this, permission, REQUEST_PERMISSIONS_CODE);
            } else {
                // The overridable callback runs before the event is posted, both on the calling
                // thread.
                onRequestPermissionResultTrue(permission);
                resultEvent.setResult(true);
                EventBus.getDefault().post(resultEvent);
            }
        } else {
            onRequestPermissionResultTrue(permission);
            resultEvent.setResult(true);
            EventBus.getDefault().post(resultEvent);
        }
    }

    /**
     * 权限申请通过后会触发本方法，建议重写。
     *
     * @param permissions 请求的权限名称
     */
    public void onRequestPermissionResultTrue(@NonNull String... permissions) {
    }

    /**
     * 权限申请没有通过时会触发本方法，建议重写。
     *
     * @param permissions 请求的权限名称
     */
    public void onRequestPermissionResultFalse(@NonNull String... permissions) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Other request codes only reach super, with no callback and no PermissionResultEvent.
            case REQUEST_PERMISSIONS_CODE: {
                PermissionResultEvent resultEvent = new PermissionResultEvent();
                resultEvent.setPermission(permissions);
                // Success only when every permission was granted. Empty results, as from a
                // cancelled request, count as denied.
                boolean granted = grantResults.length > 0;
                // For example, results {GRANTED, DENIED} give true & true & false = false, so
                // onRequestPermissionResultFalse receives the full permission list.
                for (int grantResult : grantResults) {
                    granted &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    onRequestPermissionResultTrue(permissions);
                    resultEvent.setResult(true);
                    EventBus.getDefault().post(resultEvent);
                } else {
                    onRequestPermissionResultFalse(permissions);
                    resultEvent.setResult(false);
                    EventBus.getDefault().post(resultEvent);
                }
                break;
            }
        }
    }
}
