// Stand-in for BoomMenu (com.nightonke.boommenu, not served): a plain menu button that holds
// buttons built from builders and reports clicks by index. Only the members the app calls.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Rect;

public abstract class BoomButtonBuilder {
  int normalImageRes;
  String normalText;
  Rect imagePadding;

  public abstract BoomButton build(Context context);
}
