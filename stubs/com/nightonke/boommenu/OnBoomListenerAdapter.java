// Stand-in for BoomMenu (com.nightonke.boommenu, not served): a plain menu button that holds
// buttons built from builders and reports clicks by index. Only the members the app calls.
package com.nightonke.boommenu;

import com.nightonke.boommenu.BoomButtons.BoomButton;

public class OnBoomListenerAdapter implements OnBoomListener {
  @Override public void onClicked(int index, BoomButton boomButton) {
  }

  @Override public void onBackgroundClick() {
  }
}
