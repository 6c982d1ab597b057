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
    public Builder b(int imageRes) {
      this.imageRes = imageRes;
      return this;
    }

    /** Text shown inside the button. */
    public Builder a(String text) {
      this.text = text;
      return this;
    }

    /** Padding around the image. */
    public Builder a(Rect imagePadding) {
      this.imagePadding = imagePadding;
      return this;
    }

    @Override public BoomButton build(Context context) {
      return new TextInsideCircleButton(context, this);
    }
  }
}
