package boom.android.event;

import boom.android.base.BaseActivity;

/**
 * Posted after the password was changed. It carries the screen that is still in front, so the
 * "please log in again" dialog is shown there.
 */
public class ChangePasswordEvent {
    private BaseActivity activity;

    public ChangePasswordEvent() {
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
