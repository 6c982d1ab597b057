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

		public ShaderPresetItem$ViewHolder_ViewBinding(ShaderPresetItem.ViewHolder target, View view) {
				this.target = target;

				target.imageLovedContainer =
						Utils.a(view, R.id.item_image_loved_container, "field 'imageLovedContainer'",
								RelativeLayout.class);
				target.removeItemContainer =
						Utils.a(view, R.id.item_image_remove, "field 'removeItemContainer'",
								RelativeLayout.class);
				target.imageView =
						Utils.a(view, R.id.item_image_img, "field 'imageView'", ImageView.class);
				target.imageName =
						Utils.a(view, R.id.item_image_name, "field 'imageName'", TextView.class);
				target.imageDescription =
						Utils.a(view, R.id.item_image_description, "field 'imageDescription'", TextView.class);
				target.imagePlaylistOn =
						Utils.a(view, R.id.item_image_loved_yes, "field 'imagePlaylistOn'",
								IconicsImageView.class);
				target.imagePlaylistOff =
						Utils.a(view, R.id.item_image_loved_no, "field 'imagePlaylistOff'",
								IconicsImageView.class);
				target.removeItemIcon =
						Utils.a(view, R.id.item_image_remote_icon, "field 'removeItemIcon'",
								IconicsImageView.class);
		}
}
