/*
 * Binds the six view fields of ShaderProgramItem.ViewHolder to views found by ID in the item's
 * layout, and clears them again on unbind. Lookups use ButterKnife's findRequiredViewAsType, which
 * throws when a view is missing or of another type, so a layout lacking any of these IDs fails at
 * bind time. itemFrame is not bound here; the ViewHolder sets it itself.
 */
package com.telnevo.shaderpaper.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telnevo.shaderpaper.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class ShaderProgramItem$ViewHolder_ViewBinding implements Unbinder {
  private ShaderProgramItem.ViewHolder target;

  public ShaderProgramItem$ViewHolder_ViewBinding(ShaderProgramItem.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is only used in the error message if this lookup fails.
    target.imageLovedContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_image_loved_container, "field 'imageLovedContainer'", RelativeLayout.class);
    target.imageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_image_img, "field 'imageView'", ImageView.class);
    target.imageName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_image_name, "field 'imageName'", TextView.class);
    target.imageDescription = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_image_description, "field 'imageDescription'", TextView.class);
    target.imageLovedOn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_image_loved_yes, "field 'imageLovedOn'", IconicsImageView.class);
    target.imageLovedOff = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_image_loved_no, "field 'imageLovedOff'", IconicsImageView.class);
  }

  @Override
  public void unbind() {
    ShaderProgramItem.ViewHolder target = this.target;
    // Unbinding is allowed once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageLovedContainer = null;
    target.imageView = null;
    target.imageName = null;
    target.imageDescription = null;
    target.imageLovedOn = null;
    target.imageLovedOff = null;
  }
}
