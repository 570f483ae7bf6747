/*
 * Turns a raw text resource into pages of emoji for a ViewPager. load reads one emoji per line and
 * splits the list into EmojiPage objects made by the subclass. It then installs a new
 * EmojiPagerAdapter over those pages.
 */
package com.veltevan.qutouba.emoji;

import android.content.Context;
import android.support.annotation.RawRes;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class EmojiPageLoader {

    private ViewPager viewPager;

    public EmojiPageLoader(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void load(@RawRes int resId, int columns, int rows) {
        List<String> emojis = readLines(viewPager.getContext(), resId);
        List<EmojiPage> pages = buildPages(emojis, columns, rows);
        viewPager.setAdapter(new EmojiPagerAdapter(pages));
    }

    private static List<String> readLines(Context context, int resId) {
        InputStream ins = context.getResources().openRawResource(resId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));

        // Blank lines are skipped. If reading fails partway, the lines read so far are still
        // returned.
        List<String> lines = new LinkedList<>();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    private List<EmojiPage> buildPages(List<String> emojis, int columns, int rows) {
        // This is ceiling division: 100 emoji at 32 per page gives 99/32+1 = 4 pages, and an empty
        // list gives -1/32+1 = 1, a single empty page.
        final int count = (emojis.size() - 1) / (columns * rows) + 1;
        List<EmojiPage> pages = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            final EmojiPage page = createPage(i);
            // Every page shares the same list and is told the total page count, which getItemCount
            // needs to size the last page.
            page.setup(i, count, emojis, columns, rows);
            pages.add(page);
        }
        return pages;
    }

    protected abstract EmojiPage createPage(int index);
}
