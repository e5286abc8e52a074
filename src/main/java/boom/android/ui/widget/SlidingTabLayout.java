/*
 * Builds equal-width tab titles for a ViewPager and keeps them in step with it. setViewPager fills
 * the TabStrip from the adapter and registers InternalViewPagerListener. That listener passes the
 * page position and scroll fraction to TabStrip, which draws the underline, scrolls the row and
 * recolors the titles through setSelectedTab. Tab clicks go back to the pager through
 * setCurrentItem, so they end in the same listener.
 */
package boom.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import boom.android.R;

/**
 * A tab row for a ViewPager: one tab per page title, sharing the width evenly. Tapping a tab
 * shows its page, and the selected tab is drawn in the accent color with an underline that
 * follows the pager while it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Text size is in sp; padding and underline height are in dp and go through dp() before use.
     */
    private static final int TAB_TEXT_SIZE_SP = 15;
    private static final int TAB_PADDING_DP = 12;
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the visible width, the space the weighted
        // tabs divide among themselves.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set first, and follows the pager
     * from then on.
     */
    public void setViewPager(ViewPager viewPager) {
        // Calling again rebuilds the tabs; a null pager leaves the row empty.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            int padding = dp(TAB_PADDING_DP);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 shares the strip evenly: two tabs in a 360 px strip get 180
            // px each.
            mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The first underline and colors come from the pager's current item, so a pager not on
        // page 0 starts right.
        int current = mViewPager.getCurrentItem();
        mTabStrip.onViewPagerPageChanged(current, 0f);
        setSelectedTab(current);
    }

    private void setSelectedTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tabView = (TextView) mTabStrip.getChildAt(i);
            tabView.setSelected(i == position);
            tabView.setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.colorAccent : R.color.blackFont_first));
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // HorizontalScrollView clamps scrollTo to its scroll range, so when all tabs fit the
            // row does not move.
            scrollTo(selectedChild.getLeft() + positionOffset, 0);
        }
    }

    private int dp(int value) {
        // Truncates to int: 3 dp at density 2.0 is 6 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            View selectedTitle = mTabStrip.getChildAt(position);
            if (selectedTitle == null) {
                return;
            }
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            // The pixel offset is the fraction times the tab width: 0.5 of a 180 px tab scrolls 90
            // px past its left edge.
            scrollToTab(position, (int) (positionOffset * selectedTitle.getWidth()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // Only when the pager is idle does the underline jump straight to the page; while
            // dragging or settling, onPageScrolled keeps moving it. The title colors change in
            // either case.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            setSelectedTab(position);
        }
    }

    /**
     * The row of tabs; draws the underline below the selected tab, moved by the scroll offset
     * toward the next one.
     */
    private class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        /**
         * Left page of the current pair and its 0 to 1 fraction toward the next; both are set only
         * through onViewPagerPageChanged.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; this turns drawing on so the underline
            // appears.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            mIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selectedTitle = getChildAt(mSelectedPosition);
            if (selectedTitle == null) {
                return;
            }
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            View nextTitle = getChildAt(mSelectedPosition + 1);
            // Blends the selected tab's edges with the next tab's: with tabs at 0 to 180 and 180
            // to 360 and an offset of 0.25, the underline spans 45 to 225.
            if (mSelectionOffset > 0f && nextTitle != null) {
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right);
            }
            int height = getHeight();
            // The underline is a filled bar INDICATOR_HEIGHT_DP tall along the strip's bottom
            // edge.
            canvas.drawRect(left, height - dp(INDICATOR_HEIGHT_DP), right, height, mIndicatorPaint);
        }
    }
}
