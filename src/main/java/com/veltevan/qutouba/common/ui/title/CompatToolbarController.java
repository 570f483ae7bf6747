/*
 * Abstract TitleController backed by a CompatToolbar. The constructor applies the options, then
 * routes left and right label taps to the subclass's onLeftClick and onRightClick. The other
 * methods delegate to the toolbar's views and visibility.
 */
package com.veltevan.qutouba.common.ui.title;

import android.view.View;
import android.widget.TextView;

public abstract class CompatToolbarController implements TitleController {
  private final CompatToolbar toolbar;

  /**
   * 该方法中默认添加了左侧点击事件。
   * <p/> 须在子类中重载{@link #onLeftClick()} 来传递事件
   */
  public CompatToolbarController(CompatToolbar toolbar, TitleOptions titleOptions) {
    this.toolbar = toolbar;
    this.toolbar.setupWithOptions(titleOptions);
    // This replaces the left listener installed by setupWithOptions, so the left label no longer
    // reaches the up-arrow handler. The arrow itself keeps the toolbar's own click handling.
    this.toolbar.setOnLeftClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onLeftClick();
      }
    });

    this.toolbar.setOnRightClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onRightClick();
      }
    });
  }

  @Override
  public TextView getTitleView() {
    return toolbar.getTitleTextView();
  }

  @Override
  public void setTitle(String title) {
    toolbar.setTitle(title);
  }

  @Override
  public void setRightEnabled(boolean enable) {
    toolbar.getRightTextView().setEnabled(enable);
  }

  @Override
  public TextView getRightView() {
    return toolbar.getRightTextView();
  }

  @Override
  public void show() {
    toolbar.setVisibility(View.VISIBLE);
  }

  @Override
  public void hide() {
    toolbar.setVisibility(View.GONE);
  }
}
