/*
 * Shows news tabs in a swipeable pager with a tab indicator, plus a header action that opens the
 * calendar screen. Setup runs in onActivityCreated, once the view exists. There the views are
 * bound, the calendar click is wired and the pager is joined to the indicator. The activity-scoped
 * auth profile is then observed, so its news flag toggles a badge on the news tab.
 */
package com.veltevan.qutouba.qt.fragment.main;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.common.widget.SwitchViewPager;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.CalenderActivity;
import com.veltevan.qutouba.qt.pager.InformationTabAdapter;
import com.veltevan.qutouba.qt.widget.InfoIndicatorView;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;

/**
 * Description:资讯界面
 */
public class InformationFragment extends TitleFragment {

    private SwitchViewPager newsPager;

    private InfoIndicatorView tabIndicator;

    private InformationTabAdapter adapter;

    private AuthViewModel authViewModel;
    private Observer<UserInfo> profileObserver;


    public static InformationFragment newInstance() {
        InformationFragment fragment = new InformationFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity scope shares the profile LiveData with other fragments of the same activity.
        authViewModel = getActivityViewModel(AuthViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_information, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must come first because setupPager and the profile observer use the fields it
        // sets.
        initViews();
        bindCalendarAction();
        setupPager();

        //监听用户信息变更(主要监听用户新闻提示气泡显示)
        // The observer of an earlier view is removed first.
        authViewModel.getAuthRepository().getProfile().removeObserver(profileObserver);
        // Assigning inside the call stores this observer, so the next setup can remove it.
        authViewModel.getAuthRepository().getProfile().observe(this, profileObserver = new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo userInfo) {
                // A null profile is ignored, and the badge keeps its last state.
                if (userInfo == null) {
                    return;
                }

                //在快讯的右上角显示是否有更新
                tabIndicator.setIndicatorVisible(InformationTabAdapter.InformationTab.NEWS.index, userInfo.getNewsNotice());
            }
        });
    }

    private void bindCalendarAction() {
        View view = getView().findViewById(R.id.right_action);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalenderActivity.launch(getActivity());
            }
        });
    }

    private void initViews() {
        newsPager = getView().findViewById(R.id.news_view_pager);
        tabIndicator = getView().findViewById(R.id.tab_layout);
    }

    //设置pager
    private void setupPager() {
        adapter = new InformationTabAdapter(getActivity(), getChildFragmentManager());
        newsPager.setAdapter(adapter);
        // Keeps up to three pages on each side alive, so switching news tabs does not recreate
        // them.
        newsPager.setOffscreenPageLimit(3);

        // All three callbacks are empty, so this listener has no effect on paging.
        newsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        tabIndicator.setViewPager(newsPager);
    }
}
