// Stand-in for BoomMenu (com.nightonke.boommenu, not served): a plain menu button that holds
// buttons built from builders and reports clicks by index. Only the members the app calls.
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
  /**
   * Just one of BoomMenu's places.
   */
  SC_6_3
}
