/*
 * Builds a tabbed feed screen with an auto-scrolling ad carousel above the tabs. Views are found
 * and wired in onActivityCreated. The activity-scoped feed view model supplies the carousel data,
 * and the auth view model's profile drives a badge on the strategy tab. showCarousel stores the
 * list, rebuilds one dot per item and starts autoScrollTask, which advances one page every two
 * seconds and reposts itself. onPause and onDestroy remove pending posts of that task, and every
 * onResume after the first starts it again.
 */
package com.veltevan.qutouba.qt.fragment.main;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.common.dialog.DialogHelper;
import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.common.widget.SwitchViewPager;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.PostFeedActivity;
import com.veltevan.qutouba.qt.pager.CircleTabAdapter;
import com.veltevan.qutouba.qt.widget.CircleIndicatorView;
import com.veltevan.qutouba.service.ad.Carousel;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.veltevan.qutouba.webview.WebViewActivity;
import com.veltevan.qutouba.webview.settings.AppStoreLauncher;

import java.util.List;

/**
 * Description:圈子界面
 */
public class CircleFragment extends TitleFragment implements View.OnClickListener {

    private SwitchViewPager dataPager;

    private CircleIndicatorView tabIndicator;
    private CircleTabAdapter pagerAdapter;

    private ImageView leftAction;
    private ImageView rightAction;

    private AuthViewModel authViewModel;
    private FeedViewModel feedViewModel;

    //轮播广告部分
    private ViewPager carouselPager;
    private LinearLayout indicatorLayout;
    private List<Carousel> carousels;

    /**
     * Milliseconds between automatic carousel advances, used for every post of autoScrollTask.
     */
    public static final int AUTO_SCROLL_DELAY = 2000;

    private FrameLayout adLayout;
    /**
     * True until the first onResume, which posts no scroll because showCarousel starts the task
     * once data arrives; each later resume restarts what onPause removed.
     */
    private boolean firstResume = true;

