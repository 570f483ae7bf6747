/*
 * Drives a reply bar, made of a YXReplyPanelLayout holding an input field, a KeyboardManager
 * choosing between the system keyboard and other panels, and an optional transparent mask. A
 * PanelListener is told when the panel opens, closes or moves. A subclass supplies the layout
 * wiring, the input field and any extra panels, and must call initialize before use, since the
 * constructor only stores the layout and listener. A usual flow is showWithHint to make the bar
 * visible, then showTextKeyboard or showEmojiKeyboard to pick a keyboard. handleBackPressed, a tap
 * on the mask or dismiss then close everything through hideAll.
 */
package com.veltevan.qutouba.common.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.common.keyboard.EditTextKeyboard;
import com.veltevan.qutouba.common.keyboard.KeyboardManager;
import com.veltevan.qutouba.common.keyboard.KeyboardPanel;
import com.veltevan.qutouba.common.keyboard.YXEditText;

public abstract class ReplyPanelController {

    /**
     * Last hint passed to setPanelHint; null until the first call.
     */
    protected PanelHint panelHint;
    protected PanelListener listener;
    protected YXReplyPanelLayout panelLayout;
    protected KeyboardManager keyboardManager;
    private Context context;
    /**
     * Read when the bar is shown or hidden, so set it before showWithHint for it to take effect.
     */
    private boolean maskEnabled;
    private View maskView;
    private YXEditText editText;

    public ReplyPanelController(YXReplyPanelLayout panelLayout, PanelListener listener) {
        this.context = panelLayout.getContext();
        this.panelLayout = panelLayout;
        this.listener = listener;
    }

    /**
     * Order matters here. The panel is attached before the input view is created, and
     * setupKeyboard needs that input view. The final hideAll starts everything closed, which
     * already calls the listener's onPanelClosed once.
     */
    protected void initialize() {
        attachPanel(panelLayout);
        editText = createInputView();
        setupKeyboard();
        hideAll();
    }

