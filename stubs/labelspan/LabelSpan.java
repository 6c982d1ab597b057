// Stand-in for the span builder library the app was built against (not served, and whose published
// name is not known, so it takes this plain one): builds a label span with a rounded background
// colour, corner radius and typeface. Only the members the app calls: Builder.radius(int),
// .backgroundColor(int), .text(String), .typeface(Typeface), .build(); getSpannedText() gives the span.
package labelspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

public class LabelSpan {
  private final CharSequence span;

  private LabelSpan(CharSequence span) {
    this.span = span;
  }

  public CharSequence getSpannedText() {
    return span;
  }

  public static class Builder {
    private int radius;
    private int background;
    private String text = "";
    private Typeface typeface;

    public Builder radius(int radius) {
      this.radius = radius;
      return this;
    }

    public Builder backgroundColor(int background) {
      this.background = background;
      return this;
    }

    public Builder text(String text) {
      this.text = text;
      return this;
    }

    public Builder typeface(Typeface typeface) {
      this.typeface = typeface;
      return this;
    }

    public LabelSpan build() {
      SpannableString s = new SpannableString(text);
      s.setSpan(new Label(radius, background, typeface), 0, s.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return new LabelSpan(s);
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
