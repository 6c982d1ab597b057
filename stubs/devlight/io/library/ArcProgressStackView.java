// Stand-in for devlight.io.library.ArcProgressStackView (Devlight's arc progress view, not served):
// a plain view that draws one ring per model value (0 to 100), animates them in, and reports drags
// on a ring to the progress listener. Only the members the app calls. Devlight's published view has
// no progress listener and no per-model visibility: ProgressUpdateListener and Model.setVisible are
// plain names for what the app's copy of the view offered.
package devlight.io.library;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ArcProgressStackView extends View {

  /** Told of each drag on a ring: the model and its new progress. */
  public interface ProgressUpdateListener {
    void onProgressUpdate(Model model, float progress);
  }

  public static class Model {
    String title;
    float progress;
    int bgColor;
    int color;
    int[] colors;
    boolean visible = true;

    public Model(String title, float progress, int bgColor, int color) {
      this.title = title;
      this.progress = progress;
      this.bgColor = bgColor;
      this.color = color;
    }

    public void setProgress(float progress) {
      this.progress = progress;
    }

    public void setColor(int color) {
      this.color = color;
    }

    /**
     * Stored but never drawn here; Devlight's view paints a gradient from these colours.
     */
    public void setColors(int[] colors) {
      this.colors = colors;
    }

    public void setVisible(boolean visible) {
      this.visible = visible;
    }

    public float getProgress() {
      return progress;
    }
  }

  private final List<Model> models = new ArrayList<>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF ring = new RectF();
  private ProgressUpdateListener listener;
  private boolean leveled;
  private long animationDuration = 350;
  private float shownFraction = 1f;
  private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;
  private Animator.AnimatorListener animatorListener;

  public ArcProgressStackView(Context context) {
    this(context, null);
  }

  public ArcProgressStackView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
  }

  public void setProgressUpdateListener(ProgressUpdateListener listener) {
    this.listener = listener;
  }

  /**
   * Stored but never read here; Devlight's view uses the flag when drawing.
   */
  public void setIsLeveled(boolean leveled) {
    this.leveled = leveled;
  }

  public void setAnimationDuration(long duration) {
    this.animationDuration = duration;
  }

  public void setModels(List<Model> models) {
    this.models.clear();
    this.models.addAll(models);
  }

  public void setAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener l) {
    this.animatorUpdateListener = l;
  }

  public void setAnimatorListener(Animator.AnimatorListener l) {
    this.animatorListener = l;
  }

  /** Animates the rings from empty to their model values. */
  public void animateProgress() {
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    animator.setDuration(animationDuration);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        shownFraction = (float) animation.getAnimatedValue();
        invalidate();
      }
    });
    if (animatorUpdateListener != null) animator.addUpdateListener(animatorUpdateListener);
    if (animatorListener != null) animator.addListener(animatorListener);
    animator.start();
  }

  private float ringWidth() {
    return Math.max(1f, Math.min(getWidth(), getHeight()) / 2f / (models.size() * 1.5f + 1));
  }

  @Override protected void onDraw(Canvas canvas) {
    float width = ringWidth();
    paint.setStrokeWidth(width);
    for (int i = 0; i < models.size(); i++) {
      Model model = models.get(i);
      if (!model.visible) continue;
      float inset = width / 2 + i * width * 1.5f;
      ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
      paint.setColor(model.bgColor);
      // The title is never drawn here; Devlight's view writes each model's title along its ring.
      canvas.drawArc(ring, 0, 360, false, paint);
      paint.setColor(model.color);
      canvas.drawArc(ring, -90, 3.6f * model.progress * shownFraction, false, paint);
    }
  }

  /** A touch on a shown ring sets its progress from the angle, clockwise from the top. */
  @Override public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
      return super.onTouchEvent(event);
    }
    float dx = event.getX() - getWidth() / 2f;
    float dy = event.getY() - getHeight() / 2f;
    float width = ringWidth();
    int index = (int) ((Math.min(getWidth(), getHeight()) / 2f - (float) Math.hypot(dx, dy)) / (width * 1.5f));
    if (index < 0 || index >= models.size() || !models.get(index).visible) return false;
    double degrees = Math.toDegrees(Math.atan2(dx, -dy));
    Model model = models.get(index);
    model.progress = (float) ((degrees + 360) % 360) / 3.6f;
    invalidate();
    if (listener != null) listener.onProgressUpdate(model, model.progress);
    return true;
  }
}
