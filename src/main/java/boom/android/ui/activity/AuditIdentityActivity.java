/*
 * Lets the user fill in real name, ID number, profession and two ID photos for the current
 * Deliver, and submits them for audit. initView loads the stored values and makes the form
 * read-only once the state is STATE_AUDIT_COMPLETE. addViewListener wires the text watchers, a
 * profession picker, the two photo slots and the submit button. Tapping a photo slot starts a
 * PicCrop crop; its result comes back through onActivityResult and is compressed and uploaded, and
 * the returned path is kept in frontCardUrl or cardAvatarUrl. setBtnSubmitEnabled runs again after
 * every change to these inputs, and submit copies them onto the Deliver and sends it with
 * DeliverLogic.updateDeliver.
 */
package boom.android.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.api.Urls;
import boom.android.base.BaseActivity;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.logic.DeliverLogic;
import boom.android.model.Deliver;
import boom.android.model.Result;
import boom.android.utils.DialogUtils;
import boom.android.utils.FileUtil;
import boom.android.utils.PicCrop;
import boom.android.utils.RealmUtils;
import boom.android.utils.SnackbarUtils;
import boom.android.utils.TextUtils;
import boom.android.utils.ViewUtils;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.yalantis.ucrop.UCrop;

import im.fir.sdk.FIR;

import java.io.ByteArrayOutputStream;
import java.io.File;

import pl.droidsonroids.gif.GifTextView;

import retrofit2.Call;
import retrofit2.Response;

@ContentViewId(R.layout.activity_audit_identity)
public class AuditIdentityActivity extends BaseActivity {

    @Bind(R.id.real_name)
    AutoCompleteTextView realName;
    @Bind(R.id.id_card)
    AutoCompleteTextView idCard;
    @Bind(R.id.tv_profession)
    TextView tvProfession;
    @Bind(R.id.iv_card_avatar)
    ImageView ivCardAvatar;
    @Bind(R.id.iv_front_card)
    ImageView ivFrontCard;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    @Bind(R.id.gif_card_avatar)
    GifTextView gifCardAvatar;
    @Bind(R.id.gif_front_card)
    GifTextView gifFrontCard;

    /**
     * Photo paths as returned by the upload, without the Urls.IMAGE_URL prefix, which is added
     * only for display and for the viewer tag. They start from the Deliver, are replaced by each
     * successful upload and are reset when an upload fails.
     */
    private String frontCardUrl;
    private String cardAvatarUrl;
    /**
     * Text of the chosen picker entry; it starts from the Deliver and is sent unchanged on submit.
     */
    private String profession;

    /**
     * Picker rows in this order. The index the dialog reports points into an array built from this
     * one, and the string itself is what gets stored and submitted.
     */
    private static final String[] PROFESSION_ARRAY = new String[]{"在校学生", "社会人员", "其他"};

