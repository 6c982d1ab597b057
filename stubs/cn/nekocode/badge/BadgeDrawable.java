// Stand-in for nekocode's Badge library (cn.nekocode.badge, not served): a one-text badge with a rounded
// background colour and a typeface, given as a span. Only the members the app calls: Builder.type(int),
// .badgeColor(int), .text1(String), .typeFace(Typeface), .build(); toSpannable() gives the span. Only the
// one-text type is drawn, with a corner radius of 2.
package cn.nekocode.badge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

/**
 * Unlike the library's BadgeDrawable, which is a Drawable that toSpannable wraps in an image span,
 * this class is no Drawable: it only holds the built text, covered end to end by one Label span.
 */
public class BadgeDrawable {
  public static final int TYPE_ONLY_ONE_TEXT = 2;
  private static final int CORNER_RADIUS = 2;

  private final CharSequence span;

  private BadgeDrawable(CharSequence span) {
    this.span = span;
  }

  public CharSequence toSpannable() {
    return span;
  }

  public static class Builder {
    private int badgeColor;
    private String text1 = "";
    private Typeface typeface;

    /** Only TYPE_ONLY_ONE_TEXT is drawn, whatever the type. */
    public Builder type(int type) {
      return this;
    }

    public Builder badgeColor(int color) {
      this.badgeColor = color;
      return this;
    }

    public Builder text1(String text1) {
      this.text1 = text1;
      return this;
    }

    public Builder typeFace(Typeface typeface) {
      this.typeface = typeface;
      return this;
    }

    public BadgeDrawable build() {
      SpannableString s = new SpannableString(text1);
      s.setSpan(new Label(CORNER_RADIUS, badgeColor, typeface), 0, s.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return new BadgeDrawable(s);
    }
  }

  /** Draws its text in white over a rounded rectangle of the background colour. */
  static class Label extends ReplacementSpan {
    final int radius;
    final int background;
    final Typeface typeface;

    Label(int radius, int background, Typeface typeface) {
      this.radius = radius;
      this.background = background;
      this.typeface = typeface;
    }

    private float pad(Paint paint) {
      return paint.getTextSize() / 4;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
      if (typeface != null) paint.setTypeface(typeface);
      return Math.round(paint.measureText(text, start, end) + 2 * pad(paint));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
        int bottom, Paint paint) {
      if (typeface != null) paint.setTypeface(typeface);
      int color = paint.getColor();
      float width = paint.measureText(text, start, end) + 2 * pad(paint);
      paint.setColor(background);
      canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
      paint.setColor(0xFFFFFFFF);
      canvas.drawText(text, start, end, x + pad(paint), y, paint);
      paint.setColor(color);
    }
  }
}
