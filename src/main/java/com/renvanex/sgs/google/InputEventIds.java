package com.renvanex.sgs.google;

/**
 * Identifiers to represent different input events.
 */
public enum InputEventIds {
  /**
   * The ordinal is used as the action id in MyInputMapProvider, so reordering the constants
   * changes the ids.
   */
  EXIT
}
