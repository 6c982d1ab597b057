/*
 * Binds IntroSlide's two TextSwitcher fields to views in a source hierarchy through ButterKnife,
 * failing if either id is absent or of another type. unbind nulls both fields and the target, so a
 * second unbind throws.
 */
package com.telnevo.shaderpaper;

import android.view.View;
import android.widget.TextSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class IntroSlide_ViewBinding implements Unbinder {
  private IntroSlide target;

  public IntroSlide_ViewBinding(IntroSlide target, View source) {
    this.target = target;

    target.mTextOne = Utils.findRequiredViewAsType(source, R.id.text_one, "field 'mTextOne'", TextSwitcher.class);
    target.mTextTwo = Utils.findRequiredViewAsType(source, R.id.text_two, "field 'mTextTwo'", TextSwitcher.class);
  }

  @Override
  public void unbind() {
    IntroSlide target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextOne = null;
    target.mTextTwo = null;
  }
}
