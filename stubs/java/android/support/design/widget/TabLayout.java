// Stand-in for the Android design library's TabLayout: a row of equal tabs, one per page of a ViewPager, that follows and moves the pager.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    public static final class Tab {

        private final LinearLayout view;
        private View customView;

        Tab(LinearLayout view) {
            this.view = view;
        }

        /**
         * The inflated layout replaces the tab's title.
         */
        public Tab setCustomView(int layoutResId) {
            customView = LayoutInflater.from(view.getContext()).inflate(layoutResId, view, false);
            view.removeAllViews();
            view.addView(customView);
            return this;
        }

        public View getCustomView() {
            return customView;
        }
    }

    private final List<Tab> tabs = new ArrayList<>();

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Makes one tab per page, titled by the adapter. Clicking a tab shows its page, and the
     * tab of the page shown is the selected one.
     */
    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllViews();
        tabs.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            LinearLayout view = new LinearLayout(getContext());
            view.setGravity(Gravity.CENTER);
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            view.addView(title);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(new Tab(view));
        }
        // Unlike the library, a repeat call never removes the listener added before, and adapter
        // changes do not rebuild the tabs.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return tabs.get(index);
    }
}
