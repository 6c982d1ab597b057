// Stand-in for BoomMenu (com.nightonke.boommenu, not served): a plain menu button that holds
// buttons built from builders and reports clicks by index. Only the members the app calls.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.TextView;

/** One menu button: its builder's text over its image, padded by the builder's image padding. */
public class BoomButton extends TextView {
  public BoomButton(Context context, BoomButtonBuilder builder) {
    super(context);
    setText(builder.normalText);
    if (builder.normalImageRes != 0) setCompoundDrawablesWithIntrinsicBounds(0, builder.normalImageRes, 0, 0);
    // Applies the padding to the whole view, not just around the image as in BoomMenu.
    if (builder.imagePadding != null) {
      setPadding(builder.imagePadding.left, builder.imagePadding.top, builder.imagePadding.right,
          builder.imagePadding.bottom);
    }
  }
}
