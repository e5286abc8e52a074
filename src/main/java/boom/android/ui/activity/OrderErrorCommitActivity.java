/*
 * Opens a screen that sets the activity_order_error_commit layout as its content in onCreate,
 * after the base activity's own creation steps.
 */
package boom.android.ui.activity;

import android.os.Bundle;

import boom.android.R;
import boom.android.base.BaseActivity;
import boom.android.custom.ContentViewId;

@ContentViewId(R.layout.view_reject_order)
public class OrderErrorCommitActivity extends BaseActivity{

    public final static String DATA_KEY = "OrderErrorCommitActivity.DATA_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the layout set here replaces any content view the
        // base class may have set.
        setContentView(R.layout.activity_order_error_commit);
    }
}
