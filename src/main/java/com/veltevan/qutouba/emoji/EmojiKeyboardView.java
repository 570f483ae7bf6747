/*
 * Shows the emoji keyboard as swipeable pages. bindView hands the ViewPager to an EmojiPageLoader,
 * which reads the emoji list and fills the pager with grid pages. Each grid cell forwards its
 * emoji to the listener given to setKeyListener. The listener can be set or replaced at any time,
 * because each click reads the field when it happens.
 */
package com.veltevan.qutouba.emoji;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.common.keyboard.widget.KeyboardContent;

public class EmojiKeyboardView extends KeyboardContent {

    private OnKeyPressedListener listener;
    private EmojiPageLoader pageLoader;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.widget_emoji_keyboard, parent, false);
    }

    @Override
    protected void bindView(View view) {
        ViewPager pager = (ViewPager) view.findViewById(R.id.widget_emoji_keyboard_content);
        // The anonymous loader only chooses the page type; reading, splitting and paging are done
        // by EmojiPageLoader.
        pageLoader = new EmojiPageLoader(pager) {
            @Override
            protected EmojiPage createPage(int index) {
                return new EmojiGridPage();
            }
        };
        // Eight columns by four rows give 32 emoji per page; for example, 100 emoji make four
        // pages, and the last page holds four.
        pageLoader.load(R.raw.emoji, 8, 4);
    }

    @Override
    public void setKeyListener(OnKeyPressedListener listener) {
        this.listener = listener;
    }

    private class EmojiGridPage extends EmojiPage implements View.OnClickListener {

        @Override
        protected View createView(ViewGroup container, int index) {
            GridLayout grid = new GridLayout(container.getContext());
            grid.setColumnCount(getColumns());
            grid.setRowCount(getRows());
            return grid;
        }

        @Override
        protected void bindView(View view, int index) {
            ViewGroup grid = (ViewGroup) view;
            LayoutInflater inflater = LayoutInflater.from(view.getContext());
            for (int i = 0; i < getItemCount(); i++) {
                final String emoji = getEmoji(i);

                TextView item = (TextView) inflater.inflate(R.layout.widget_emoji_keyboard_item, grid, false);
                // The emoji is stored on the cell's tag, so one shared click handler can tell the
                // cells apart.
                item.setTag(emoji);
                item.setText(emoji);
                item.setOnClickListener(this);
                grid.addView(item);
            }
        }

        @Override
        public void onClick(View v) {
            final String emoji = (String) v.getTag();
            // Clicks that arrive before a listener is set are dropped.
            if (listener != null) listener.onKeyPressed(emoji);
        }
    }
}
