/*
 * Immutable event carrying a count of selected items, fixed at construction and read back through
 * its only getter.
 */
package net.valvinex.callrecorder.event;

public class CrSelectedItemChangedEvent {
  private final int numberSelectedItem;

  public CrSelectedItemChangedEvent(int numberSelectedItem) {
    this.numberSelectedItem = numberSelectedItem;
  }

  public int getNumberSelectedItem() {
    return numberSelectedItem;
  }
}
