/*
 * A clickable horizontal row that shows a text label and a left icon, both taken from XML
 * attributes, and that can slide out and back, bounce on a spring, and cross-fade its background
 * as an alert. The constructor reads the attributes, inflates flag_link into itself, binds the
 * child views, then sets dp-based layout params. hide and show post their animations on one shared
 * Handler and flip hidden only when those posts run. setAlert drives bouncing, startBounce and
 * animateBackground together, and while bouncing is true each finished spring restarts one second
 * later.
 */
package com.telnevo.shaderpaper.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.utils.TypefaceCache;

import java.util.Objects;

public class FlagLink extends LinearLayout {

  /**
   * Shared by every instance, it posts to the looper of the thread that first loaded the class.
   */
  static Handler handler = new Handler();
  SpringAnimation springAnimation;
  Drawable icon;
  String text;
  /**
   * When true, the row starts hidden, and show sets it VISIBLE again before sliding it back in.
   */
  boolean animateOnStart = false;
  int index = 0;
  @BindView(R.id.flag_text)
  TextView itemText;
  @BindView(R.id.lefticon)
  ImageView iconleft;
  /**
   * Changed only inside the posted runnables, so it flips after the delay and not at the moment
   * hide or show is called.
   */
  private boolean hidden = false;
  private boolean bouncing;
  /**
   * Keeps a repeated setAlert(true) from restarting the spring and the background transition.
   */
  private boolean alerted;

  public FlagLink(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The R.styleable.FlagLink_* indexes pick icon, animateOnStart and text out of the array. The
    // finally block always recycles the array.
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlagLink, 0,
                                                                      0);
    try {
      text = typedArray.getString(R.styleable.FlagLink_text);
      icon = typedArray.getDrawable(R.styleable.FlagLink_icon);
      animateOnStart = typedArray.getBoolean(R.styleable.FlagLink_animateOnStart, false);
    } finally {
      typedArray.recycle();
    }

    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.RIGHT);
    // animateBackground casts this drawable to TransitionDrawable, so the background must stay a
    // transition.
    setBackground(context.getDrawable(R.drawable.flag_link_transition));
    setClickable(true);
    setFocusable(true);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    Objects.requireNonNull(inflater).inflate(R.layout.flag_link, this, true);
    // hide(0) only posts a runnable, so the slide-out runs after the constructor has returned.
    if (animateOnStart) hide(0);
    ButterKnife.bind(this);

    // The 36 here is in raw pixels, but the height is replaced below by 36dp. At density 2.0 the
    // height becomes 72 px and the bottom margin (16dp) becomes 32 px.
    LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 36);
    layoutParams.width = LayoutParams.WRAP_CONTENT;
    layoutParams.gravity = Gravity.RIGHT;
    layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                                                                this.getResources()
                                                                    .getDisplayMetrics());
    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                                                                this.getResources()
                                                                    .getDisplayMetrics());
    layoutParams.weight = 1.0f;
    setLayoutParams(layoutParams);
    // The bind call must come first, because itemText and iconleft are null until ButterKnife.bind
    // runs.
    itemText.setText(text);
    itemText.setTypeface(TypefaceCache.getInstance().getTypeface(R.font.opensansregular,
                                                                 getContext()));
    iconleft.setBackground(icon);
  }

  public void hide(long delay) {
    if (isHidden()) return;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // A second hide posted before the first ran finds the view hidden and leaves it.
        if (hidden) return;
        // The row moves 100 px right and fades to transparent, and show's xBy(-100) reverses
        // exactly this offset.
        FlagLink.this.animate().xBy(100).alpha(0.0f).setInterpolator(new BounceInterpolator());
        hidden = true;
      }
    }, delay);
  }

  public void show(long delay) {
    if (!isHidden()) return;
    if (animateOnStart) setVisibility(View.VISIBLE);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!hidden) return;
        FlagLink.this.animate().xBy(-100).alpha(1.0f).setInterpolator(new BounceInterpolator());
        hidden = false;
      }
    }, delay);
  }

  public void startBounce(long startDelay) {
    // The spring and its end listener are created once, so repeated calls reuse them and do not
    // stack listeners.
    if (springAnimation == null) {
      // The spring comes to rest at TRANSLATION_X 0 and starts from 100 below. A damping ratio of
      // 0.2 gives several swings, and the minimum of -70 caps how far it travels left.
      springAnimation = new SpringAnimation(this, DynamicAnimation.TRANSLATION_X, 0);
      springAnimation.setStartVelocity(100);
      springAnimation.setMinValue(-70);
      springAnimation.getSpring().setDampingRatio(0.2f);
      springAnimation.getSpring().setStiffness(1500);
      springAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
        @Override
        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
          if (isBouncing()) {
            // While bouncing is true, each finished run restarts the spring 1000 ms later.
            // setAlert(false) stops further restarts, but the run already in progress still
            // completes.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                springAnimation.setStartValue(100);
                springAnimation.start();
              }
            }, 1000);
          }
        }
      });
    }
    springAnimation.setStartValue(100);
    springAnimation.start();
  }

  public void animateBackground(boolean start) {
    // The background cross-fades over 300 ms, and reverseTransition plays the same fade backwards.
    if (start) {
      ((TransitionDrawable) getBackground()).startTransition(300);
    } else {
      ((TransitionDrawable) getBackground()).reverseTransition(300);
    }
  }

  private void setText(String newText) {
    itemText.setText(newText);
    invalidate();
    // Because the width is wrap_content, new text can change the row's size, so a layout pass is
    // requested.
    requestLayout();
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isBouncing() {
    return bouncing;
  }

  public void setBouncing(boolean bouncing) {
    this.bouncing = bouncing;
  }

  public void setAlert(boolean alert) {
    if (alert) {
      if (!alerted) {
        setBouncing(true);
        animateBackground(true);
        startBounce(100);
        alerted = true;
      }
    } else {
      setBouncing(false);
      animateBackground(false);
      alerted = false;
    }
  }
}
