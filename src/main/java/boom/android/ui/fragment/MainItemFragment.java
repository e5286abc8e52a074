/*
 * An empty fragment that only names its layout through ContentViewId.
 */
package boom.android.ui.fragment;

import boom.android.R;
import boom.android.base.BaseFragment;
import boom.android.custom.ContentViewId;

@ContentViewId(R.layout.fragment_main_item)
public class MainItemFragment extends BaseFragment
{
}
