/*
 * Self-typed base for dialog themes that holds a layout id and two flags; alwaysShow and
 * forceUpdate switch a flag on and return the subclass type so calls can be chained.
 */
package net.valvinex.common.latestrelease;

public abstract class BaseTheme<T extends BaseTheme> {

  protected boolean forceUpdate = false;
  protected boolean alwaysShow = false;
  protected Integer layoutId;

  public BaseTheme(Integer layoutId) {
    this.layoutId = layoutId;
  }

  public T alwaysShow() {
    this.alwaysShow = true;
    return (T) this;
  }

  public T forceUpdate() {
    this.forceUpdate = true;
    return (T) this;
  }

  Integer getLayoutId() {
    return layoutId;
  }

  boolean isAlwaysShow() {
    return alwaysShow;
  }

  boolean isForceUpdate() {
    return forceUpdate;
  }
}
