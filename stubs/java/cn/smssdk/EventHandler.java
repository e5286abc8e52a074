// Stand-in for the SMS verification service's cn.smssdk.EventHandler (the SDK is not served):
// receives the outcome of SMSSDK requests.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
