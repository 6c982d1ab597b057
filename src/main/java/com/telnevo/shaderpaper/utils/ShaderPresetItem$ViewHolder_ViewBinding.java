/*
 * Binds each annotated view of ShaderPresetItem.ViewHolder by looking it up by id in the row view
 * and checking its type. unbind later nulls the same fields. The constructor throws if any id is
 * missing or has the wrong view class, naming the field in the message. That guarantees every
 * field is set before the holder is used.
 */
package com.telnevo.shaderpaper.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevo.shaderpaper.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class ShaderPresetItem$ViewHolder_ViewBinding implements Unbinder {
		private ShaderPresetItem.ViewHolder target;

		/**
		 * Assigns the holder's package-private fields directly, so this class must stay in the
		 * same package as ShaderPresetItem.
		 */
		public ShaderPresetItem$ViewHolder_ViewBinding(ShaderPresetItem.ViewHolder target, View view) {
				this.target = target;

				target.imageLovedContainer =
						Utils.findRequiredViewAsType(view, R.id.item_image_loved_container, "field 'imageLovedContainer'",
								RelativeLayout.class);
				target.removeItemContainer =
						Utils.findRequiredViewAsType(view, R.id.item_image_remove, "field 'removeItemContainer'",
								RelativeLayout.class);
				target.imageView =
						Utils.findRequiredViewAsType(view, R.id.item_image_img, "field 'imageView'", ImageView.class);
				target.imageName =
						Utils.findRequiredViewAsType(view, R.id.item_image_name, "field 'imageName'", TextView.class);
				target.imageDescription =
						Utils.findRequiredViewAsType(view, R.id.item_image_description, "field 'imageDescription'", TextView.class);
				target.imagePlaylistOn =
						Utils.findRequiredViewAsType(view, R.id.item_image_loved_yes, "field 'imagePlaylistOn'",
								IconicsImageView.class);
				target.imagePlaylistOff =
						Utils.findRequiredViewAsType(view, R.id.item_image_loved_no, "field 'imagePlaylistOff'",
								IconicsImageView.class);
				target.removeItemIcon =
						Utils.findRequiredViewAsType(view, R.id.item_image_remote_icon, "field 'removeItemIcon'",
								IconicsImageView.class);
		}

		@Override
		public void unbind() {
				ShaderPresetItem.ViewHolder target = this.target;
				// Clearing target before the fields makes a second unbind throw
				// IllegalStateException instead of running twice.
				if (target == null) throw new IllegalStateException("Bindings already cleared.");
				this.target = null;

				target.imageLovedContainer = null;
				target.removeItemContainer = null;
				target.imageView = null;
				target.imageName = null;
				target.imageDescription = null;
				target.imagePlaylistOn = null;
				target.imagePlaylistOff = null;
				target.removeItemIcon = null;
		}
}
