/*
 * Sends a non-empty fault description together with the current rider's id and name and the submit
 * time. A single progress dialog then turns into the success or the error message. Closing the
 * success message ends the screen; after an error the screen stays open with the text still in the
 * field.
 */
package boom.android.ui.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.application.AppConfig;
import boom.android.base.BaseActivity;
import boom.android.custom.ContentViewId;
import boom.android.model.Deliver;
import boom.android.model.Result;
import boom.android.utils.DateUtils;
import boom.android.utils.DialogUtils;
import boom.android.utils.TextUtils;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fault report: the rider describes a machine fault and sends it with saveMachineTrouble.
 */
@ContentViewId(R.layout.activity_hitch)
public class HitchActivity extends BaseActivity {

    @Bind(R.id.et_description)
    EditText etDescription;
    @Bind(R.id.btn_submit)
    Button btnSubmit;

    @Override
    protected void initView(int initType) {
        setTitle("故障报修");
    }

    @Override
    protected void addViewListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // An empty description stops here: the field shows the error and takes focus, and no
        // request is made.
        if (TextUtils.isEmpty(etDescription)) {
            etDescription.setError("请描述故障情况");
            etDescription.requestFocus();
            return;
        }
        // The callbacks below switch this same dialog to success or to one of the error forms
        // instead of opening a new one.
        final SweetAlertDialog dialog = DialogUtils.showProgress(getActivity(), "正在提交");
        // Field names follow the server models (Fk_deliver_id, deliver_name, created_at).
        Deliver deliver = Deliver.currentDeliver();
        Map<String, Object> entity = new HashMap<>();
        entity.put("Fk_deliver_id", deliver.getId());
        entity.put("deliver_name", deliver.getReal_name());
        entity.put("description", etDescription.getText().toString());
        // Submit time is the device clock at the moment of submit, in the pattern given.
        entity.put("created_at", DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        // The map becomes one JSON string, the only argument of saveMachineTrouble.
        Call<Result> call = ApiClient.getApi().saveMachineTrouble(AppConfig.getGson().toJson(entity));
        call.enqueue(new ApiCallback<Result>() {
            @Override
            public void success(Call<Result> call, Response<Result> response, Result result) {
                if (result.isSuccess()) {
                    dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText("");
                    dialog.setContentText("提交成功");
                    // Closing the success dialog also closes this screen.
                    dialog.setConfirmText("确定").setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                } else {
                    // A reply that arrived but reports no success is shown through
                    // changeToApiError in the same dialog.
                    DialogUtils.changeToApiError(dialog, result);
                }
            }

            @Override
            public void error(Call<Result> call, Response<Result> response) {
                // error and failure cover the other outcomes ApiCallback passes on: a response it
                // routes to error, and a Throwable from a call that did not complete.
                DialogUtils.changeToError(dialog, response);
            }

            @Override
            public void failure(Call<Result> call, Throwable t) {
                DialogUtils.changeToFailure(dialog, t);
            }
        });
    }
}
