/*
 * Hosts the user's favorites list. launch starts the screen, and onCreate sets the
 * activity_favorite layout, titles the bar with the favorite string and then adds a
 * FavoriteListFragment to fragment_container. The fragment does the listing; the activity supplies
 * only the frame and the title.
 */
package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.feed.FavoriteListFragment;

/**
 *
 * 我的收藏
 *
 */
public class NoteFavoriteActivity extends BaseActivityVM {

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NoteFavoriteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);
        initViews();
        initTitleBar();
        initData();
        initFragment();
    }

    private void initViews() {
    }

    private void initTitleBar() {
        TitleOptions option = new TitleOptions();
        option.title = getString(R.string.favorite);
        initTitleBarById(R.id.tool_bar, option);
    }

    private void initData() {

    }

    /**
     * Called last in onCreate, after setContentView has put fragment_container on screen, so the
     * container exists when the fragment is added.
     */
    private void initFragment() {
        addFragment(R.id.fragment_container, FavoriteListFragment.newInstance());
    }
}
