/*
 * Screen where the user files a return for an order handed over through the intent. initView fills
 * in the store and address labels and disables the submit button. addViewListener makes the
 * description field and the reason picker re-run isEnabled, so submit is enabled only once a
 * reason is chosen and the description has text. Submitting marks the order as returned, sends it
 * as JSON through returnOrder, and on success posts it on EventBus and closes the screen. Every
 * failure branch restores the order's previous state instead.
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
import boom.android.model.Result;
import boom.android.utils.DialogUtils;
import boom.android.utils.TextUtils;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

@ContentViewId(R.layout.activity_order_return)
public class OrderReturnActivity extends BaseActivity {
    /**
     * The caller must put a Serializable Order under this key; initView casts the extra and
     * dereferences it without a null check.
     */
    public static final String DATA_KEY = "OrderReturnActivity.DATA_KEY";
    /**
     * Reasons shown in the picker dialog; the chosen entry is stored unchanged in selectedType and
     * sent as the order's return type.
     */
    public static final String RETURN_TYPE_ARRAY[] = {"客户要求",
            "其他",
    };

    @Bind(R.id.store_name)
    TextView storeName;
    @Bind(R.id.store_address)
    TextView storeAddress;
    @Bind(R.id.give_address)
    TextView giveAddress;
    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.editText)
    EditText editText;
    @Bind(R.id.btn_submit)
    Button btnSubmit;

    private Order order;
    /**
     * Stays null until the user picks from the dialog; getTypeArray compares each reason against
     * it to decide which one to highlight.
     */
    private String selectedType;

    @Override
    protected void initView(int initType) {
        order = (Order) getIntent().getSerializableExtra(DATA_KEY);

        storeName.setText(order.getStore_name());
        storeAddress.setText(order.getStore_address());
        giveAddress.setText(order.getReceved_address());
        // Submit starts disabled because no reason has been picked and the description is still
        // empty.
        btnSubmit.setEnabled(false);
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
                // The check runs after every edit, so clearing the description disables submit
                // again.
                btnSubmit.setEnabled(isEnabled());
            }
        });
        tvType.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("选择退货原因");
                final CharSequence ary[] = getTypeArray();
                builder.setItems(ary, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is an index into ary, whose order matches RETURN_TYPE_ARRAY;
                        // toString drops the colour span and keeps the plain reason text.
                        selectedType = ary[which].toString();
                        tvType.setText(selectedType);
                        btnSubmit.setEnabled(isEnabled());
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        btnSubmit.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                final SweetAlertDialog dialog = DialogUtils.showProgress(getActivity(), "正在退货");
                // The order is changed before the request is sent, so its old state is kept for
                // the three failure branches to restore; the return type and description set below
                // are not rolled back.
                final int oldState = order.getState();
                order.setState(Order.STATE_RETURN);
                order.setReturn_type(selectedType);
                order.setReturn_description(editText.getText().toString());
                // The whole order, including the new state and reason, is serialized with the
                // app's shared Gson and sent as a single string.
                Call<Result> call = ApiClient.getApi().returnOrder(AppConfig.getGson().toJson(order));
                call.enqueue(new ApiCallback<Result>() {
                    @Override
                    public void success(Call<Result> call, Response<Result> response, Result result) {
                        if (result.isSuccess()) {
                            // The RETURN action on the posted order tells subscribers what
                            // happened to it; nothing is posted when no Order subscriber is
                            // registered.
                            order.setAction(Order.Action.RETURN);
                            if (EventBus.getDefault().hasSubscriberForEvent(Order.class)) {
                                EventBus.getDefault().post(order);
                            }
                            dialog.dismiss();
                            finish();
                        } else {
                            // The progress dialog becomes an error display instead of being
                            // dismissed, so the user stays on this screen and can submit again.
                            DialogUtils.changeToApiError(dialog, result);
                            order.setState(oldState);
                        }
                    }

                    @Override
                    public void error(Call<Result> call, Response<Result> response) {
                        DialogUtils.changeToError(dialog, response);
                        order.setState(oldState);
                    }

                    @Override
                    public void failure(Call<Result> call, Throwable t) {
                        DialogUtils.changeToFailure(dialog, t);
                        order.setState(oldState);
                    }
                });
            }
        });
    }

    private boolean isEnabled() {
        // This relies on tvType first showing exactly this prompt text; picking a reason replaces
        // it, and the description must also pass the app's TextUtils check.
        return !tvType.getText().toString().equals("请选择退货原因") && !TextUtils.isEmpty(editText);
    }

    /**
     * Builds new labels each time the dialog opens. If selectedType is "其他", the second label gets
     * a colorAccent span over all of its characters and the first stays plain. Before any pick,
     * selectedType is null, equals returns false, and nothing is highlighted.
     */
    public CharSequence[] getTypeArray() {
        CharSequence[] ary = new CharSequence[RETURN_TYPE_ARRAY.length];
        for (int i = 0; i < RETURN_TYPE_ARRAY.length; i++) {
            String type = RETURN_TYPE_ARRAY[i];
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(type);
            if (type.equals(selectedType)) {
                stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ary[i] = stringBuilder;
        }
        return ary;
    }
}
