// Stand-in for BoomMenu (com.nightonke.boommenu, not served): a plain menu button that holds
// buttons built from builders and reports clicks by index. Only the members the app calls.
package com.nightonke.boommenu;

import com.nightonke.boommenu.BoomButtons.BoomButton;

/**
 * Lacks BoomMenu's onBoomWillShow, onBoomDidShow, onBoomWillHide and onBoomDidHide callbacks.
 */
public interface OnBoomListener {
  /** A button of the open menu was clicked; index follows the order the buttons were added. */
  void onClicked(int index, BoomButton boomButton);

  /** The open menu was clicked outside its buttons (its background): it closes without a choice. */
  void onBackgroundClick();
}
