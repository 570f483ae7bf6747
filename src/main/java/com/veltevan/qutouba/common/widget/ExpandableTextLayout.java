/*
 * A vertical layout of an inflated content text and a toggle label, where the content is capped at
 * COLLAPSED_LINES with an end ellipsis while collapsed and unlimited while expanded. After each
 * measure it decides whether the toggle shows and what it says. While collapsed, the toggle offers
 * expansion only when the content's text differs from its layout's text. While expanded, it offers
 * collapsing only when the content has more than COLLAPSED_LINES lines. Clicking the toggle calls
 * setExpand, which changes the line cap and so leads to another measure that updates the toggle.
 */
package com.veltevan.qutouba.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.Logger;
import com.veltevan.qutouba.common.R;
import com.veltevan.qutouba.common.util.TouchUtils;

public class ExpandableTextLayout extends LinearLayoutCompat {

    private static final String TAG = ExpandableTextLayout.class.getSimpleName();

    /**
     * This one value is both the collapsed max-line cap and the line count above which the
     * collapse toggle appears.
     */
    public static final int COLLAPSED_LINES = 4;

    private boolean expanded = false;

    private TextView content;
    private TextView toggle;

    public static final String EXPAND_TEXT = "查看全文";
    public static final String COLLAPSE_TEXT = "收起";

    /**
     * When false, onMeasure returns before touching the toggle.
     */
    private boolean expandable = true;

    public ExpandableTextLayout(Context context) {
        super(context);
        initView();
    }

    public ExpandableTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandableTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.expandable_text_layout_cotent, this, true);
        content = findViewById(R.id.content);
        toggle = findViewById(R.id.toggle);

        setOrientation(VERTICAL);

        // This must follow the findViewById calls, since setExpand sets the max lines on content.
        setExpand(false);

        content.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the content has a layout and line count for the current width before
        // the toggle is decided.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!expandable) {
            // With expansion disabled, the toggle keeps whatever visibility and text it last had.
            return;
        }

        if (expanded) {
            if (content.getLineCount() > COLLAPSED_LINES) {
                toggle.setVisibility(VISIBLE);
                toggle.setText(COLLAPSE_TEXT);
                // A new listener is created on every measure pass and replaces the previous one.
                toggle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setExpand(false);
                    }
                });
            } else {
                toggle.setVisibility(GONE);
            }
        } else {
            // Before the content's first layout there is no Layout object, so the toggle is hidden
            // for this pass.
            if (null == content.getLayout()) {
                Logger.debug(TAG, "content.getLayout() == null when text is " + content.getText());
                toggle.setVisibility(GONE);
                return;
            }

            // Equal texts mean nothing was cut off, so there is nothing to expand.
            if (TextUtils.equals(content.getText(), content.getLayout().getText())) {
                toggle.setVisibility(GONE);
            } else {
                toggle.setVisibility(VISIBLE);
                toggle.setText(EXPAND_TEXT);
                toggle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setExpand(true);
                    }
                });
            }
        }
    }

    /**
     * 设置是否可以展开
     *
     * @param expandable 是否可以展开
     */
    public void setEnableExpandable(boolean expandable) {
        // This neither remeasures nor changes the line cap; the new value takes effect on the next
        // measure.
        this.expandable = expandable;
    }

    /**
     * setMaxLines on the content makes the TextView ask for a new layout, which reaches onMeasure
     * here and refreshes the toggle.
     */
    public void setExpand(boolean expand) {
        expanded = expand;
        if (expand) {
            content.setMaxLines(Integer.MAX_VALUE);
        } else {
            content.setMaxLines(COLLAPSED_LINES);
        }
    }

    public TextView getContent() {
        return content;
    }

    public TextView getToggle() {
        return toggle;
    }

    /**
     * Each call also installs the object returned by TouchUtils.getInstance() as the content's
     * touch listener, replacing any listener set earlier.
     */
    public final void setText(CharSequence text) {
        getContent().setText(text);
        getContent().setOnTouchListener(TouchUtils.getInstance());
    }
}
