package boom.android.event;

/**
 * Asks the order list that shows the given Order.STATE_* value to reload.
 */
public class MainOrderRefreshEvent {
    private int state;

    public MainOrderRefreshEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
