/*
 * Title bar contract: implementations react to left and right taps and expose the title and right
 * views, title text, right enabled state and visibility.
 */
package com.veltevan.qutouba.common.ui.title;

import android.widget.TextView;

public interface TitleController {
  void onLeftClick();
  void setTitle(String title);
  void setRightEnabled(boolean enable);
  void onRightClick();
  TextView getTitleView();
  TextView getRightView();
  void show();
  void hide();
}
