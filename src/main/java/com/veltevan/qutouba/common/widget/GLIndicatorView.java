/*
 * A tab strip bound to a ViewPager, with a rounded bar indicator drawn along its bottom.
 * setViewPager adds one equal-weight TextView per adapter page, titled from the adapter, and
 * listens for page changes. Scroll callbacks move the indicator, and selection callbacks mark the
 * matching tab as selected. The tab width is the view width divided by the tab count, recomputed
 * on size changes and after binding. The indicator's x is the page position times the tab width
 * plus the scroll fraction, offset so the bar is centered in its tab. Subclasses can change
 * behavior through onInitialize, addTab, getTabGravity, createTabLayoutParams, updateLayout and
 * updateOffset.
 */
package com.veltevan.qutouba.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.common.R;

/**
 * <p>Description: 自定义Indicator实现</p>
 */

public class GLIndicatorView extends LinearLayout {

    /**
     * Pixel width of one tab; it stays 0 until updateLayout runs with at least one tab.
     */
    protected float tabWidth;
    /**
     * Start of the current tab slot in pixels, set by updateOffset from the page position and
     * scroll fraction.
     */
    protected float indicatorX;
    /**
     * Gap from a tab's left edge to the indicator, which centers the bar within the tab.
     */
    protected float indicatorOffset;
    /**
     * Set from the adapter count in initTabs; it is 0 until setViewPager is called.
     */
    protected int tabCount;
    protected ViewPager viewPager;
    protected int indicatorColor;
    protected ColorStateList textColor;
    protected float textSize;
    protected Paint paint;
    private Path indicatorPath;

    /**
     * These defaults are used as raw pixels when the XML attributes are absent; they are not
     * scaled by density.
     */
    protected float indicatorWidth = 45;
    protected float indicatorHeight = 10;
    protected float indicatorRadius = 3;
    /**
     * Evaluated once, when the class is first loaded.
     */
    public static final int DRAWABLE_PADDING = DensityUtil.dp2px(4);

