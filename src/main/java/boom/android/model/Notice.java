package boom.android.model;

/**
 * Notice pushed through JPush (the "msg" member of the extras) and kept under NOTICE_KEY. It is
 * shown only when hidden_hint is 0, and hidden once ended_at ("yyyy-MM-dd") is reached.
 */
public class Notice {

    private int ID;
    private int hidden_hint;
    private String notice_content;
    private String ended_at;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getHidden_hint() {
        return hidden_hint;
    }

    public void setHidden_hint(int hidden_hint) {
        this.hidden_hint = hidden_hint;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getEnded_at() {
        return ended_at;
    }

    public void setEnded_at(String ended_at) {
        this.ended_at = ended_at;
    }
}
