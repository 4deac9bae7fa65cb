/*
 * Parcelable bundle of text styling: a color, a size, an all-caps flag, a gravity and a background
 * drawable id. For the accept button, ObSplashActivity reads the color, size and background as
 * resource ids and replaces values of zero or less with defaults.
 */
package net.valvinex.support.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

public class TextConfig implements Parcelable {

  private int textColor;
  private int textSize;
  private boolean isAllCaps;
  /**
   * Centered unless the four-argument constructor passes another gravity.
   */
  private int gravity = Gravity.CENTER;
  private int backgroundRes;

  public TextConfig() {
  }

  public TextConfig(int textColor, int textSize, boolean isAllCaps, int gravity) {
    this.textColor = textColor;
    this.textSize = textSize;
    this.isAllCaps = isAllCaps;
    this.gravity = gravity;
  }

  /**
   * Reads the fields in the same order writeToParcel writes them; changing one side without the
   * other misreads every later field.
   */
  private TextConfig(Parcel in) {
    textColor = in.readInt();
    textSize = in.readInt();
    // The boolean travels as one byte, 1 for true and 0 for false.
    isAllCaps = in.readByte() != 0;
    gravity = in.readInt();
    backgroundRes = in.readInt();
  }

  public static final Creator<TextConfig> CREATOR = new Creator<TextConfig>() {
    @Override
    public TextConfig createFromParcel(Parcel in) {
      return new TextConfig(in);
    }

    @Override
    public TextConfig[] newArray(int size) {
      return new TextConfig[size];
    }
  };

  public int getTextColor() {
    return textColor;
  }

  public int getTextSize() {
    return textSize;
  }

  public boolean isAllCaps() {
    return isAllCaps;
  }

  public int getGravity() {
    return gravity;
  }

  int getBackgroundRes() {
    return backgroundRes;
  }

  public TextConfig setBackgroundRes(int backgroundRes) {
    this.backgroundRes = backgroundRes;
    return this;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(textColor);
    dest.writeInt(textSize);
    dest.writeByte((byte) (isAllCaps ? 1 : 0));
    dest.writeInt(gravity);
    dest.writeInt(backgroundRes);
  }

  @Override
  public String toString() {
    // backgroundRes is not included in this text.
    return "TextConfig{"
        + "textColor="
        + textColor
        + ", textSize="
        + textSize
        + ", isAllCaps="
        + isAllCaps
        + ", gravity="
        + gravity
        + '}';
  }
}
