/*
 * Reply input panel that pairs an editor with a send button and an icon that toggles between the
 * text keyboard and an emoji panel. The editor is either passed in or looked up in the panel
 * layout in attachPanel, with ownEditor recording which; the emoji panel is registered against
 * that same editor. Text changes enable the send button only while the editor is non-empty. A send
 * copies the editor text into panelHint and hands it to the listener, and the input is cleared
 * when the listener accepts it.
 */
package com.veltevan.qutouba.qt.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.veltevan.qutouba.common.keyboard.KeyboardContentPanel;
import com.veltevan.qutouba.common.keyboard.KeyboardManager;
import com.veltevan.qutouba.common.keyboard.YXEditText;
import com.veltevan.qutouba.common.keyboard.widget.PanelHint;
import com.veltevan.qutouba.common.keyboard.widget.ReplyPanelController;
import com.veltevan.qutouba.common.keyboard.widget.YXReplyPanelLayout;
import com.veltevan.qutouba.emoji.EmojiKeyboardView;
import com.veltevan.qutouba.qt.R;

public class ReplyPanel extends ReplyPanelController {

    private View sendButton;
    private View iconView;

    private YXEditText editText;
    private boolean ownEditor = true;


    // 使用外部传入的 EditText
    public ReplyPanel(YXReplyPanelLayout panelLayout, YXEditText editText, PanelListener listener) {
        super(panelLayout, listener);

        // Both are set before initialize() is called; attachPanel checks ownEditor to decide
        // whether to replace editText with the layout's editor.
        this.editText = editText;
        ownEditor = false;

        initialize();

        setMaskEnabled(false);
    }

    // 使用布局中自带的 EditText
    public ReplyPanel(YXReplyPanelLayout panelLayout, PanelListener listener) {
        super(panelLayout, listener);

        initialize();

        setMaskEnabled(true);
    }

    @Override
    protected void attachKeyboardManager(KeyboardManager keyboardManager) {
        // 注册表情面板
        keyboardManager.registerPanel(new KeyboardContentPanel(panelLayout.getBottomLayout(), editText, new EmojiKeyboardView()));
    }

    @Override
    protected void attachPanel(YXReplyPanelLayout layout) {
        if (ownEditor) {
            // 未传入外部 EditText 时，从布局中获取
            editText = panelLayout.findViewById(R.id.widget_reply_panel_editor);
        }

        // Assigned before the text watcher is attached, because every text change reaches
        // setSendEnabled, which dereferences sendButton.
        sendButton = panelLayout.findViewById(R.id.widget_reply_send);

        // 设置内容改变监听器
        editText.addTextChangedListener(new ReplyTextWatcher());

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Panels close on every tap, even when nothing ends up being sent.
                keyboardManager.hideAllPanels();
                if (panelHint == null) {
                    return;
                }

                // 同步输入框文字
                syncDraftText();

                // TextUtils.isEmpty treats only null or zero-length text as empty, so
                // whitespace-only text is still submitted.
                if (!hasContent()) {
                    return;
                }

                // 交给监听器处理
                submit(panelHint);
            }
        });

        iconView = panelLayout.findViewById(R.id.widget_reply_panel_icon);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles from the emoji panel back to the text keyboard, and from any other
                // keyboard to the emoji panel.
                if (keyboardManager.getCurrentId() == KeyboardManager.KEYBOARD_ID_EMOJI) {
                    showTextKeyboard();
                } else {
                    showEmojiKeyboard();
                }
            }
        });
    }

    protected View getSendButton() {
        return sendButton;
    }

    @Override
    protected YXEditText createInputView() {
        return editText;
    }

    @Override
    protected void onKeyboardSelected(int keyboardId) {
        // Returns quietly while attachPanel has not yet assigned iconView.
        if (iconView == null) {
            return;
        }

        iconView.setSelected(keyboardId != 1);
    }

    private void submit(PanelHint hint) {
        if (listener != null) {
            // The input is cleared only when the listener returns true; with no listener or a
            // false result, the draft stays in the editor.
            if (listener.onHintChanged(hint)) {
                clearInput();
            }
        }
    }


    private class ReplyTextWatcher implements TextWatcher {

        private int changeStart, changeCount;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            changeStart = start;
            changeCount = count;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Re-evaluated after every edit, programmatic changes included, so the button tracks
            // the editor's current text.
            refreshSendState();
        }
    }


    protected void syncDraftText() {
        // Overwrites the hint text with the editor's full current text; panelHint must be
        // non-null, which the send handler checks first.
        panelHint.setHintText(editText.getText().toString());
    }

    private boolean hasContent() {
        return !TextUtils.isEmpty(panelHint.getHintText());
    }

    @Override
    protected void hideAll() {
        // Hides the panel as well as whatever super.hideAll hides, before super.hideAll tells the
        // listener it closed.
        hidePanel();
        super.hideAll();
    }

    public void refreshSendState() {
        setSendEnabled(editText);
    }

    protected void setSendEnabled(EditText editText) {
        sendButton.setEnabled(!TextUtils.isEmpty(editText.getText()));
    }

}