    public GLIndicatorView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public GLIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public GLIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GLIndicatorView);

        indicatorColor = typedArray.getColor(R.styleable.GLIndicatorView_indicator_color, getResources().getColor(R.color.white));

        textColor = typedArray.getColorStateList(R.styleable.GLIndicatorView_text_color);
        // The default is 14sp converted to pixels for the current display.
        textSize = typedArray.getDimensionPixelSize(R.styleable.GLIndicatorView_text_size, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));

        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.GLIndicatorView_indicator_width, (int) indicatorWidth);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.GLIndicatorView_indicator_height, (int) indicatorHeight);
        indicatorRadius = typedArray.getDimensionPixelSize(R.styleable.GLIndicatorView_indicator_radius, (int) indicatorRadius);

        typedArray.recycle();

        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(indicatorColor);
        // CornerPathEffect rounds the corners of the indicator path by indicatorRadius.
        paint.setPathEffect(new CornerPathEffect(indicatorRadius));
        paint.setStyle(Paint.Style.FILL);

        indicatorPath = new Path();

        // This hook runs inside the constructor, before a subclass's own constructor body and
        // field initializers have run. Any change it makes to indicatorWidth or indicatorHeight is
        // included in the path built next.
        onInitialize();
        // The path is built once from the current width and height; later changes to either are
        // not reflected in the drawn bar.
        buildIndicatorPath();

        //选中ViewPager当前的tab
        post(new Runnable() {
            // Runs after construction has returned. Without a pager yet there is nothing to
            // select; setViewPager selects the current tab itself.
            @Override
            public void run() {
                if (viewPager != null) {
                    selectTab(viewPager.getCurrentItem());
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    /**
     * Does nothing while there are no tabs (before setViewPager, or with no pages). Both operands
     * are int, so the division truncates. For example, 1000 / 3 gives 333. With indicatorWidth 45,
     * offset = (333 - 45) / 2 = 144.
     */
    protected void updateLayout() {
        if (tabCount == 0) {
            return;
        }
        tabWidth = getWidth() / tabCount;
        indicatorOffset = (tabWidth - indicatorWidth) / 2;
    }

    private void buildIndicatorPath() {
        // The rectangle extends from y = 0 upward to -indicatorHeight, so it sits above whatever
        // origin the canvas is translated to.
        indicatorPath.moveTo(0, 0);
        indicatorPath.lineTo(indicatorWidth, 0);
        indicatorPath.lineTo(indicatorWidth, -indicatorHeight);
        indicatorPath.lineTo(0, -indicatorHeight);
        indicatorPath.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // The origin is 2 px below the bottom edge. Example: with view height 100 and
        // indicatorHeight 10, the bar covers y 92 to 102, so its lowest 2 px fall outside the
        // view.
        canvas.translate(indicatorOffset + indicatorX, getHeight() + 2);
        canvas.drawPath(indicatorPath, paint);
        canvas.restore();

        // The indicator is drawn before the children, so tab text is painted on top of it.
        super.dispatchDraw(canvas);
    }

    public void moveIndicator(final int position, float positionOffset, int positionOffsetPixels) {
        updateOffset(position, positionOffset);
        invalidate();
    }

    protected void updateOffset(int position, float positionOffset) {
        // Example: tabWidth 333, position 1 and positionOffset 0.5 give 333 + 166.5 = 499.5.
        indicatorX = position * tabWidth + tabWidth * positionOffset;
    }

    /**
     * The pager needs an adapter set before this call, because initTabs reads its count and
     * titles. Each call adds another page listener.
     */
    public void setViewPager(final ViewPager pager) {
        viewPager = pager;
        initTabs();

        //监听viewpage 事件
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                moveIndicator(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Posted so that the width is read on a later turn of the message loop. updateLayout runs
        // first so tabWidth is set before the indicator is placed.
        post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
                moveIndicator(pager.getCurrentItem(), 0, 0);
                selectTab(pager.getCurrentItem());
            }
        });
    }

    /**
     * 默认选中指定位置
     *
     * @param selectIndex 选中的位置
     */
    public void selectTab(int selectIndex) {
        // Indices are child indices, so they line up with pages only when the tab TextViews are
        // the only children.
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child instanceof TextView) {
                ((TextView) child).setSelected(index == selectIndex);
            }
        }
    }

    private void initTabs() {
        // The count is read once; later changes to the adapter are not reflected. Tabs are
        // appended after any existing children, and nothing here removes earlier ones.
        tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i);
        }
    }

    public int getTabCount() {
        return tabCount;
    }

    protected void onInitialize() {

    }


    protected void addTab(final int index) {
        TextView textView = new TextView(getContext());

        textView.setLayoutParams(createTabLayoutParams(index));
        // Each tab gets 15dp of horizontal padding on both sides.
        textView.setPadding(DensityUtil.dp2px(15), 0, DensityUtil.dp2px(15), 0);

        textView.setText(viewPager.getAdapter().getPageTitle(index));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setCompoundDrawablePadding(DRAWABLE_PADDING);
        textView.setGravity(getTabGravity(index));
        // The click only changes the page; the tab selection and indicator then follow through the
        // page-change listener.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });

        addView(textView);
    }

    /**
     * An index at or beyond the child count is ignored. Each argument is a drawable resource id,
     * where 0 leaves that side empty.
     */
    public void setTabDrawables(int index, int left, int top, int right, int bottom) {
        if (index >= getChildCount()) {
            return;
        }
        View view = getChildAt(index);
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    protected int getTabGravity(int index) {
        return Gravity.CENTER;
    }

    /**
     * A zero width with weight 1 splits the strip equally, which matches the width / tabCount that
     * the indicator math assumes.
     */
    protected LayoutParams createTabLayoutParams(int index) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.width = 0;
        lp.weight = 1;

        return lp;
    }

    /**
     * 设置tab的文字
     *
     * @param index 位置
     * @param title 文字
     */
    public void setTabTitle(int index, String title) {
        // An index at or beyond the child count is ignored.
        if (index >= getChildCount()) {
            return;
        }
        View view = getChildAt(index);
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
    }
}
