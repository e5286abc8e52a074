package boom.android.event;

/**
 * Outcome of the automatic login. result 1 means success; 2 an abnormal account, 3 a network
 * failure, 4 an HTTP error and 5 an API failure, each with a message for the login screen.
 */
public class LoginResultEvent {
    private int result;
    private String message;

    public LoginResultEvent() {
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
