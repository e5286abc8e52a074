/*
 * Lets the user reject an order: it shows the order's store and delivery addresses, asks for a
 * reason from a fixed list plus a typed description, and sends the rejection to the server as
 * JSON. initView reads the Order from the intent and starts with the reject button disabled.
 * addViewListener wires the text watcher and the reason picker, which both re-evaluate the button
 * through isEnabled, and the submit handler. On API success the same Order is marked rejected and
 * posted on EventBus before the screen closes; on any error the progress dialog is turned into an
 * error message and the screen stays open.
 */
package boom.android.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.application.AppConfig;
import boom.android.base.BaseActivity;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.model.Order;
import boom.android.model.OrderReject;
import boom.android.model.Result;
import boom.android.utils.DialogUtils;
import boom.android.utils.LogUtils;
import boom.android.utils.TextUtils;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

@ContentViewId(R.layout.view_reject_order)
public class OrderRejectCommitActivity extends BaseActivity {

    /**
     * Intent extra key for the Serializable Order. initView casts and dereferences it at once, so
     * callers must always supply it.
     */
    public static final String DATA_KEY = "OrderRejectCommitActivity.DATA_KEY";


    /**
     * The picker choices. The picked string itself becomes selectedType and is sent as the reject
     * type.
     */
    public static final String[] REJECT_TYPE_ARRAY = new String[]{"距离太远", "费用太低", "其他"};
    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.editText)
    EditText editText;
    @Bind(R.id.btn_reject)
    Button btnReject;
    @Bind(R.id.store_name)
    TextView storeName;
    @Bind(R.id.store_address)
    TextView storeAddress;
    @Bind(R.id.give_address)
    TextView giveAddress;

    /**
     * Stays null until a reason is picked. getTypeArray compares each choice with it to decide
     * which one to highlight.
     */
    private String selectedType;
    private Order order;

    @Override
    protected void initView(int initType) {
        order = (Order) getIntent().getSerializableExtra(DATA_KEY);
        storeName.setText(order.getStore_name());
        storeAddress.setText(order.getStore_address());
        giveAddress.setText(order.getReceved_address());

        // The button starts disabled and is re-enabled only through isEnabled, once both a reason
        // and a description are present.
        btnReject.setEnabled(false);
    }

    @Override
    protected void addViewListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit, so clearing the description disables the button
                // again.
                btnReject.setEnabled(isEnabled());
            }
        });
        tvType.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("选择拒单原因");

                // Rebuilt each time the picker opens so that the current choice is highlighted. It
                // is final because the item listener below reads it.
                final CharSequence[] ary = getTypeArray();
                builder.setItems(ary, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes ary in REJECT_TYPE_ARRAY order, so which = 1 picks the
                        // second reason. toString drops the colour span, leaving the plain string.
                        selectedType = ary[which].toString();
                        tvType.setText(selectedType);
                        btnReject.setEnabled(isEnabled());
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        btnReject.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                // The dialog is kept so the callbacks can dismiss it on success or switch it to an
                // error view.
                final SweetAlertDialog dialog = DialogUtils.showProgress(getActivity(), "正在提交");

                OrderReject orderReject = order.getOrderReject(selectedType, editText.getText().toString());
                orderReject.setReject_type(selectedType);
                orderReject.setReject_description(editText.getText().toString());

                LogUtils.e("json", AppConfig.getGson().toJson(orderReject));
                // The whole OrderReject is serialized with the app's Gson and sent as a single
                // string argument, the same JSON that the line above logs.
                Call<Result> call = ApiClient.getApi().rejectOrder(AppConfig.getGson().toJson(orderReject));
                call.enqueue(new ApiCallback<Result>() {

                    @Override
                    public void success(Call<Result> call, Response<Result> response, Result result) {
                        // success receives a parsed Result, and isSuccess separates accepted
                        // rejections from API-level refusals.
                        if (result.isSuccess()) {
                            order.setAction(Order.Action.REJECT);
                            order.setState(Order.STATE_ERROR);
                            // Posts only when some subscriber is registered for Order events. With
                            // none registered, the updated order is not posted at all.
                            if (EventBus.getDefault().hasSubscriberForEvent(Order.class)) {
                                EventBus.getDefault().post(order);
                            }
                            dialog.dismiss();
                            finish();
                        } else {
                            // On an API-level refusal the dialog shows the result's error and the
                            // activity stays open, so the user can submit again.
                            DialogUtils.changeToApiError(dialog, result);
                        }
                    }

                    @Override
                    public void error(Call<Result> call, Response<Result> response) {
                        // error receives a Response and failure receives a Throwable. In both
                        // cases the dialog is switched to an error view and the activity stays
                        // open.
                        DialogUtils.changeToError(dialog, response);
                    }

                    @Override
                    public void failure(Call<Result> call, Throwable t) {
                        DialogUtils.changeToFailure(dialog, t);
                    }
                });

            }
        });
    }

    /**
     * True only when the label no longer shows the fixed prompt string and the description is
     * non-empty. For example, a reason picked with an empty text gives false. This check relies on
     * the label initially showing exactly that prompt.
     */
    private boolean isEnabled() {
        if (!tvType.getText().toString().equals("请选择拒单原因") && !TextUtils.isEmpty(editText)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds one item per reason. The item equal to selectedType gets the accent colour over its
     * full length and the others stay plain. While selectedType is null no item matches, so
     * nothing is highlighted.
     */
    public CharSequence[] getTypeArray() {
        CharSequence[] ary = new CharSequence[REJECT_TYPE_ARRAY.length];
        for (int i = 0; i < REJECT_TYPE_ARRAY.length; i++) {
            String type = REJECT_TYPE_ARRAY[i];
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(type);
            if (type.equals(selectedType)) {
                stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, type.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ary[i] = stringBuilder;
        }
        return ary;
    }
}
