/*
 * Backs the five main pages and builds their tab strip. The MainTab enum pairs each position with
 * a title string, an icon drawable and a fragment class. getItem goes through getFragment, which
 * creates each fragment by reflection once and caches it per position. setupTabs acts on the tabs
 * the TabLayout already holds: it gives each one a custom label view with the enum's text and top
 * icon, and installs a touch listener that swallows double taps. Visible titles come from that
 * custom view, not from getPageTitle.
 */
package com.veltevan.qutouba.qt.pager;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.fragment.main.BoonFragment;
import com.veltevan.qutouba.qt.fragment.main.CircleFragment;
import com.veltevan.qutouba.qt.fragment.main.InformationFragment;
import com.veltevan.qutouba.qt.fragment.main.MarketFragment;
import com.veltevan.qutouba.qt.fragment.main.MeFragment;

public class MainTabAdapter extends FragmentPagerAdapter {

    /**
     * Declaration order is both page order and tab order, because the pager and setupTabs each
     * index values() by position.
     */
    public enum MainTab
    {
        BOON(0, R.string.tab_boon, R.drawable.tab_boon_icon_selector, BoonFragment.class),
        INFORMATION(1, R.string.tab_information, R.drawable.tab_information_icon_selector, InformationFragment.class),
        CIRCLE(2, R.string.tab_circle, R.drawable.tab_circle_holder_icon_selector, CircleFragment.class),
        MARKET(3, R.string.tab_market, R.drawable.tab_market_icon_selector, MarketFragment.class),
        ME(4, R.string.tab_me, R.drawable.tab_me_icon_selector, MeFragment.class);


        MainTab(int index, int titleRes, int iconRes, Class fragmentClass)
        {
            this.index = index;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.fragmentClass = fragmentClass;
        }

        public int index;
        public int titleRes;
        public int iconRes;
        Class fragmentClass;
    }

    private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();
    private Context context;
    private ViewPager viewPager;

    @Override
    public Fragment getItem(int position)
    {
        return getFragment(position);
    }

    public MainTabAdapter(Context context, FragmentManager fragmentManager, ViewPager viewPager)
    {
        super(fragmentManager);
        this.context = context;
        this.viewPager = viewPager;
    }

    public BaseFragment getFragment(int position)
    {
        try
        {
            if(fragments.get(position) != null)
            {
                return fragments.get(position);
            }

            BaseFragment fragmentResult;

            // Requires a public no-argument constructor and a BaseFragment subclass. A failed
            // reflective call is printed and yields null below, while a position outside 0..4
            // throws ArrayIndexOutOfBoundsException.
            fragmentResult = (BaseFragment) MainTab.values()[position].fragmentClass.newInstance();

            fragments.append(position, fragmentResult);

            return fragmentResult;
        }
        catch(InstantiationException e)
        {
            e.printStackTrace();
        }
        catch(IllegalAccessException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getCount()
    {
        return MainTab.values().length;
    }

    public void setupTabs(final TabLayout tabLayout)
    {
        // The loop runs over the TabLayout's tabs, not over the enum, so the layout must hold at
        // most five tabs or values()[i] throws.
        for (int i = 0; i < tabLayout.getTabCount(); i++)
        {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.main_tab_layout);
            // The custom view's parent is the tab's own container. Turning clipping off there lets
            // the label and icon draw beyond that container's bounds.
            ViewGroup parent = (ViewGroup) tab.getCustomView().getParent();
            parent.setClipChildren(false);
            parent.setClipToPadding(false);
            TextView tabItem = tab.getCustomView().findViewById(R.id.main_tab_item);
            tabItem.setText(MainTab.values()[i].titleRes);
            // The icon goes in the top slot, above the text, at its intrinsic size.
            tabItem.setCompoundDrawablesWithIntrinsicBounds(0, MainTab.values()[i].iconRes, 0, 0);
            installDoubleTapBlock(parent, i);
        }
    }

    // Consumes double taps on the tab view; other touches pass through
    private void installDoubleTapBlock(final ViewGroup parent, final int tabIndex)
    {
        // Because onDoubleTap returns true, onTouchEvent reports the second tap's down event as
        // handled.
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                return true;
            }
        });

        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                // Only events the detector handled are consumed, such as the double tap's second
                // down. Every other event returns false and reaches the tab's normal touch
                // handling.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return null;
    }
}
