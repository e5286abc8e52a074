/*
 * Read-only screen showing a returned order passed through the intent: store photo and contact,
 * address, fee, timestamps and the return reason and note. initView fills all the labels from the
 * order once. The call button places a phone call to the store's number. On Android M and later it
 * first requests CALL_PHONE, and the call is made in onRequestPermissionsResult only if that
 * permission is granted.
 */
package boom.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import boom.android.R;
import boom.android.api.Urls;
import boom.android.base.BaseActivity;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.model.Order;
import boom.android.utils.ViewUtils;

import butterknife.Bind;

@ContentViewId(R.layout.activity_order_return_details)
public class OrderReturnDetailsActivity extends BaseActivity {
    /**
     * The caller must put a Serializable Order under this key; initView casts it and uses it
     * without a null check.
     */
    public static final String DATA_KEY = "OrderReturnDetailsActivity";
    @Bind(R.id.iv_photo)
    ImageView ivPhoto;
    @Bind(R.id.store_name)
    TextView storeName;
    @Bind(R.id.store_mobile)
    TextView storeMobile;
    @Bind(R.id.tv_giveAddress)
    TextView tvGiveAddress;
    @Bind(R.id.tv_freight)
    TextView tvFreight;
    @Bind(R.id.order_id)
    TextView orderId;
    @Bind(R.id.tv_create_at)
    TextView tvCreateAt;
    @Bind(R.id.tv_expect_at)
    TextView tvExpectAt;
    @Bind(R.id.tv_pick_up)
    TextView tvPickUp;
    @Bind(R.id.tv_delivered_at)
    TextView tvDeliveredAt;
    @Bind(R.id.tv_return)
    TextView tvReturn;
    @Bind(R.id.tv_return_memo)
    TextView tvReturnMemo;
    @Bind(R.id.btn_call_store)
    Button btnCallStore;

    private Order order;

    @Override
    protected void initView(int initType) {
        order = (Order) getIntent().getSerializableExtra(DATA_KEY);

        // The order only holds the photo path, so it is appended to the fixed image base URL
        // before loading.
        ViewUtils.setImageUrl(Urls.IMAGE_URL + order.getOrder_photo(), ivPhoto);
        storeName.setText(order.getStore_name());
        storeMobile.setText(order.getStore_mobile());

        tvGiveAddress.setText(order.getReceved_address());
        // The tip suffix is added only for a positive tip, so zero or negative tips show just the
        // fee.
        String tip = "";
        if (order.getTip() > 0) {
            tip = "(含小费：" + order.getTip() + "元)";
        }
        // For example, a fee of 8 with a tip of 2 shows "8元(含小费：2元)", and with no tip just "8元".
        tvFreight.setText(order.getDelivery_fee_amount() + "元" + tip);
        orderId.setText(order.getDelivery_number());
        tvCreateAt.setText(order.getCreated_at());
        tvExpectAt.setText(order.getExpected_at());
        tvPickUp.setText(order.getPick_up_at());

        tvDeliveredAt.setText(order.getDelivered_at());
        tvReturn.setText(order.getReturn_type());
        tvReturnMemo.setText(order.getReturn_description());
    }

    @Override
    protected void addViewListener() {
        btnCallStore.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                // From Android M the call permission must be granted at runtime, so the call is
                // deferred to the permission result callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 258 is the request code that onRequestPermissionsResult checks for; the two
                    // must stay equal.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 258);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + order.getStore_mobile()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 258) {
            // The result arrays can be empty if the request is cancelled, hence the length check;
            // if permission is denied, nothing happens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + order.getStore_mobile()));
                startActivity(intent);
            }
        }
    }
}
