/*
 * Supplies the circle section's pages to a ViewPager from the CircleTab enum, which pairs each
 * page with a title string and a fragment class. getItem delegates to getFragment. getFragment
 * builds a page's fragment by reflection on first request and caches it in a SparseArray keyed by
 * position, so later requests get the same instance. getCount and getPageTitle read the same enum,
 * which keeps count, titles and pages in step.
 */
package com.veltevan.qutouba.qt.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.fragment.circle.FollowFragment;
import com.veltevan.qutouba.qt.fragment.circle.LatestFragment;
import com.veltevan.qutouba.qt.fragment.circle.StockFragment;
import com.veltevan.qutouba.qt.fragment.circle.StrategyFragment;

public class CircleTabAdapter extends FragmentPagerAdapter {

	/**
	 * Positions map to constants through values(), so declaration order sets tab order; with four
	 * constants, the valid positions are 0 to 3.
	 */
	public enum CircleTab
    {
        ACTIVE(0, R.string.circle_tab_stock, StockFragment.class),
        LATEST(1, R.string.circle_tab_latest, LatestFragment.class),
		STRATEGY(2, R.string.circle_tab_strategy, StrategyFragment.class),
        FOLLOW(3, R.string.circle_tab_follow, FollowFragment.class);


        CircleTab(int index, int titleRes, Class fragmentClass)
        {
            this.index = index;
            this.titleRes = titleRes;
            this.fragmentClass = fragmentClass;
        }
        
        public int index;
        public int titleRes;
        Class fragmentClass;
    }
	
	private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();
    private Context context;
	
	@Override
	public Fragment getItem(int position) 
	{	
		return getFragment(position);
	}
	
	public CircleTabAdapter(Context context, FragmentManager fragmentManager)
	{
        super(fragmentManager);
        this.context = context;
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
						
			// newInstance needs an accessible no-argument constructor. A class that is not a
			// BaseFragment fails the cast with a ClassCastException, which the catches below do
			// not handle.
			fragmentResult = (BaseFragment) CircleTab.values()[position].fragmentClass.newInstance();
						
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
		
		// Reached only when reflection fails: the trace is printed and nothing is cached, so the
		// next call for this position tries again.
		return null;
	}

	@Override
	public int getCount()
	{		
		return CircleTab.values().length;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{	
		return context.getString(CircleTab.values()[position].titleRes);
    }
}
