/*
 * Mutable settings read by CompatToolbar.setupWithOptions and ToolbarTitleController. By default
 * the up arrow is shown with the dark theme. A zero icon, resource or colour means none.
 */
package com.veltevan.qutouba.common.ui.title;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

public class TitleOptions {
  public String title;
  public String rightText;
  public String leftText;
  public boolean homeAsUpEnabled = true;
  public boolean hideUpIndicator = false;
  public int rightIcon;
  public boolean darkTheme = true;
  @DrawableRes
  public int backgroundRes;
  @ColorInt
  public int backgroundColor;
}
