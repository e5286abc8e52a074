/*
 * Builds and shows SweetAlertDialog popups of a chosen alert type, and can later turn an open
 * dialog into an error view. show() sets the title, message and buttons, wires both buttons and
 * the dialog's dismissal to an optional DialogListener, then shows the dialog and returns it; the
 * typed helpers only fix the type. That returned dialog, or one from showProgress, can then be
 * passed to a changeTo method, which swaps its type to error and replaces its text in place.
 */
package boom.android.utils;

import android.content.Context;
import android.content.DialogInterface;

import boom.android.model.Result;

import cn.pedant.SweetAlert.SweetAlertDialog;

import retrofit2.Response;

/**
 * 对话提示框
 */

public class DialogUtils {

    /**
     * A null or empty cancel label hides the cancel button, so the dialog offers confirm only. The
     * callback may be null, in which case either button just closes the dialog.
     */
    public static SweetAlertDialog show(Context context, final int type, String title, String message, final String ok, final String no, final DialogListener callback) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, type);
        sweetAlertDialog.setTitleText(title).setContentText(message).setConfirmText(ok);
        if (android.text.TextUtils.isEmpty(no)) {
            sweetAlertDialog.showCancelButton(false);
        } else {
            sweetAlertDialog.setCancelText(no);
        }
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (callback != null) {
                    callback.onClickConfirm(sweetAlertDialog);
                }
                // The callback runs before dismissal, so it still sees an open dialog; the
                // isShowing check skips a second dismiss if the callback already closed it.
                if (sweetAlertDialog != null && sweetAlertDialog.isShowing()){
                    sweetAlertDialog.dismiss();
                }
            }
        });
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (callback != null) {
                    callback.onClickCancel(sweetAlertDialog);
                }
                if (sweetAlertDialog != null && sweetAlertDialog.isShowing()){
                    sweetAlertDialog.dismiss();
                }
            }
        });


        // Fires once for every way the dialog closes, including the button dismissals above. A
        // button press therefore reaches the callback as a click followed by onDismiss; the back
        // key or a touch outside cancels the dialog, which also ends here, never in onClickCancel.
        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        // The dialog is returned already showing, so callers can later convert it with a changeTo
        // method or dismiss it themselves.
        sweetAlertDialog.show();
        return sweetAlertDialog;
    }

    /**
     * 显示进度对话框
     *
     * @param context
     * @param hintText
     */
    public static SweetAlertDialog showProgress(Context context, String hintText) {
        // A progress dialog gets no buttons and no listener; the caller owns the returned dialog
        // and must dismiss or convert it.
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText(hintText);
        pDialog.show();
        return pDialog;
    }

    public static SweetAlertDialog showWarning(Context context, String title, String message, final String ok, final String no, final DialogListener callback) {
        return show(context, SweetAlertDialog.WARNING_TYPE, title, message, ok, no, callback);
    }

    public static SweetAlertDialog showError(Context context, String title, String message, final String ok, final String no, final DialogListener callback) {
        return show(context, SweetAlertDialog.ERROR_TYPE, title, message, ok, no, callback);
    }

    public static SweetAlertDialog showNormal(Context context, String title, String message, final String ok, final String no, final DialogListener callback) {
        return show(context, SweetAlertDialog.NORMAL_TYPE, title, message, ok, no, callback);
    }

    public static SweetAlertDialog showSuccess(Context context, String title, String message, final String ok, final String no, final DialogListener callback) {
        return show(context, SweetAlertDialog.SUCCESS_TYPE, title, message, ok, no, callback);
    }

    /**
     * 改成错误样式的对话框
     *
     * @param errorDlg
     * @param responseErr
     */
    public static void changeToError(SweetAlertDialog errorDlg, Response<?> responseErr) {
        // A null dialog is skipped, but responseErr must be non-null. The title is cleared and the
        // content becomes the label followed by the HTTP status, e.g. a 404 response shows
        // 错误码:404.
        if (errorDlg != null) {
            errorDlg.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            errorDlg.setTitleText("").setContentText("错误码:" + responseErr.code());

        }
    }

    /**
     * 改成错误样式的对话框
     *
     * @param errDlg
     * @param throwable
     */
    public static void changeToFailure(SweetAlertDialog errDlg, Throwable throwable) {
        // Unlike changeToError there is no null check, so errDlg and throwable must be non-null;
        // the content is the throwable's own message text.
        errDlg.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        errDlg.setTitleText("").setContentText(throwable.getMessage());
    }


    /**
     * Shows the message carried by the API result; both errDlg and result must be non-null.
     */
    public static void changeToApiError(SweetAlertDialog errDlg, Result result) {
        errDlg.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        errDlg.setTitleText("").setContentText(result.getMsg());
    }

    /**
     * Implementers must supply all three methods even when they need only one, as MapUtils does
     * with empty bodies.
     */
    public interface DialogListener {
        void onClickConfirm(SweetAlertDialog sweetAlertDialog);

        void onClickCancel(SweetAlertDialog sweetAlertDialog);

        void onDismiss();
    }
}
