// Stand-in for the span builder library the app was shrunk against as a.a.a (not served): builds a
// label span with a rounded background colour, corner radius and typeface. Only the members the app
// calls: a_3.a(int radius), .b(int colour), .a(String text), .a(Typeface), .a() builds; a() gives the span.
package a.a.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

public class a_2 {
  private final CharSequence span;

  private a_2(CharSequence span) {
    this.span = span;
  }

  public CharSequence a() {
    return span;
  }

  public static class a_3 {
    private int radius;
    private int background;
    private String text = "";
    private Typeface typeface;

    public a_3 a(int radius) {
      this.radius = radius;
      return this;
    }

    public a_3 b(int background) {
      this.background = background;
      return this;
    }

    public a_3 a(String text) {
      this.text = text;
      return this;
    }

    public a_3 a(Typeface typeface) {
      this.typeface = typeface;
      return this;
    }

    public a_2 a() {
      SpannableString s = new SpannableString(text);
      s.setSpan(new Label(radius, background, typeface), 0, s.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return new a_2(s);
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
