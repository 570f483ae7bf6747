/*
 * A title bar view that inflates its own layout: a status-bar spacer, a background, a centred
 * title, left and right labels and an up arrow. Every constructor runs initViews, which looks up
 * the children and sizes the spacer to the system status bar height on KitKat and later, hiding it
 * below that. A tap on the up arrow goes to a caller-supplied listener if one is set, and
 * otherwise to onBackPressed of the hosting activity. setupWithOptions applies a TitleOptions in
 * one call: title, theme colours, left label, background, arrow visibility and right text.
 */
package com.veltevan.qutouba.common.ui.title;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.common.R;
import com.veltevan.qutouba.common.statusbar.AppInitializer;

public class CompatToolbar extends RelativeLayout {
  private View compactBackground;
  private View statusBarBackground;
  private View toolbarContainer;
  private TextView titleTextView;
  private TextView leftTextView;
  private TextView rightTextView;
  private CharSequence title;
  private View statusBar;
  private RelativeLayout toolbarLayout;

  private ImageView upIndicator;
  private View.OnClickListener upIndicatorListener;

  /**
   * This does nothing unless the context is an AppCompatActivity itself. A wrapped context fails
   * the instanceof test.
   */
  private OnClickListener defaultBackListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (getContext() instanceof AppCompatActivity) {
        ((AppCompatActivity) getContext()).onBackPressed();
      }
    }
  };

  /**
   * upIndicatorListener is read at click time, so setting it later takes effect without rebinding
   * the arrow.
   */
  private OnClickListener upIndicatorClickHandler = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (upIndicatorListener != null) {
        upIndicatorListener.onClick(v);
      } else {
        defaultBackListener.onClick(v);
      }
    }
  };



  public CompatToolbar(Context context) {
    super(context);
    initViews();
  }

  public CompatToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public CompatToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CompatToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews();
  }


  private void initViews() {
    inflate(getContext(), R.layout.widget_compat_toolbar, this);
    compactBackground = findViewById(R.id.compat_toolbar_bg);
    statusBarBackground = findViewById(R.id.compat_toolbar_bg_status_bar);
    toolbarContainer = findViewById(R.id.compat_toolbar_bg_toolbar_layout);
    titleTextView = (TextView) findViewById(R.id.compat_toolbar_title);
    // The title width is the screen width minus DensityUtil.dp2px(210f). It is set as both minimum
    // and maximum, so the title keeps one width whatever its length. If the screen is 1080 and the
    // allowance is 630, the title is 450 wide.
    final int titleMaxWidth = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(210f);
    titleTextView.setMaxWidth(titleMaxWidth);
    titleTextView.setMinWidth(titleMaxWidth);
    leftTextView = (TextView) findViewById(R.id.compat_toolbar_left);
    rightTextView = (TextView) findViewById(R.id.compat_toolbar_right);
    statusBar = findViewById(R.id.compat_toolbar_status_bar);
    toolbarLayout = (RelativeLayout) findViewById(R.id.compat_toolbar_layout);
    upIndicator = (ImageView) findViewById(R.id.compat_toolbar_up_indicator);
    upIndicator.setOnClickListener(upIndicatorClickHandler);
    // This has to run after the lookups above, because it sizes the statusBar and
    // statusBarBackground views found there.
    updateStatusBar();
  }

  private void updateStatusBar() {
    if (statusBar == null) {
      return;
    }

    if (isPreKitKat()) {
      statusBar.setVisibility(View.GONE);
      statusBarBackground.setVisibility(View.GONE);
      return;
    }

    int statusBarHeight = DensityUtil.getStatusBarHeight(getContext());
    setViewHeight(statusBar, statusBarHeight);
    setViewHeight(statusBarBackground, statusBarHeight);
  }

  /**
   * The view must already have layout params from inflation; this only changes their height.
   */
  private void setViewHeight(View view, int height) {
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    layoutParams.height = height;
    view.setLayoutParams(layoutParams);
  }

  public void setBackgroundAlpha(float alpha) {
    if (compactBackground != null) {
      compactBackground.setAlpha(alpha);
    }
  }

  public void setTitleAlpha(float alpha) {
    if (getTitleTextView() != null) {
      getTitleTextView().setAlpha(alpha);
    }
  }

  /**
   * Only the background child is coloured, not this layout, so the status-bar spacer and children
   * keep their own colours.
   */
  @Override
  public void setBackgroundColor(int color) {
    getCompactBackground().setBackgroundColor(color);
  }

  public void setTitle(CharSequence title) {
    this.title = title;
    if (titleTextView != null) {
      titleTextView.setText(title);
    }
  }

  public CharSequence getTitle() {
    return this.title;
  }

  /**
   * Null or empty text hides the label; any other text shows it.
   */
  public void setLeftText(CharSequence text) {
    if (leftTextView != null) {
      leftTextView.setText(text);
      leftTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
  }

  /**
   * The arrow and the left label are shown or hidden together, so this can hide a label that
   * setLeftText just made visible.
   */
  public void setHomeAsUpIndicator(boolean show) {
    upIndicator.setVisibility(show ? VISIBLE : GONE);
    leftTextView.setVisibility(show ? VISIBLE : GONE);
  }

  public void setRightText(CharSequence text) {
    if (rightTextView != null) {
      rightTextView.setText(text);
      rightTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
  }

  public void setOnTitleClickListener(OnClickListener listener) {
    if (titleTextView != null) {
      titleTextView.setOnClickListener(listener);
    }
  }

  private static boolean isPreKitKat() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
  }

  /**
   * This computes the height without an instance. On KitKat and later it adds the status bar to
   * the action bar dimension, for example 48 + 24 = 72.
   */
  public static int getToolbarHeight(Context context) {
    final int actionBarHeight = (int)context.getResources().getDimension(R.dimen.action_bar_height);
    return isPreKitKat() ? actionBarHeight : actionBarHeight + DensityUtil.getStatusBarHeight(context);
  }

  public void setOnRightClickListener(OnClickListener listener) {
    if (rightTextView != null) {
      rightTextView.setOnClickListener(listener);
    }
  }

  public void setOnLeftClickListener(OnClickListener listener) {
    if (leftTextView != null) {
      leftTextView.setOnClickListener(listener);
    }
  }

  public void setTitleBackground(Drawable title) {
    if (titleTextView != null) {
      ViewCompat.setBackground(titleTextView, title);
    }
  }

  protected View getCompactBackground() {
    return compactBackground;
  }

  public TextView getLeftTextView() {
    return leftTextView;
  }

  public TextView getRightTextView() {
    return rightTextView;
  }

  public TextView getTitleTextView() {
    return titleTextView;
  }

  protected View getStatusBar() {
    return statusBar;
  }

  public RelativeLayout getToolbarLayout() {
    return toolbarLayout;
  }

  public View getUpIndicator() {
    return upIndicator;
  }

  public void setDisplayHomeAsUpEnabled(boolean displayHomeAsUpEnabled) {
    setHomeAsUpIndicator(displayHomeAsUpEnabled);
  }

  public void setOnUpIndicatorClickListener(OnClickListener onUpIndicatorClickListener) {
    this.upIndicatorListener = onUpIndicatorClickListener;
  }

  /**
   * Both the inner toolbar layout and the background container change visibility; this view's own
   * visibility is left as is.
   */
  public void setToolbarVisibility(int visibility) {
    getToolbarLayout().setVisibility(visibility);
    toolbarContainer.setVisibility(visibility);
  }

  /**
   * This returns the dispatching handler, not the caller's listener, so invoking it behaves
   * exactly like tapping the arrow.
   */
  public OnClickListener getUpIndicatorListener() {
    return upIndicatorClickHandler;
  }

  public void setDarkTheme(boolean isDark) {
    final int textColor;
    final int backgroundColor;
    final int upIndicatorRes;
    if (isDark) {
      textColor = ContextCompat.getColor(getContext(), R.color.white);
      backgroundColor = ContextCompat.getColor(getContext(), R.color.color_4b9cff);
      upIndicatorRes = R.drawable.white_back_icon;
    } else {
      backgroundColor = ContextCompat.getColor(getContext(), R.color.white);
      textColor = ContextCompat.getColor(getContext(), R.color.color_4b9cff);
      upIndicatorRes = R.drawable.black_back_icon;
      // Only the light branch touches the status-bar spacer. Switching back to dark does not reset
      // its colour.
      if (statusBar != null && !isPreKitKat() && !AppInitializer.isStatusBarSupported()) {
        statusBar.setBackgroundColor(ContextCompat.getColor(getContext(),
            R.color.black_opacity_30));
      }
    }

    // This goes through the overridden setBackgroundColor, so only the background child changes.
    setBackgroundColor(backgroundColor);
    getLeftTextView().setTextColor(textColor);
    getTitleTextView().setTextColor(textColor);
    getRightTextView().setTextColor(textColor);
    upIndicator.setImageResource(upIndicatorRes);
  }

  public void setupWithOptions(TitleOptions options) {
    setTitle(options.title);
    setDarkTheme(options.darkTheme);
    // The left click forwards to the up handler. Controllers may replace this listener after
    // setup. Without a left text in the options the label reads "返回".
    setLeftText(TextUtils.isEmpty(options.leftText) ? "返回" : options.leftText);
    setOnLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        upIndicatorClickHandler.onClick(v);
      }
    });
    // A zero value means unset. When both fields are set, the colour is applied after the resource
    // and replaces it.
    if (options.backgroundRes != 0) {
      getCompactBackground().setBackgroundResource(options.backgroundRes);
    }
    if (options.backgroundColor != 0) {
      getCompactBackground().setBackgroundColor(options.backgroundColor);
    }
    // This runs after setLeftText, so when the arrow is off, the left label is hidden even though
    // it has text.
    setHomeAsUpIndicator(options.homeAsUpEnabled && !options.hideUpIndicator);
    // Null or empty right text hides the right label.
    setRightText(options.rightText);
  }
}
