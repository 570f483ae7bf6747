/*
 * Abstract TitleController over an AppCompat Toolbar whose layout contains text views with the ids
 * left_action, custom_title and right_action. The constructor fills them from TitleOptions. Left
 * taps call onLeftClick only when homeAsUpEnabled is set, and right taps always call onRightClick.
 * setTitle shortens long titles to fit the bar.
 */
package com.veltevan.qutouba.common.ui.title;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltevan.qutouba.common.R;

public abstract class ToolbarTitleController implements TitleController {
  /**
   * Titles longer than this are cut. A 20-character title becomes its first 12 characters plus
   * "...", 15 in total; a 13-character title is kept unchanged.
   */
  public static final int MAX_TITLE_LENGTH = 13;

  private final Toolbar toolbar;
  private TextView leftView;
  private TextView titleView;
  private TextView rightView;

  public ToolbarTitleController(Toolbar toolbar, TitleOptions titleOptions) {
    this.toolbar = toolbar;
    // A null toolbar skips all setup and leaves the three views null.
    if (this.toolbar == null) return;

    leftView = (TextView) toolbar.findViewById(R.id.left_action);
    titleView = (TextView) toolbar.findViewById(R.id.custom_title);
    rightView = (TextView) toolbar.findViewById(R.id.right_action);

    // Without left text in the options, the label keeps the text from the layout.
    if (!TextUtils.isEmpty(titleOptions.leftText)) {
      leftView.setText(titleOptions.leftText);
    }
    if (titleOptions.hideUpIndicator) {
      // All four compound drawables of the left label are cleared, not only one side.
      leftView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
    titleView.setText(titleOptions.title);
    if (titleOptions.homeAsUpEnabled) {
      leftView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onLeftClick();
        }
      });
    }
    // A rightIcon of 0 sets no drawable. The relative variant puts any icon at the end side, which
    // is the left in right-to-left layouts.
    rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, titleOptions.rightIcon, 0);
    rightView.setText(titleOptions.rightText);

    rightView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onRightClick();
      }
    });
  }


  @Override
  public TextView getTitleView() {
    return titleView;
  }

  @Override
  public void setTitle(String title) {
    // A null title leaves the current text in place.
    if (title == null) return;

    if (title.length() > MAX_TITLE_LENGTH) {
      title = title.substring(0, MAX_TITLE_LENGTH - 1) + "...";
    }
    titleView.setText(title);
  }

  @Override
  public void setRightEnabled(boolean enable) {
    if (rightView != null) {
      rightView.setEnabled(enable);
    }
  }

  @Override
  public TextView getRightView() {
    return rightView;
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
