package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.circle.RecommendFragment;

/**
 * All recommended users (RecommendFragment), opened from the Follow tab's recommend card.
 */
public class RecommendActivity extends BaseActivityVM {

    public static void start(Context context) {
        // Expects an Activity context, because no new-task flag is set.
        context.startActivity(new Intent(context, RecommendActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        TitleOptions options = new TitleOptions();
        options.title = getString(R.string.recommend_users);
        initTitleBarById(R.id.tool_bar, options);
        // The list lives in RecommendFragment. This screen adds only the fixed title.
        addFragment(R.id.fragment_container, RecommendFragment.newInstance());
    }
}
