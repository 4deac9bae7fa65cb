/*
 * Text options for a call-to-action button, extended with a background color and a corner value.
 * Its builder inherits the text settings and adds these two.
 */
package com.calrevel.nativead.template.option;

import com.calrevel.nativead.TextStyle;

public class CTAButtonOptions extends TextViewOptions {
  private int backgroundColor;
  private int corner;

  /**
   * The parent constructor copies the text settings first, then the two button-specific values are
   * read from the same builder.
   */
  protected CTAButtonOptions(Builder builder) {
    super(builder);
    corner = builder.corner;
    backgroundColor = builder.backgroundColor;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public int getCorner() {
    return corner;
  }

  public static class Builder extends TextViewOptions.Builder {
    /**
     * Both stay -1 when their setter is not called, and the getters then return that -1.
     */
    private int corner = -1, backgroundColor = -1;

    @Override public CTAButtonOptions build() {
      return new CTAButtonOptions(this);
    }

    public Builder setBackgroundColor(int backgroundColor) {
      this.backgroundColor = backgroundColor;
      return this;
    }

    public Builder setCorner(int corner) {
      this.corner = corner;
      return this;
    }

    /**
     * Overridden only to return this Builder type, so text setters can be chained before the
     * button setters, e.g. setTextSize(14).setCorner(8).
     */
    @Override public Builder setTextAllCaps(boolean textAllCaps) {
      super.setTextAllCaps(textAllCaps);
      return this;
    }

    @Override public Builder setTextColor(int textColor) {
      super.setTextColor(textColor);
      return this;
    }

    @Override public Builder setTextSize(int textSize) {
      super.setTextSize(textSize);
      return this;
    }

    @Override public Builder setTextStyle(TextStyle textStyle) {
      super.setTextStyle(textStyle);
      return this;
    }
  }
}
