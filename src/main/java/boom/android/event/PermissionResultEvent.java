package boom.android.event;

/**
 * Result of BaseActivity.permission(...): the permissions asked for and whether they were granted.
 */
public class PermissionResultEvent {
    private String[] permission;
    private boolean result;

    public PermissionResultEvent() {
    }

    public String[] getPermission() {
        return permission;
    }

    public void setPermission(String... permission) {
        this.permission = permission;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