    @Override
    protected void initData() {
        super.initData();
        // Storage read and write access is requested at data setup. A grant needs no action; a
        // refusal leads to onRequestPermissionResultFalse.
        permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionResultTrue(String... permissions) {
    }

    @Override
    public void onRequestPermissionResultFalse(String... permissions) {
        DialogUtils.show(this, SweetAlertDialog.NORMAL_TYPE, "权限不足", "小鸡需要您授权读取身份证照", "授权", "关闭", new DialogUtils.DialogListener() {
            @Override
            public void onClickConfirm(SweetAlertDialog sweetAlertDialog) {
                // 授权 asks again; 关闭, the back key or a touch outside just close the prompt.
                permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            @Override
            public void onClickCancel(SweetAlertDialog sweetAlertDialog) {
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    protected void initView(int initType) {
        // All form state is seeded from Deliver.currentDeliver(). The three fields copied here are
        // what setBtnSubmitEnabled and the submit handler read, so a record that already has both
        // photos and a profession can be resubmitted without uploading again.
        final Deliver deliver = Deliver.currentDeliver();
        frontCardUrl = deliver.getId_front_photo();
        cardAvatarUrl = deliver.getId_hand_photo();
        profession = deliver.getProfession();

        realName.setText(deliver.getReal_name());
        idCard.setText(deliver.getId_card());
        // The text is replaced only when a profession exists; otherwise tvProfession keeps
        // whatever text the layout gives it.
        if (!TextUtils.isEmpty(deliver.getProfession())) {
            tvProfession.setText(deliver.getProfession());
        }
        // The tags hold the full image URL that the photo click handler passes to
        // BigImageDialogActivity. Later uploads on this screen do not change them.
        ivCardAvatar.setTag(Urls.IMAGE_URL + deliver.getId_hand_photo());
        ivFrontCard.setTag(Urls.IMAGE_URL + deliver.getId_front_photo());

        // The same camera drawable is given for each placeholder argument of both calls.
        ViewUtils.setImageUrl(Urls.IMAGE_URL + deliver.getId_front_photo(), ivFrontCard, R.mipmap.camera, R.mipmap.camera, R.mipmap.camera, null, null);
        ViewUtils.setImageUrl(Urls.IMAGE_URL + deliver.getId_hand_photo(), ivCardAvatar, R.mipmap.camera, R.mipmap.camera, R.mipmap.camera, null, null);

        // An audited record becomes a read-only view with no submit button. Any other state,
        // including STATE_AUDITING, leaves the form editable so it can be submitted again.
        if (deliver.getState() == Deliver.STATE_AUDIT_COMPLETE) {//已审核
            btnSubmit.setVisibility(View.GONE);
            realName.setEnabled(false);
            idCard.setEnabled(false);
            tvProfession.setEnabled(false);
            setTitle("身份信息");
        } else {
            btnSubmit.setVisibility(View.VISIBLE);
            realName.setEnabled(true);
            idCard.setEnabled(true);
            tvProfession.setEnabled(true);
            setTitle("身份审核");

            // Focus goes to the name field with its text selected, so typing replaces it.
            realName.selectAll();
            realName.requestFocus();
        }
        // Runs last so the button matches the loaded values; for example, a record without a hand
        // photo starts with the button disabled.
        setBtnSubmitEnabled();
    }

    @Override
    protected void addViewListener() {
        // A single watcher serves both text fields. Only afterTextChanged acts, checking the
        // submit rule again after each edit.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setBtnSubmitEnabled();
            }
        };
        realName.addTextChangedListener(textWatcher);
        idCard.addTextChangedListener(textWatcher);

        tvProfession.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AuditIdentityActivity.this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("选择一个职业");

                // The array is rebuilt on each tap so the highlight follows the current choice.
                final CharSequence[] ary = getProfessionArray();
                //    指定下拉列表的显示数据
                //    设置一个下拉的列表选择项
                builder.setItems(ary, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, and the rows follow PROFESSION_ARRAY
                        // order; for example, 1 gives 社会人员.
                        profession = ary[which].toString();
                        tvProfession.setText(profession);
                        setBtnSubmitEnabled();
                    }
                });
                builder.show();
            }
        });

