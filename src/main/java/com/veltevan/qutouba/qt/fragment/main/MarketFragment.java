/*
 * Shows market tabs in a swipeable pager joined to a tab indicator, set up in onActivityCreated
 * once the view exists. This fragment does not handle its own visibility changes. It forwards them
 * to the tab fragment currently on screen, so only that tab learns it was shown or hidden.
 */
package com.veltevan.qutouba.qt.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.common.widget.SwitchViewPager;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.pager.MarketTabAdapter;
import com.veltevan.qutouba.qt.widget.MarketIndicatorView;

/**
 * Description:行情
 */
public class MarketFragment extends TitleFragment {

    private SwitchViewPager marketPager;
    private MarketIndicatorView tabIndicator;

    private MarketTabAdapter adapter;

    public static MarketFragment newInstance() {
        MarketFragment fragment = new MarketFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        setupPager();
    }

    private void initViews() {
        marketPager = getView().findViewById(R.id.market_view_pager);
        tabIndicator = getView().findViewById(R.id.tab_layout);
    }

    //设置pager
    private void setupPager() {
        adapter = new MarketTabAdapter(getActivity(), getChildFragmentManager());
        marketPager.setAdapter(adapter);
        // Up to four pages on each side stay alive, so tabs keep their fragments while the user
        // switches between them.
        marketPager.setOffscreenPageLimit(4);

        // Every callback is empty, so page changes reach only the indicator attached below.
        marketPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabIndicator.setViewPager(marketPager);
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisibleToUser) {
        // Before onActivityCreated the adapter is still null and no pager is bound, so the call is
        // dropped.
        if (adapter == null) {
            return;
        }

        // Only the current tab is told; a null from getFragment for that position is skipped.
        BaseFragment fragment = adapter.getFragment(marketPager.getCurrentItem());
        if (fragment != null) {
            fragment.onUserVisibilityChanged(isVisibleToUser);
        }
    }
}
