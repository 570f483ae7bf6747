/*
 * Adapts EmojiPage objects to a ViewPager. Each page object is the pager's key for its position,
 * and the page's cached view is what gets shown.
 */
package com.veltevan.qutouba.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {

    private List<EmojiPage> pages;

    public EmojiPagerAdapter(List<EmojiPage> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position).getOrCreateView(container, position);
        // A page keeps its view between visits, so the view is attached only when no parent holds
        // it already.
        if (view.getParent() == null) {
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is detached but the page keeps it, so returning to this position reuses the
        // view instead of rebuilding it.
        container.removeView(((EmojiPage) object).getView());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        EmojiPage page = (EmojiPage) object;
        return page != null && view == page.getView();
    }
}