    private void setupKeyboard() {
        editText.setKeyPreImeListener(new YXEditText.KeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                // Handles back only on its key-up and only while the text keyboard is current, so
                // the key-down passes on and other panels leave back to the host.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (keyboardManager != null && keyboardManager.getCurrentId() == KeyboardManager.KEYBOARD_ID_TEXT) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            return handleBackPressed();
                        }
                    }
                }
                return false;
            }
        });
        // Every change of the current keyboard, including the reset to no keyboard, reaches the
        // subclass through onKeyboardSelected.
        keyboardManager = new KeyboardManager() {
            @Override
            protected void onCurrentIdChanged(int newId) {
                onKeyboardSelected(newId);
            }
        };
        // Tapping the field while another panel is open switches back to the text keyboard.
        KeyboardPanel textPanel = new EditTextKeyboard(editText) {
            @Override
            protected void onEditTextClicked() {
                showTextKeyboard();
            }
        };
        keyboardManager.registerPanel(textPanel);
        // The subclass registers its own panels here; without a panel for the emoji id,
        // showEmojiKeyboard throws.
        attachKeyboardManager(keyboardManager);
        keyboardManager.hideAllPanels();
    }

    protected abstract void onKeyboardSelected(int id);

    protected abstract void attachKeyboardManager(KeyboardManager keyboardManager);

    protected abstract void attachPanel(YXReplyPanelLayout panelLayout);

    @NonNull
    protected abstract YXEditText createInputView();

    Rect tmpRect = new Rect();
    /**
     * Reused by the layout listener so that each layout pass does not allocate a new array.
     */
    int[] tmpLocation = new int[2];

    public void showTextKeyboard() {
        showKeyboard(KeyboardManager.KEYBOARD_ID_TEXT);
    }

    /**
     * hideAll and dismiss do not cancel the posted runnable, so it still opens the keyboard after
     * the delay.
     */
    public void showDelayed(long delay) {
        panelLayout.postDelayed(new Runnable() {
            @Override public void run() {
                showTextKeyboard();
            }
        }, delay);
    }

    public void showEmojiKeyboard() {
        showKeyboard(KeyboardManager.KEYBOARD_ID_EMOJI);
    }

    /**
     * Marks the keyboard as shown before the manager switches panels. Only the text keyboard gets
     * focus for the field. The listener hears onPanelOpened on every call, even when the panel was
     * already open.
     */
    private void showKeyboard(int keyboardId) {
        panelLayout.requestLayout();
        panelLayout.setKeyboardShown();
        keyboardManager.showPanel(keyboardId);
        if (keyboardId == KeyboardManager.KEYBOARD_ID_TEXT) {
            editText.requestFocus();
        }
        if (listener != null) {
            listener.onPanelOpened();
        }
    }

    /**
     * When a panel is current, the manager closes it and hideAll runs, which also clears the shown
     * flag, so the second check is skipped. The second check only catches a set flag with no
     * current panel, so hideAll runs at most once per call.
     */
    public boolean handleBackPressed() {
        boolean handled = false;
        if (keyboardManager != null && keyboardManager.onBackPressed()) {
            handled = true;
            hideAll();
        }
        if (isKeyboardShown()) {
            hideAll();
            handled = true;
        }
        return handled;
    }

    public boolean isKeyboardShown() {
        return panelLayout != null && panelLayout.isKeyboardShown();
    }

    /**
     * Also drops the layout listener, so a pending one cannot report a keyboard position after
     * closing.
     */
    protected void hideAll() {
        if (keyboardManager != null) {
            keyboardManager.hideAllPanels();
        }
        if (panelLayout != null) {
            panelLayout.setKeyboardHidden();
        }
        if (listener != null) {
            listener.onPanelClosed();
        }
        panelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public void dismiss() {
        hideAll();
    }

    public void clearInput() {
        editText.setText("");
    }

    protected void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * The mask is created once and inserted at the panel's index in the parent. That places it
     * just behind the panel while filling the parent, so a tap anywhere outside the panel closes
     * it through handleBackPressed. The parent must be a ViewGroup.
     */
    protected void showMask() {
        if (maskView == null) {
            maskView = new View(panelLayout.getContext());
            maskView.setBackgroundColor(Color.TRANSPARENT);
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackPressed();
                }
            });
            ViewGroup parent = (ViewGroup) panelLayout.getParent();
            int index = parent.indexOfChild(panelLayout);
            parent.addView(maskView, index, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
        maskView.setVisibility(View.VISIBLE);
    }

    public void hidePanel() {
        panelLayout.hidePanel();
        if (maskEnabled) {
            hideMask();
        }
    }

    /**
     * Makes the bar visible and watches layouts until the soft keyboard has pushed the panel up;
     * the keyboard itself is opened separately.
     */
    public void showWithHint(CharSequence hint) {
        editText.setHint(hint);
        panelLayout.showPanel();
        if (maskEnabled) {
            showMask();
        }
        panelLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void showEmpty() {
        showWithHint("");
    }

    public boolean isPanelShowing() {
        return panelLayout.isPanelShowing();
    }

    // Reports the panel's top once it has been pushed up far enough by the soft keyboard
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            panelLayout.getLocationInWindow(tmpLocation);
            int y = tmpLocation[1];
            int screenHeight = DensityUtil.getScreenHeight(context);
            int panelHeight = panelLayout.getHeight();
            // Fires once the space below the panel (screen height minus its top and its height)
            // passes 500 px, then removes itself and reports the top.
            if ((screenHeight - y - panelHeight) > 500) {
                panelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (listener != null) {
                    listener.onKeyboardChanged(y);
                }
            }
        }
    };

    /**
     * With adjustResize the window content shrinks when the soft keyboard opens, which is what
     * lets the layout listener see the panel move and lets YXReplyPanelLayout see the parent
     * height change. The keyboard also starts hidden.
     */
    public void configureWindow(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setPanelHint(PanelHint hint) {
        // PanelHint does not override equals, so any other instance counts as a change and clears
        // the input, even when its values are the same.
        if (this.panelHint != null && !hint.equals(this.panelHint)) {
            clearInput();
        }
        this.panelHint = hint;
        // A resource id wins over the fallback; when neither is set, the field keeps its current
        // hint.
        if (hint.getHintResId() != 0) {
            editText.setHint(hint.getHintResId());
        } else if (!TextUtils.isEmpty(hint.getFallbackHint())) {
            editText.setHint(hint.getFallbackHint());
        }
    }

    public PanelHint getPanelHint() {
        return panelHint;
    }

    public void onKeyboardAction(int actionCode) {
        if (!isKeyboardShown()) {
            return;
        }
        // Only action code 1 is handled; any other code is ignored.
        if (actionCode == 1) {
            handleBackPressed();
        }
    }


    /**
     * No-op listener, so callers override only the callbacks they need; onHintChanged returns
     * false.
     */
    public static abstract class PanelListenerAdapter implements PanelListener {

        @Override
        public void onPanelOpened() {

        }

        @Override
        public void onKeyboardChanged(int keyboardTop) {

        }

        @Override
        public boolean onHintChanged(PanelHint panelHint) {
            return false;
        }

        @Override
        public void onPanelClosed() {

        }
    }

    public interface PanelListener {

        void onPanelOpened();

        /**
         * Receives the panel's top in window coordinates once the soft keyboard has pushed it up.
         */
        void onKeyboardChanged(int keyboardTop);

        boolean onHintChanged(PanelHint panelHint);

        void onPanelClosed();

    }

    protected void setMaskEnabled(boolean maskEnabled) {
        this.maskEnabled = maskEnabled;
    }
}
