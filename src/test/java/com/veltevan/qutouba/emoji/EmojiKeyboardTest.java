package com.veltevan.qutouba.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.veltevan.qutouba.common.keyboard.widget.PanelHint;
import com.veltevan.qutouba.common.keyboard.widget.ReplyPanelController;
import com.veltevan.qutouba.common.keyboard.widget.YXReplyPanelLayout;
import com.veltevan.qutouba.qt.widget.ReplyPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmojiKeyboardTest {

    @Test
    public void replyPanelSwitchesToEmojisAndTypesTheTappedOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        YXReplyPanelLayout panelLayout = new YXReplyPanelLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rpl_layout, "@layout/widget_reply_panel_bar").build());
        root.addView(panelLayout);
        activity.setContentView(root);
        final List<String> sent = new ArrayList<>();
        final List<Integer> keyboardTops = new ArrayList<>();
        ReplyPanel replyPanel = new ReplyPanel(panelLayout, new ReplyPanelController.PanelListenerAdapter() {
            @Override
            public boolean onHintChanged(PanelHint panelHint) {
                sent.add(panelHint.getHintText());
                return true;
            }

            @Override
            public void onKeyboardChanged(int keyboardTop) {
                keyboardTops.add(keyboardTop);
            }
        });
        replyPanel.setPanelHint(new PanelHint());
        replyPanel.showEmpty();
        EditText editor = panelLayout.findViewById(com.veltevan.qutouba.qt.R.id.widget_reply_panel_editor);
        View emojiIcon = panelLayout.findViewById(com.veltevan.qutouba.qt.R.id.widget_reply_panel_icon);

        editor.setText("ab");
        // Puts the cursor between a and b, so the emoji should land in the middle.
        editor.setSelection(1);
        emojiIcon.performClick();
        // Advances the main looper clock by 200 ms so that delayed work from the click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, panelLayout.getBottomLayout().getVisibility());
        // No soft keyboard has pushed the panel up, so no keyboard top is reported.
        assertTrue(keyboardTops.isEmpty());
        ViewPager pager = panelLayout.findViewById(R.id.widget_emoji_keyboard_content);
        // 58 lines in raw/emoji at 8 x 4 per page, each page ending in the delete key
        assertEquals(2, pager.getAdapter().getCount());
        ViewGroup firstPage = (ViewGroup) pager.getChildAt(0);
        // 32 cells: 31 emojis, then the delete key at index 31. With 58 emojis at 31 per page,
        // that is 2 pages.
        assertEquals(32, firstPage.getChildCount());
        // Index 1 is the second emoji, and it is inserted at the cursor.
        firstPage.getChildAt(1).performClick();
        assertEquals("a\uD83D\uDE01b", editor.getText().toString());
        // Delete removes both chars the emoji took, not just one.
        firstPage.getChildAt(31).performClick();
        assertEquals("ab", editor.getText().toString());

        // A second tap closes the emoji panel and gives focus back to the editor.
        emojiIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panelLayout.getBottomLayout().getVisibility());
        assertTrue(editor.hasFocus());

        // Send passes the editor text in the hint to onHintChanged, then clears the editor.
        panelLayout.findViewById(com.veltevan.qutouba.qt.R.id.widget_reply_send).performClick();
        assertEquals("ab", sent.get(0));
        assertEquals("", editor.getText().toString());
    }
}
