// Stand-in for BoomMenu (com.nightonke.boommenu, not served): a plain menu button that holds
// buttons built from builders and reports clicks by index. Only the members the app calls.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Rect;

public class TextInsideCircleButton extends BoomButton {
  TextInsideCircleButton(Context context, Builder builder) {
    super(context, builder);
  }

  public static class Builder extends BoomButtonBuilder {
    /** Image resource. */
    public Builder normalImageRes(int normalImageRes) {
      this.normalImageRes = normalImageRes;
      return this;
    }

    /** Text shown inside the button. */
    public Builder normalText(String normalText) {
      this.normalText = normalText;
      return this;
    }

    /** Padding around the image. */
    public Builder imagePadding(Rect imagePadding) {
      this.imagePadding = imagePadding;
      return this;
    }

    @Override public BoomButton build(Context context) {
      return new TextInsideCircleButton(context, this);
    }
  }
}
