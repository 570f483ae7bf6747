package com.veltevan.qutouba.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.veltevan.qutouba.common.keyboard.KeyboardContentPanel;
import com.veltevan.qutouba.common.keyboard.KeyboardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EmojiKeyboardTest {

    @Test
    public void tappingAnEmojiOnThePanelTypesItAtTheCursor() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(activity);
        FrameLayout container = new FrameLayout(activity);
        root.addView(editText);
        root.addView(container, new LinearLayout.LayoutParams(720, 600));
        activity.setContentView(root);

        KeyboardManager keyboardManager = new KeyboardManager();
        keyboardManager.registerPanel(new KeyboardContentPanel(container, editText, new EmojiKeyboardView()));
        keyboardManager.showPanel(KeyboardManager.KEYBOARD_ID_SECOND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, container.getVisibility());

        editText.setText("ab");
        editText.setSelection(1);
        ViewPager pager = container.findViewById(R.id.widget_emoji_keyboard_content);
        // 56 lines in raw/emoji at 8 x 4 per page
        assertEquals(2, pager.getAdapter().getCount());
        ViewGroup firstPage = (ViewGroup) pager.getChildAt(0);
        assertEquals(32, firstPage.getChildCount());
        firstPage.getChildAt(1).performClick();
        assertEquals("a\uD83D\uDE01b", editText.getText().toString());

        keyboardManager.hideAllPanels();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
    }
}
