/*
 * Banner variant of the generic template layout. It adds no fields and exists to give callers a
 * public builder whose build returns this type.
 */
package com.calrevel.nativead.template;

import com.calrevel.nativead.template.option.CTAButtonOptions;
import com.calrevel.nativead.template.option.TextViewOptions;

public class NativeBannerLayout extends GenericTemplateLayout {

  /**
   * Private, so the nested Builder is the only way to create one.
   */
  private NativeBannerLayout(Builder builder) {
    super(builder);
  }

  public static class Builder extends GenericTemplateLayout.Builder {

    @Override public NativeBannerLayout build() {
      return new NativeBannerLayout(this);
    }

    /**
     * Each override narrows the return type to this Builder, so a chain such as
     * setBackgroundColor(c).setTitleTextViewOptions(o).build() ends in a NativeBannerLayout rather
     * than the base type.
     */
    @Override public Builder setBackgroundColor(int color) {
      super.setBackgroundColor(color);
      return this;
    }

    @Override public Builder setBodyTextViewOptions(TextViewOptions bodyTextViewOptions) {
      super.setBodyTextViewOptions(bodyTextViewOptions);
      return this;
    }

    @Override public Builder setCtaButtonOptions(CTAButtonOptions ctaButtonOptions) {
      super.setCtaButtonOptions(ctaButtonOptions);
      return this;
    }

    @Override public Builder setTitleTextViewOptions(TextViewOptions titleTextViewOptions) {
      super.setTitleTextViewOptions(titleTextViewOptions);
      return this;
    }
  }
}
