/*
 * Header view that drives a Lottie animation from the callbacks it receives. While not refreshing,
 * the reported percent scrubs the animation through its first half. One callback sets the
 * refreshing flag and plays the animation from the midpoint, another clears the flag, and a state
 * change to None cancels the animation. The refreshing flag is the only state shared between them,
 * and it blocks scrubbing while set.
 */
package com.veltevan.qutouba.qt.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.veltevan.qutouba.base.util.Logger;
import com.veltevan.qutouba.qt.R;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class SmartRefreshQTHeader extends InternalAbstract implements g {

    private LottieAnimationView animationView;
    private boolean refreshing = false;

    public SmartRefreshQTHeader(Context context) {
        this(context, null);
    }

    public SmartRefreshQTHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshQTHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        // Inflated against this view to get its layout params, but attached manually with addView.
        View headerView = LayoutInflater.from(context).inflate(R.layout.smart_refresh_header, this, false);
        animationView = headerView.findViewById(R.id.loading);
        this.addView(headerView);
    }

    @Override
    public void a(boolean b, float percent, int offset, int headerHeight, int extendHeight) {
        if (refreshing)
            return;

        if (percent < 0) {
            return;
        }

        Logger.log("SmartRefreshQQ", "percent = " + percent + " offset = " + offset + " height = " + headerHeight + " maxDragHeight = " +
                extendHeight);
        // Maps 0..1 onto 0..0.5 and clamps at 0.5: percent 0.6 gives 0.3, and anything from 1 up
        // gives 0.5.
        float progress = percent >= 1f ? 0.5f : 0.5f * percent;
        animationView.setProgress(progress);
    }

    @Override
    public void a(@NonNull j refreshLayout, int height, int maxDragHeight) {
        refreshing = true;

        // 0.5 is where scrubbing stops at full pull, so playback resumes from that frame.
        animationView.setProgress(0.5f);
        animationView.resumeAnimation();
    }

    @Override
    public int a(@NonNull j refreshLayout, boolean success) {
        refreshing = false;
        return 0;
    }

    @Override
    public void a(@NonNull j refreshLayout, @NonNull b oldState, @NonNull b newState) {
        switch (newState) {
            case None:
                animationView.cancelAnimation();
                break;
        }
    }

}
