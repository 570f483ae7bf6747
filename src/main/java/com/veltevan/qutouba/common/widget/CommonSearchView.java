/*
 * A search box built on the support SearchView that is kept expanded and styled from custom XML
 * attributes. Lifting a finger in the text field, or clicking the view itself, submits the current
 * query by clicking SearchView's built-in go button. While attached to an AppCompatActivity it
 * observes that activity's lifecycle and clears focus on pause. setIconified does nothing, and
 * forward or downward focus searches move focus here only when the text field already holds it.
 */
package com.veltevan.qutouba.common.widget;

import android.annotation.SuppressLint;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.common.R;
import com.veltevan.qutouba.common.util.ByteLengthFilter;

/**
 * <p>Description: 通用的搜索输入框[注意setIconified方法已经屏蔽了展开或折叠功能]</>
 */

@SuppressLint("RestrictedApi")
public class CommonSearchView extends SearchView implements GenericLifecycleObserver {

    /**
     * The SearchView's inner query field, found by id in initView; requestFocus, clearText,
     * setCustomFocusable and setMaxChineseLength all act on it.
     */
    private TextView searchText;

    public CommonSearchView(Context context) {
        super(context);
        initView(context, null);
    }

    public CommonSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CommonSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        //屏蔽控件的EditText边框
        findViewById(R.id.search_edit_frame).setBackground(null);
        searchText = findViewById(R.id.search_src_text);

        //默认本输入框是展开状态
        onActionViewExpanded();

        // Returning false leaves the touch to the text field, so it still gets focus and cursor
        // handling; the listener only adds a click on finger-up.
        searchText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Inside this anonymous listener, performClick resolves to the search view's
                    // own method, not the text field's, so it fires the submit listener set below.
                    performClick();
                }

                return false;
            }
        });

        // Every click on the view, including the one relayed from the text field, submits; a
        // caller that later sets its own click listener replaces this and loses that submit.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });

        // resolve custom variables
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonSearchView);
        // get custom search icon
        Drawable customIcon = typeArray.getDrawable(R.styleable.CommonSearchView_custom_search_icon);
        // get main text size
        int textMainSize = typeArray.getDimensionPixelSize(R.styleable.CommonSearchView_custom_text_size, getResources().getDimensionPixelSize(R.dimen.sp_size_14));
        //get main content text color
        int textMainColor = typeArray.getColor(R.styleable.CommonSearchView_custom_text_color, getResources().getColor(R.color.black));
        //get hint text color
        int textMainColorHint = typeArray.getColor(R.styleable.CommonSearchView_custom_text_color_hint, getResources().getColor(R.color.color_aaaaaa_content_text));
        // The unit is pixels because getDimensionPixelSize has already converted the attribute;
        // passing the value as sp would scale it a second time.
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMainSize);
        searchText.setTextColor(textMainColor);
        searchText.setHintTextColor(textMainColorHint);
        // Recycled only after every attribute has been read; the icon drawable has already been
        // taken out, so it is still usable below.
        typeArray.recycle();

        // When the custom_search_icon attribute is absent, customIcon is null and
        // setImageDrawable(null) leaves this image view empty.
        ImageView searchIcon = findViewById(R.id.custom_search);
        // set defined drawable to icon
        searchIcon.setImageDrawable(customIcon);

        // This copies the query hint the SearchView holds at construction time straight onto the
        // inner field.
        searchText.setHint(getQueryHint());
    }

    /**
     * Submits by clicking the built-in submit button, so SearchView's own submit handling and its
     * query listener run.
     */
    public final void submitSearch() {
        findViewById(R.id.search_go_btn).performClick();
    }

    /**
     * The override is empty, so any call, from callers or from SearchView's own code, leaves the
     * iconified or expanded state as it is.
     */
    @Override
    public void setIconified(boolean iconify) {
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // For a forward or downward focus search, this view takes focus
        // only if its text box already has it. Otherwise it returns true without moving focus
        // anywhere.
        if (direction == FOCUS_DOWN || direction == FOCUS_FORWARD) {
            if (searchText.isFocused()) {
                return super.requestFocus(direction, previouslyFocusedRect);
            } else {
                return true;
            }
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    /**
     * The observer is registered only when the view's context is the activity itself; a wrapped
     * context is not unwrapped, so clearing focus on pause does not happen then.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //当前View与APPCompatActivity绑定，用来监听当前Activity生命周期变化
        if (getContext() != null && getContext() instanceof AppCompatActivity) {
            ((AppCompatActivity) getContext()).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // This uses the same check as onAttachedToWindow, so each add is matched by a remove and
        // the activity's lifecycle does not keep hold of a detached view.
        if (getContext() != null && getContext() instanceof AppCompatActivity) {
            ((AppCompatActivity) getContext()).getLifecycle().removeObserver(this);
        }
    }

    /**
     * Only ON_PAUSE is acted on; every other lifecycle event is ignored.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

        //Activity暂停时清除焦点
        if (event == Lifecycle.Event.ON_PAUSE) {
            clearFocus();
        }
    }

    /**
     * The field is emptied directly first, then the built-in close button is clicked so that
     * SearchView's own close handling also runs.
     */
    public void clearText() {
        searchText.setText("");

        //清空文字
        findViewById(R.id.search_close_btn).performClick();
    }

    /**
     * Only the inner text field's focusability changes; the search view itself is not touched.
     */
    public void setCustomFocusable(boolean canFocusable) {
        searchText.setFocusable(canFocusable);
    }

    /**
     * Each call replaces all input filters on the field with a single ByteLengthFilter, so any
     * filter set earlier is dropped.
     */
    public void setMaxChineseLength(int maxChineseLength) {
        if (searchText != null) {
            searchText.setFilters(new InputFilter[]{
                    new ByteLengthFilter(maxChineseLength)
            });
        }
    }
}
