/*
 * Supplies two notification pages to a ViewPager and sets up their indicator icons. The
 * NotificationTab enum pairs each position with a title string, an icon drawable and a fragment
 * class. getItem goes through getFragment, which builds each fragment by reflection once and
 * caches it in a SparseArray by position. getPageTitle and setupIndicators read the same enum, so
 * its declaration order sets the order of pages, titles and icons.
 */
package com.veltevan.qutouba.qt.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.fragment.notification.FeedNotificationFragment;
import com.veltevan.qutouba.qt.fragment.notification.SysNotificationFragment;
import com.veltevan.qutouba.qt.widget.NotificationIndicatorView;

public class NotificationTabAdapter extends FragmentPagerAdapter {
	
	public enum NotificationTab
	{
		FEED(0, R.string.feed_notification, R.drawable.tab_feed_icon_selector, FeedNotificationFragment.class),
		SYSTEM(1, R.string.sys_notification, R.drawable.tab_sys_icon_selector, SysNotificationFragment.class);
		

		NotificationTab(int index, int titleRes, int iconRes, Class fragmentClass)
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
	
	@Override
	public Fragment getItem(int position) 
	{	
		return getFragment(position);
	}
	
	public NotificationTabAdapter(Context context, FragmentManager fragmentManager)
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
						
			// Needs a public no-argument constructor and a BaseFragment subclass. A reflective
			// failure is printed and returns null without caching anything.
			fragmentResult = (BaseFragment) NotificationTab.values()[position].fragmentClass.newInstance();
						
			fragments.append(position, fragmentResult);
			
			return fragmentResult;
		} 
		catch (InstantiationException e)
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public int getCount() 
	{
		return NotificationTab.values().length;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{	
		return context.getString(NotificationTab.values()[position].titleRes);
    }
	
	public void setupIndicators(NotificationIndicatorView indicatorView)
	{
		// The loop runs over the indicator's children, so it must have at most two to match the
		// enum; a third child makes values()[i] throw. Child i gets the icon of constant i.
		for(int i = 0;i < indicatorView.getChildCount();i++)
		{
			indicatorView.setTabDrawables(i, NotificationTab.values()[i].iconRes, 0, 0, 0);
		}
	}
}
