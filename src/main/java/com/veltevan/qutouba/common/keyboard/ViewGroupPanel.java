/*
 * Keyboard panel whose content is a view added to a container on first initialization. Showing and
 * hiding toggle the visibility of both the container and the content through two posted runnables.
 * Each call cancels whatever the other had pending, so the last call wins.
 */
package com.veltevan.qutouba.common.keyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewGroupPanel extends KeyboardPanel {

    protected ViewGroup container;

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            container.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            container.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
    };

    private View contentView;

    public ViewGroupPanel(ViewGroup container) {
        this.container = container;
    }

    @Override
    protected void onInit() {
        // Views without layout params are added so that they fill the container.
        contentView = createView(LayoutInflater.from(container.getContext()), container);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams == null) {
            container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            container.addView(contentView);
        }
    }

    @Override
    public void onShow() {
        // Before initialization there is no content view for the runnables to touch, so showing
        // and hiding are skipped.
        if (!isInitialized()) {
            return;
        }
        container.removeCallbacks(showRunnable);
        container.removeCallbacks(hideRunnable);
        // Showing waits 200 ms, while hiding runs on the next message. A hide that follows a show
        // within that time therefore cancels the show, and the panel stays hidden.
        container.postDelayed(showRunnable, 200);
    }

    @Override
    public void onHide() {
        if (!isInitialized()) {
            return;
        }
        container.removeCallbacks(showRunnable);
        container.removeCallbacks(hideRunnable);
        container.post(hideRunnable);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);
}
