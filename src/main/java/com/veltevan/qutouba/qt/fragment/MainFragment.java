/*
 * Hosts the main tabbed screen: a SwitchViewPager fed by MainTabAdapter and linked to a TabLayout,
 * which opens on the CIRCLE tab. The center background image and the circle icon both act as the
 * CIRCLE tab button. The first tap switches to that tab, and a tap while already on it calls
 * refresh on NotifyViewModel. The same view model's repository holds a full-screen flag; when the
 * flag turns true the pager jumps to the BOON tab and the flag is reset. Views are looked up in
 * onActivityCreated, so all setup depends on the layout that onCreateView inflated.
 */
package com.veltevan.qutouba.qt.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.common.widget.SwitchViewPager;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.pager.MainTabAdapter;
import com.veltevan.qutouba.service.viewmodel.NotifyViewModel;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    private ImageView centerBg, circleIcon;
    private SwitchViewPager viewPager;
    private TabLayout tabLayout;
    private MainTabAdapter pagerAdapter;
    private NotifyViewModel notifyViewModel;

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate so it exists before onActivityCreated registers the observer and
        // before any click can call refresh.
        notifyViewModel = getActivityViewModel(NotifyViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: listeners and pager setup need the views found first, and the
        // observer below calls goToBoonTab, which needs viewPager to be set.
        findViews();
        setClickListeners();
        setupViewPager();
        // A web page that asks for the full screen closes itself; the Boon tab shows it here, once.
        notifyViewModel.getRepository().getFullScreen().observe(this, fullScreen -> {
            // The reset below makes this observer fire again with false, and this check ignores
            // that value.
            if (fullScreen) {
                goToBoonTab();
                notifyViewModel.getRepository().setFullScreen(false);
            }
        });
    }

    public void goToBoonTab() {
        viewPager.setCurrentItem(MainTabAdapter.MainTab.BOON.index);
    }

    private void findViews() {
        viewPager = (SwitchViewPager) getView().findViewById(R.id.home_view_pager);
        tabLayout = (TabLayout) getView().findViewById(R.id.tab_layout);
        centerBg = (ImageView) getView().findViewById(R.id.center_bg);
        circleIcon = (ImageView) getView().findViewById(R.id.tab_circle_icon);
    }

    private void setClickListeners() {
        centerBg.setOnClickListener(this);
        circleIcon.setOnClickListener(this);
    }

    private void setupViewPager() {
        pagerAdapter = new MainTabAdapter(getActivity(), getChildFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 keeps up to five pages on each side of the current one alive, instead of
        // rebuilding them when the user swipes away.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the circle icon's selected state matching the pager, whether the page
                // changed by swipe, tab tap or setCurrentItem.
                circleIcon.setSelected(position == MainTabAdapter.MainTab.CIRCLE.index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // setupWithViewPager creates the tabs from the adapter's pages, and setupTabs is then
        // called on that same TabLayout.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.setupTabs(tabLayout);

        // If CIRCLE is already the current item, for example index 0 on a fresh pager,
        // setCurrentItem does not fire onPageSelected, so the icon is also selected directly on
        // the next line.
        viewPager.setCurrentItem(MainTabAdapter.MainTab.CIRCLE.index);
        circleIcon.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_bg:
            case R.id.tab_circle_icon:
                // Off the CIRCLE tab a tap only switches tabs; a tap while on it asks the view
                // model to refresh instead.
                if (viewPager.getCurrentItem() != MainTabAdapter.MainTab.CIRCLE.index)
                    viewPager.setCurrentItem(MainTabAdapter.MainTab.CIRCLE.index);
                else {
                    notifyViewModel.refresh();
                }
                break;
        }
    }
}
