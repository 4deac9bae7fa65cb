/*
 * Holds how a text view is styled: its style, size, color and all-caps flag. Settings are
 * collected on the Builder, which starts from fixed defaults, and copied into the options object
 * when build is called.
 */
package com.calrevel.nativead.template.option;

import android.content.Context;

import com.calrevel.nativead.TextStyle;

public class TextViewOptions {
  protected Context context;
  private TextStyle textStyle;
  private int textSize;
  private boolean textAllCaps;
  private int textColor;

  /**
   * Reads the builder's values once, so changing the builder after build does not affect this
   * object.
   */
  protected TextViewOptions(Builder builder) {
    textStyle = builder.textStyle;
    textColor = builder.textColor;
    textAllCaps = builder.textAllCaps;
    textSize = builder.textSize;
  }

  public int getTextColor() {
    return textColor;
  }

  public int getTextSize() {
    return textSize;
  }

  public TextStyle getTextStyle() {
    return textStyle;
  }

  public boolean isTextAllCaps() {
    return textAllCaps;
  }

  public static class Builder {
    /**
     * Defaults used when a setter is skipped: NORMAL style, no caps, and -1 for both size and
     * color.
     */
    private TextStyle textStyle = TextStyle.NORMAL;
    private int textSize = -1;
    private boolean textAllCaps = false;
    private int textColor = -1;

    public Builder() {
    }

    public TextViewOptions build() {
      return new TextViewOptions(this);
    }

    public Builder setTextAllCaps(boolean textAllCaps) {
      this.textAllCaps = textAllCaps;
      return this;
    }

    public Builder setTextColor(int textColor) {
      this.textColor = textColor;
      return this;
    }

    public Builder setTextSize(int textSize) {
      this.textSize = textSize;
      return this;
    }

    public Builder setTextStyle(TextStyle textStyle) {
      this.textStyle = textStyle;
      return this;
    }
  }
}