        View.OnClickListener photoClickListener = new BaseOnClickListener() {
            @Override
            public void doClick(final View v) {
                // The state is read from Deliver.currentDeliver() at tap time, not taken from
                // initView. An audited record opens the tapped slot's tag URL in
                // BigImageDialogActivity, and a null tag is sent as an empty string. Any other
                // state offers a new photo instead.
                if (Deliver.currentDeliver().getState() == Deliver.STATE_AUDIT_COMPLETE) {//显示大图
                    Intent intent = new Intent(getActivity(), BigImageDialogActivity.class);
                    intent.putExtra(BigImageDialogActivity.DATA_KEY, v.getTag() != null ? v.getTag().toString() : "");
                    startActivity(intent);
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(AuditIdentityActivity.this);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setTitle("选择方式");
                    builder.setItems(new String[]{"从相册中选择", "相机"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cropConfig.tag holds the tapped view's id. It comes back as tag in
                            // handleCropResult and selects that slot's ImageView, loading
                            // animation and URL field. The crop is fixed at 4:3.
                            PicCrop.CropConfig cropConfig = new PicCrop.CropConfig();
                            cropConfig.setAspectRatio(4, 3);
                            cropConfig.tag = v.getId();
                            cropConfig.statusBarColor = Color.parseColor("#666666");
                            cropConfig.toolbarColor = Color.parseColor("#666666");
                            // Row 1 is 相机, the second item, so it crops from the camera; row 0
                            // crops from the gallery.
                            if (which == 1) {
                                PicCrop.cropFromCamera(getActivity(), cropConfig, 2);
                            } else {
                                PicCrop.cropFromGallery(getActivity(), cropConfig, 2);
                            }
                        }
                    });
                    builder.show();

                }
            }
        };
        ivCardAvatar.setOnClickListener(photoClickListener);
        ivFrontCard.setOnClickListener(photoClickListener);

        btnSubmit.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                // The progress dialog stays open and the callbacks turn it into the success or
                // error state, so one dialog covers the whole request.
                final SweetAlertDialog sweetAlertDialog = DialogUtils.showProgress(getActivity(), "正在提交");
                sweetAlertDialog.show();
                // The values are written onto the Deliver before the request and stay there
                // whatever the outcome; only a successful result also saves it through RealmUtils.
                // The state is set to STATE_AUDITING for the resubmission.
                final Deliver deliver = Deliver.currentDeliver();
                deliver.setId_card(idCard.getText().toString());
                deliver.setReal_name(realName.getText().toString());
                deliver.setProfession(profession);
                deliver.setId_front_photo(frontCardUrl);
                deliver.setId_hand_photo(cardAvatarUrl);
                deliver.setState(Deliver.STATE_AUDITING);
                DeliverLogic.updateDeliver(deliver, new ApiCallback<Result>() {
                    @Override
                    public void success(Call<Result> call, Response<Result> response, Result result) {
                        if (result.isSuccess()) {
                            RealmUtils.save(deliver, true);
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setTitleText("");
                            sweetAlertDialog.setContentText("提交成功，请等待审核");
                            // Closing the success dialog finishes the activity; the error paths
                            // leave the user on the form.
                            sweetAlertDialog.setConfirmText("确定").setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                        } else {
                            // DialogUtils turns the same dialog into an error view for a rejected
                            // result here, for an error response in error and for a thrown failure
                            // in failure.
                            DialogUtils.changeToApiError(sweetAlertDialog, result);
                        }
                    }

                    @Override
                    public void error(Call<Result> call, Response<Result> response) {
                        DialogUtils.changeToError(sweetAlertDialog, response);
                    }

                    @Override
                    public void failure(Call<Result> call, Throwable t) {
                        DialogUtils.changeToFailure(sweetAlertDialog, t);
                    }
                });
            }
        });
    }

    private void setBtnSubmitEnabled() {
        // Submit needs five things: a non-empty name, an ID number longer than 14 characters (15
        // or 18 pass, 14 does not), both photo paths and a profession. This check runs on load,
        // after each text edit, after a profession choice and after each upload outcome.
        btnSubmit.setEnabled(!TextUtils.isEmpty(realName)
                && idCard.getText().length() > 14
                && !TextUtils.isEmpty(frontCardUrl)
                && !TextUtils.isEmpty(cardAvatarUrl)
                && !TextUtils.isEmpty(tvProfession));
    }

    private CharSequence[] getProfessionArray() {
        // Each entry becomes a SpannableStringBuilder, and the one equal to profession gets the
        // accent colour over its whole length. For example, with profession 其他 only the third row
        // is coloured; with no match, no row is.
        CharSequence[] ary = new CharSequence[PROFESSION_ARRAY.length];
        for (int i = 0; i < PROFESSION_ARRAY.length; i++) {
            String item = PROFESSION_ARRAY[i];
            SpannableStringBuilder builder = new SpannableStringBuilder(item);
            if (item.equals(profession)) {
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
                builder.setSpan(span, 0, item.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ary[i] = builder;
        }
        return ary;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PicCrop.onActivityResult handles results from the crop flow and calls back either
        // handleCropResult or handleCropError.
        PicCrop.onActivityResult(requestCode, resultCode, data, this, new PicCrop.CropHandler() {
            @Override
            public void handleCropResult(Uri uri, final int tag) {
                // The uri string is turned into a file path when it carries a file scheme, so that
                // FileUtil and File can read it.
                String filePath = uri.toString();
                if (filePath.contains("file://")) {
                    filePath = filePath.substring(6);
                }
                final File file = new File(filePath);
                final ImageView imageView = (ImageView) findViewById(tag);
                // The slot's loading animation shows from here until an upload callback hides it.
                setGifTextView(false, tag);

                // The image is reduced with bounds 480 and 800 and re-encoded in memory as JPEG at
                // quality 80. It is sent as a part named file, with a filename built from the
                // current time and .jpg.
                Bitmap bitmap = FileUtil.compressBitmap(filePath, 480, 800);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                Call<Result<String>> upload = ApiClient.getApi().uploadFile(ApiClient.prepareFilePart("file", bos.toByteArray(), System.currentTimeMillis() + ".jpg"));
                // enqueue runs the upload in the background. Each callback hides the animation,
                // updates the slot and checks the submit button again.
                upload.enqueue(new ApiCallback<Result<String>>() {
                    @Override
                    public void success(Call<Result<String>> call, Response<Result<String>> response, Result<String> result) {
                        setGifTextView(true, tag);

                        // On success the returned data becomes the slot's URL and the local
                        // cropped file is shown. The avatar slot is matched by id, and any other
                        // tag is taken as the front card.
                        if (result.isSuccess()) {
                            if (tag == R.id.iv_card_avatar) {
                                cardAvatarUrl = result.getData();
                            } else {
                                frontCardUrl = result.getData();
                            }
                            ViewUtils.setImageFile(file, imageView);
                        } else {
                            // A rejected upload is handled the same way as error and failure: the
                            // image is cleared, the slot's URL field is reset and a retry snackbar
                            // appears on the slot.
                            ViewUtils.setImageUrl("", imageView);
                            if (tag == R.id.iv_card_avatar) {
                                cardAvatarUrl = "";
                                SnackbarUtils.showError(imageView, "身份证自拍照上传失败，请重试");
                            } else {
                                frontCardUrl = "";
                                SnackbarUtils.showError(imageView, "身份正面照上传失败，请重试");
                            }
                        }
                        setBtnSubmitEnabled();
                        file.deleteOnExit();
                    }

                    @Override
                    public void error(Call<Result<String>> call, Response<Result<String>> response) {
                        setGifTextView(true, tag);
                        ViewUtils.setImageUrl("", imageView);
                        if (tag == R.id.iv_card_avatar) {
                            cardAvatarUrl = "";
                            SnackbarUtils.showError(imageView, "身份证自拍照上传失败，请重试");
                        } else {
                            frontCardUrl = "";
                            SnackbarUtils.showError(imageView, "身份正面照上传失败，请重试");
                        }
                        setBtnSubmitEnabled();
                        file.deleteOnExit();
                    }

                    @Override
                    public void failure(Call<Result<String>> call, Throwable t) {
                        setGifTextView(true, tag);
                        ViewUtils.setImageUrl("", imageView);
                        if (tag == R.id.iv_card_avatar) {
                            cardAvatarUrl = "";
                            SnackbarUtils.showError(imageView, "身份证自拍照上传失败，请重试");
                        } else {
                            frontCardUrl = "";
                            SnackbarUtils.showError(imageView, "身份正面照上传失败，请重试");
                        }
                        setBtnSubmitEnabled();
                        file.deleteOnExit();
                    }
                });

            }

            // When uploadDone is true the animation is hidden. Any tag other than the avatar slot is
            // treated as the front-card slot.
            private void setGifTextView(boolean uploadDone, int tag) {
                if (tag == R.id.iv_card_avatar) {
                    gifCardAvatar.setVisibility(uploadDone ? View.GONE : View.VISIBLE);
                } else {
                    gifFrontCard.setVisibility(uploadDone ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void handleCropError(Intent data) {
                // A crop error only shows a snackbar and reports the error to FIR; the slots and
                // their URLs stay as they were.
                SnackbarUtils.showError(btnSubmit, "裁剪图片错误，请稍后重试");
                final Throwable e = UCrop.getError(data);
                FIR.sendCrashManually(e);
            }
        });
    }
}
