/*
 * Supplies three pages to a ViewPager from the InformationTab enum, which pairs each constant with
 * a title string and a fragment class. getItem routes through getFragment, which instantiates a
 * fragment by reflection on first request and keeps it in a SparseArray keyed by position.
 * getCount and getPageTitle read the same enum, so adding a constant adds a page, its title and
 * its fragment together.
 */
package com.veltevan.qutouba.qt.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.fragment.news.AnalyzeFragment;
import com.veltevan.qutouba.qt.fragment.news.NewsFlashFragment;
import com.veltevan.qutouba.qt.fragment.news.NewsFragment;

public class InformationTabAdapter extends FragmentPagerAdapter {

	public enum InformationTab
	{
		FLASH(0, R.string.information_tab_flash, NewsFlashFragment.class),
		NEWS(1, R.string.information_tab_news, NewsFragment.class),
		ANALYZE(2, R.string.information_tab_analyze, AnalyzeFragment.class);


		InformationTab(int index, int titleRes, Class fragmentClass)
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

	public InformationTabAdapter(Context context, FragmentManager fragmentManager)
	{
		super(fragmentManager);
		this.context = context;
	}

	public BaseFragment getFragment(int position)
	{
		try
		{
			// On a cache hit no reflection runs; for example, a second request for position 2
			// returns the AnalyzeFragment built by the first.
			if(fragments.get(position) != null)
			{
				return fragments.get(position);
			}

			BaseFragment fragmentResult;

			fragmentResult = (BaseFragment) InformationTab.values()[position].fragmentClass.newInstance();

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

		// Only reflection failures land here; since nothing was cached, a later call for the same
		// position retries.
		return null;
	}

	@Override
	public int getCount()
	{
		return InformationTab.values().length;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return context.getString(InformationTab.values()[position].titleRes);
	}
}
