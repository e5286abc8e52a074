/*
 * Checks for a newer build through the FIR SDK and offers to download it. firUpdate parses the
 * returned version info into FirUpdateInfo and compares its version with the installed version
 * code. When the user confirms, it hands the install URL and a target file in external storage to
 * DownloadApkUtils.
 */
package boom.android.logic;

import android.content.Context;
import android.os.Environment;

import boom.android.model.FirUpdateInfo;
import boom.android.utils.DeviceUtils;
import boom.android.utils.DialogUtils;
import boom.android.utils.DownloadApkUtils;
import boom.android.utils.FileUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

import im.fir.sdk.FIR;
import im.fir.sdk.VersionCheckCallback;

import java.io.File;

public class UpdateLogic {
    public static final String FIR_API_TOKEN = "YOUR_FIR_API_TOKEN";
    /**
     * Prefix of the downloaded file name, with the short version appended: versionShort 1.2 gives
     * Boom1.2.apk.
     */
    public static final String APK_NAME = "Boom";

    public static void firUpdate(final Context context) {
        FIR.checkForUpdateInFIR(FIR_API_TOKEN, new VersionCheckCallback() {
            @Override
            public void onSuccess(String s) {
                // Any exception while parsing or comparing, such as a version that is not an
                // integer, is reported through FIR.sendCrashManually and does not escape the
                // callback.
                try {
                    super.onSuccess(s);
                    final FirUpdateInfo firUpdateInfo = FirUpdateInfo.parser(s);
                    if (firUpdateInfo != null) {
                        // Compares integers, so the version field must hold a build number.
                        // Version 12 against installed code 11 shows the dialog, while 11 or lower
                        // does nothing.
                        int version = Integer.parseInt(firUpdateInfo.getVersion());
                        int appVersion = DeviceUtils.getVersionCode(context);
                        if (version > appVersion) {
                            DialogUtils.showSuccess(context, "发现新版本", firUpdateInfo.getChangelog(), "现在更新", "暂不更新", new DialogUtils.DialogListener() {
                                @Override
                                public void onClickConfirm(SweetAlertDialog sweetAlertDialog) {
                                    String apkUrl = firUpdateInfo.getInstallUrl();
                                    String filename = APK_NAME + firUpdateInfo.getVersionShort() + ".apk";
                                    // Saved in a fixed folder under the external storage root,
                                    // with a file name that changes per version, so each version
                                    // gets its own file.
                                    String filepath = Environment.getExternalStorageDirectory().getPath() + "/HGS_POS/apk/";
                                    File file = FileUtil.createNewFile(filepath, filename);
                                    DownloadApkUtils.download(context, apkUrl, file);
                                }

                                @Override
                                public void onClickCancel(SweetAlertDialog sweetAlertDialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    FIR.sendCrashManually(e);
                }
            }

            // Only defers to the SDK base class, so a failed check shows nothing to the user.
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
