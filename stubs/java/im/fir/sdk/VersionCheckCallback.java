// Stand-in for the fir.im update service client's im.fir.sdk.VersionCheckCallback (not served):
// the steps of FIR.checkForUpdateInFIR, all called on the main thread.
package im.fir.sdk;

public class VersionCheckCallback {

    public VersionCheckCallback() {
    }

    public void onSuccess(String versionJson) {
    }

    public void onFail(Exception exception) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
