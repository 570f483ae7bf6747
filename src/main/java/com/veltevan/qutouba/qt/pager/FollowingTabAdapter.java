/*
 * Supplies two pages to a ViewPager from the FollowingTab enum, where each constant holds a title
 * string, an icon drawable and a fragment class. getItem delegates to getFragment. getFragment
 * creates a page's fragment by reflection the first time its position is requested and caches it
 * in a SparseArray, so repeat requests return one instance. getCount and getPageTitle read the
 * same enum, so its declaration order is the page order.
 */
package com.veltevan.qutouba.qt.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.fragment.me.FollowingArticleFragment;
import com.veltevan.qutouba.qt.fragment.me.FollowingUserFragment;

public class FollowingTabAdapter extends FragmentPagerAdapter {

	public enum FollowingTab
	{
		FEED(0, R.string.follow_user, R.drawable.tab_feed_icon_selector, FollowingUserFragment.class),
		SYSTEM(1, R.string.follow_article, R.drawable.tab_sys_icon_selector, FollowingArticleFragment.class);


		FollowingTab(int index, int titleRes, int iconRes, Class fragmentClass)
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

	public FollowingTabAdapter(Context context, FragmentManager fragmentManager)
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

			// The class needs a public no-argument constructor and must extend BaseFragment.
			// Position indexes values(), so 0 is FEED and 1 is SYSTEM; any other position throws
			// ArrayIndexOutOfBoundsException.
			fragmentResult = (BaseFragment) FollowingTab.values()[position].fragmentClass.newInstance();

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
		return FollowingTab.values().length;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return context.getString(FollowingTab.values()[position].titleRes);
	}
}
