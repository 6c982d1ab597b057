/*
 * Binds FlagLink's label and icon views by id when constructed, and unbind nulls them. The binding
 * holds its target until unbind, so a second unbind throws.
 */
package com.telnevo.shaderpaper.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telnevo.shaderpaper.R;

public class FlagLink_ViewBinding implements Unbinder {
  private FlagLink target;

  public FlagLink_ViewBinding(FlagLink target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has a different view type, and the
    // quoted field name appears in that error.
    target.itemText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.flag_text, "field 'itemText'", TextView.class);
    target.iconleft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lefticon, "field 'iconleft'", ImageView.class);
  }

  @Override
  public void unbind() {
    FlagLink target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemText = null;
    target.iconleft = null;
  }
}