    public static CircleFragment newInstance() {
        CircleFragment fragment = new CircleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both view models come from the activity, so this fragment shares their repositories and
        // loaded data with other fragments of the same activity.
        authViewModel = getActivityViewModel(AuthViewModel.class);
        feedViewModel = getActivityViewModel(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first because every later step uses the view fields it sets from
        // getView().
        initViews();
        bindClickListeners();
        setupViewPager();
        loadCarousels();

        //监听用户信息变更(主要监听用户攻略提示气泡显示)
        authViewModel.getAuthRepository().getProfile().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo userInfo) {
                // A null profile is skipped, and the badge keeps its last state.
                if (userInfo == null) {
                    return;
                }

                //在攻略的右上角显示是否有攻略更新
                tabIndicator.setIndicatorVisible(CircleTabAdapter.CircleTab.STRATEGY.index, userInfo.getStrategyNewNotice());
            }
        });
    }

    private void initViews() {
        dataPager = getView().findViewById(R.id.data_pager);
        tabIndicator = getView().findViewById(R.id.tab_layout);

        leftAction = getView().findViewById(R.id.left_action);
        rightAction = getView().findViewById(R.id.right_action);
        adLayout = getView().findViewById(R.id.ad_layout);
        carouselPager = getView().findViewById(R.id.carousels);
        indicatorLayout = getView().findViewById(R.id.indicator);
    }

    private void bindClickListeners() {
        leftAction.setOnClickListener(this);
        rightAction.setOnClickListener(this);
    }

    private void setupViewPager() {
        pagerAdapter = new CircleTabAdapter(getActivity(), getChildFragmentManager());
        dataPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current tab alive, so switching tabs does not
        // rebuild their fragments.
        dataPager.setOffscreenPageLimit(5);

        tabIndicator.setViewPager(dataPager);

        //默认选中最新动态
        dataPager.setCurrentItem(CircleTabAdapter.CircleTab.LATEST.index, false);
    }

    private void loadCarousels() {
        Observer<Resource<List<Carousel>>> observer = new Observer<Resource<List<Carousel>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Carousel>> listResource) {
                // The ad area is shown only for a successful result with at least one item; a
                // failure, null data or an empty list hides it, so showCarousel gets only
                // non-empty lists from here.
                if (listResource.isSuccess() && listResource.getData() != null && listResource.getData().size() != 0) {
                    adLayout.setVisibility(View.VISIBLE);
                    showCarousel(listResource.getData());
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            }
        };
        feedViewModel.loadCarousels().observe(this, observer);
    }

    @Override
    public void onResume() {
        super.onResume();

        //启动轮播
        if (!firstResume) {
            // onPause removed the pending posts, so this restarts the cycle when the fragment
            // returns.
            carouselPager.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
        }
        firstResume = false;
    }

    private void updateIndicator(int pos) {
        // Marks only the child at pos as selected; a pos outside 0 to count-1 leaves every dot
        // unselected.
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = indicatorLayout.getChildAt(i);
            if (pos == i) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    private void showCarousel(List<Carousel> data) {
        // Kept in a field so autoScrollTask can read the size it wraps around.
        carousels = data;

        buildIndicators(carousels == null ? 0 : carousels.size());

        // Setting a new adapter resets the pager, so the dots are synced to the current item right
        // after.
        carouselPager.setAdapter(new CarouselAdapter(data));
        updateIndicator(carouselPager.getCurrentItem());
        carouselPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                // Removing before reposting restarts the countdown from each newly selected page,
                // so a manual swipe also waits the full delay.
                carouselPager.removeCallbacks(autoScrollTask);
                carouselPager.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // false keeps the normal drawing order, while CarouselTransformer scales and fades each
        // page.
        carouselPager.setPageTransformer(false, new CarouselTransformer());
        // Starts the first cycle once data is present; later cycles come from the task reposting
        // itself.
        carouselPager.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
    }

    /**
     * Advances the carousel by one page on the main thread through the pager's post queue.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Without data the task returns without reposting, so the cycle stops until something
            // posts it again.
            if (carousels == null) {
                return;
            }

            int next = carouselPager.getCurrentItem() + 1;
            // Wraps to the start without animation. Example: with 3 items on page 2, next is 3, 3
            // % 3 == 0, so it jumps to page 0. An empty list makes this a division by zero, but
            // loadCarousels only passes non-empty lists.
            if (next % carousels.size() == 0) {
                carouselPager.setCurrentItem(0, false);
                updateIndicator(0);
            } else {
                // Ordinary advances animate; only the wrap back to the first page is instant.
                carouselPager.setCurrentItem(next);
                updateIndicator(next);
            }
            // The self-repost keeps the loop going until removeCallbacks runs in onPageSelected,
            // onPause or onDestroy.
            carouselPager.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
        }
    };

    private void buildIndicators(int count) {
        // Clears the dots of an earlier list so that repeated calls do not pile them up.
        indicatorLayout.removeAllViews();

        if (count == 0) {
            return;
        }

        // Two dp on each side, so adjacent dots sit four dp apart.
        int margin = DensityUtil.dp2px(2f);
        for (int i = 0 ; i < count ; ++i) {
            // Each dot uses the same selector image, and updateIndicator toggles its selected
            // state.
            ImageView indicator = new ImageView(getActivity());
            indicator.setImageResource(R.drawable.page_indicator_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            indicator.setLayoutParams(params);
            indicatorLayout.addView(indicator);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // carouselPager is set only in initViews, so it is null when no view was ever built.
        if (carouselPager != null) {
            carouselPager.removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_action) {
            showContactDialog();
        } else if (id == R.id.right_action) {
            //发布动态
            PostFeedActivity.launch(getActivity(), 4660);
        }
    }

    private void showContactDialog() {
        // The dialog's answer arrives through the returned LiveData, which is observed with this
        // fragment's lifecycle.
        LiveData<Boolean> data = DialogHelper.confirm(getActivity(),
                getString(R.string.contact_title), getString(R.string.contact_qq_custom), R.string.sure_contact);
        data.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Only an explicit true opens AppStoreLauncher; a null or false answer does
                // nothing.
                if (aBoolean != null && aBoolean) {
                    AppStoreLauncher.launch(getActivity());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any post still pending so the task does not run after the fragment is gone.
        if (carouselPager != null) {
            carouselPager.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * Builds one page view per carousel item from the list it is given; getCount reads that list's
     * size directly.
     */
    private class CarouselAdapter extends PagerAdapter {

        private List<Carousel> items;

        public CarouselAdapter(List<Carousel> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.carousels_item_layout, container, false);
            ImageView imageView = view.findViewById(R.id.item_image);
            ImageLoader.loadRoundImage(imageView, items.get(position).getImageUrl());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read at click time, using the position captured when the page
                    // was built; a null or empty link makes the click do nothing.
                    String url = items.get(position).getLinkUrl();
                    if (!TextUtils.isEmpty(url)) {
                        WebViewActivity.start(getActivity(), url);
                    }
                }
            });
            // The view itself is the page key, which isViewFromObject compares by identity and
            // destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Scales and fades each carousel page by its offset from the center, where 0 is the centered
     * page and -1 or 1 is a neighbour one page away.
     */
    public class CarouselTransformer implements ViewPager.PageTransformer {

        public float minAlpha = 0.5f;
        public float minScale = 0.8f;

        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away stay at minimum alpha and scale.
            if (position < -1 || position > 1) {
                page.setAlpha(minAlpha);
                page.setScaleX(minScale);
                page.setScaleY(minScale);
            } else if (position <= 1) {// [-1,1]
                // Example: at 0.1 scaleFactor is max(0.8, 0.9) = 0.9, so alpha is 0.5 + (0.1 /
                // 0.2) * 0.5 = 0.75 and the scale below is 0.98; at 0 both are 1, and from 0.2
                // outward alpha stays at 0.5.
                float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
                if (position < 0) {
                    // The scale shrinks linearly by 0.2 per page, from 1 at the center to 0.8 at
                    // -1, and the else branch mirrors this for the right side.
                    float scale = (position * 0.2f + 1);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                } else {
                    float scale = (1 - position * 0.2f);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }

                page.setAlpha(minAlpha + (scaleFactor - minScale)/(1-minScale) * (1 - minAlpha));
            }
        }
    }
}
