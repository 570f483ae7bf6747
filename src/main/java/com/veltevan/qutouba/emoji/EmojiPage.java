/*
 * Holds one page's slice of a shared emoji list and builds its view lazily. setup must run before
 * any item query. Subclasses supply createView and bindView, and getOrCreateView runs the pair
 * only once.
 */
package com.veltevan.qutouba.emoji;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class EmojiPage {

    private int pageIndex, pageCount;
    private int columns, rows;
    private List<String> emojis;
    private View view;

    protected EmojiPage() {
    }

    protected final void setup(int pageIndex, int pageCount, List<String> emojis, int columns, int rows) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.emojis = emojis;
        this.columns = columns;
        this.rows = rows;
    }

    private int getPageOffset() {
        return (pageIndex * rows * columns);
    }

    public int getItemCount() {
        // Full pages hold rows*columns items, and the last page holds the remainder; for example,
        // 100 emoji at 32 per page leave 100-96 = 4 items on the fourth page.
        return (pageIndex == pageCount - 1) ? emojis.size() - columns * rows * (pageCount - 1) : rows * columns;
    }

    public String getEmoji(int index) {
        return emojis.get(getPageOffset() + index);
    }

    public View getView() {
        return view;
    }

    public final View getOrCreateView(ViewGroup container, int index) {
        // The view is built and bound only the first time; later requests from the pager get the
        // same view back.
        if (this.view == null) {
            view = createView(container, index);
            bindView(view, index);
        }
        return view;
    }

    protected abstract View createView(ViewGroup container, int index);

    protected abstract void bindView(View view, int index);

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }
}
