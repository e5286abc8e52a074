/*
 * Sets up a two-page pager and ties the tab row to it. The adapter supplies both the fragments and
 * the tab titles that the row reads.
 */
package boom.android.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import boom.android.R;
import boom.android.base.BaseActivity;
import boom.android.custom.ContentViewId;
import boom.android.ui.fragment.OrderRejectListFragment;
import boom.android.ui.fragment.OrderReturnFragment;
import boom.android.ui.widget.SlidingTabLayout;

import butterknife.Bind;

/**
 * Order history: the rejected and the returned orders, one tab each.
 */
@ContentViewId(R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity {

    @Bind(R.id.stl_layout)
    SlidingTabLayout stlLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void initView(int initType) {
        setTitle("我的订单");
        // The adapter must be in place before setViewPager, which reads its count and titles to
        // build the tabs.
        viewPager.setAdapter(new SlidingTabAdapter(getSupportFragmentManager()));
        stlLayout.setViewPager(viewPager);
    }

    public class SlidingTabAdapter extends FragmentStatePagerAdapter {

        private final String[] tabTitles = new String[]{"拒单", "退货"};
        /**
         * Each fragment is made once per adapter and handed back on later getItem calls, for
         * example when the state adapter asks for a page again.
         */
        private OrderRejectListFragment rejectListFragment;
        private OrderReturnFragment returnFragment;

        public SlidingTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gets the returns fragment; with a count of 2 that is only
            // position 1.
            if (position == 0) {
                if (rejectListFragment == null)
                    rejectListFragment = OrderRejectListFragment.newInstance();
                return rejectListFragment;
            } else {
                if (returnFragment == null)
                    returnFragment = OrderReturnFragment.newInstance();
                return returnFragment;
            }
        }

        @Override
        public int getCount() {
            // The count follows tabTitles, so a new tab needs both a title and a branch in
            // getItem.
            return tabTitles.length;
        }
    }
}
