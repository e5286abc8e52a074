/*
 * Holds one int id, stored boxed and read back unboxed through getDisplayEventId.
 */
package boom.android.event;

public class HideTipMessageEvent {
    private Integer displayEventId;

    public HideTipMessageEvent(int displayEventId) {
        this.displayEventId = displayEventId;
    }

    public int getDisplayEventId() {
        return displayEventId;
    }

    public void setDisplayEventId(int displayEventId) {
        this.displayEventId = displayEventId;
    }
}
