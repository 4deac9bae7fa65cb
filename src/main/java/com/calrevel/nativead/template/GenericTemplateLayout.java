/*
 * Holds the styling for a native ad template: a background color, text options for the title and
 * body, and options for the call-to-action button. Values are collected on the nested Builder and
 * copied once into the layout's fields by the constructor, so a layout does not change after it is
 * built.
 */
package com.calrevel.nativead.template;

import com.calrevel.nativead.template.option.CTAButtonOptions;
import com.calrevel.nativead.template.option.TextViewOptions;

public class GenericTemplateLayout {
  private TextViewOptions bodyTextViewOptions;
  private int backgroundColor;
  private CTAButtonOptions ctaButtonOptions;
  private TextViewOptions titleTextViewOptions;

  /**
   * Copies every value from the builder. A setter that was never called leaves 0 for the color and
   * null for that options object.
   */
  protected GenericTemplateLayout(Builder builder) {
    backgroundColor = builder.backgroundColor;
    titleTextViewOptions = builder.titleTextViewOptions;
    bodyTextViewOptions = builder.bodyTextViewOptions;
    ctaButtonOptions = builder.ctaButtonOptions;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public TextViewOptions getBodyTextViewOptions() {
    return bodyTextViewOptions;
  }

  public CTAButtonOptions getCtaButtonOptions() {
    return ctaButtonOptions;
  }

  public TextViewOptions getTitleTextViewOptions() {
    return titleTextViewOptions;
  }

  /**
   * Protected, so code outside the package and subclasses builds a layout through a subclass
   * builder such as the banner one.
   */
  protected static class Builder {
    private int backgroundColor;
    private TextViewOptions titleTextViewOptions;
    private TextViewOptions bodyTextViewOptions;
    private CTAButtonOptions ctaButtonOptions;

    public Builder() {
    }

    public GenericTemplateLayout build() {
      return new GenericTemplateLayout(this);
    }

    public Builder setBackgroundColor(int color) {
      backgroundColor = color;
      return this;
    }

    public Builder setBodyTextViewOptions(TextViewOptions bodyTextViewOptions) {
      this.bodyTextViewOptions = bodyTextViewOptions;
      return this;
    }

    public Builder setCtaButtonOptions(CTAButtonOptions ctaButtonOptions) {
      this.ctaButtonOptions = ctaButtonOptions;
      return this;
    }

    public Builder setTitleTextViewOptions(TextViewOptions titleTextViewOptions) {
      this.titleTextViewOptions = titleTextViewOptions;
      return this;
    }
  }
}
