/*
 * A FastAdapter list row that shows one ShaderPreset: its name, a badge for each program tag, a
 * thumbnail, a playlist toggle and a remove button. applyPreset has to run before binding, because
 * populateViewHolder dereferences the preset. Binding fills the views and unbinding cancels image
 * loads and clears content. Two click hooks attach to the row's containers: one flips and saves
 * the playlist state with an animation, and the other deletes the preset and posts RELOAD_PRESETS.
 * ViewHolder fixes the thumbnail height from the screen width.
 */
package com.telnevo.shaderpaper.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderProgramTag;
import com.telnevo.shaderpaper.events.ShaderCommand;
import com.mikepenz.iconics.view.IconicsImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import cn.nekocode.badge.BadgeDrawable;

public class ShaderPresetItem extends com.mikepenz.fastadapter.items.AbstractItem {

		/**
		 * A value of 1 means the preset is in the playlist. Any other value shows the "off" icon,
		 * and a click turns it into 1.
		 */
		public int lovedState = 0;
		private String previewUrlFormat = "https://firebasestorage.googleapis.com/v0/b/preview-bucket.example/o/%s?alt=media&viewer=yes";
		private String previewPathFormat = "shader_previews/%s_%s.jpg";
		private String presetName;
		private ShaderPreset preset;
		private ViewHolder boundHolder;

		@Override
		public void unbindView(RecyclerView.ViewHolder holder) {
				this.clearHolder((ViewHolder) holder);
		}

		@Override
		public void bindView(RecyclerView.ViewHolder viewHolder, List payloads) {
				populateViewHolder((ViewHolder) viewHolder, payloads);
		}

		@Override
		public int getType() {
				return R.id.fastadapter_simple_image_item_id;
		}

		@Override
		public int getLayoutRes() {
				return R.layout.preset_image_item;
		}

		@Override
		public RecyclerView.ViewHolder getViewHolder(View v) {
				return createViewHolder(v);
		}

		/**
		 * Persists the state through the preset, so the preset must already be set by applyPreset.
		 */
		public ShaderPresetItem setLoved(int loved) {
				this.lovedState = loved;
				getPreset().setPlaylist(loved);
				getPreset().save();
				return this;
		}

		public static void startAnimator(ViewPropertyAnimator animator) {
				animator.start();
		}

		public ShaderPresetItem applyPreset(ShaderPreset preset) {
				this.setPresetName(preset.getName());
				this.lovedState = preset.getPlaylist();
				this.setPreset(preset);
				return this;
		}

		public void populateViewHolder(final ViewHolder viewHolder,
																	 List<Object> payloads) {
				// A null payload list throws here, before any view is touched.
				super.bindView(viewHolder, Objects.requireNonNull(payloads));

				Context ctx = viewHolder.itemView.getContext();

				boundHolder = viewHolder;
				viewHolder.imageName.setText(getPresetName());
				viewHolder.imageName.setTypeface(
						TypefaceCache.getInstance().getTypeface(R.font.opensansregular, ctx));
				//define our data for the view
				viewHolder.imageView.setImageBitmap(null);

				// Each tag is coloured by its int id. Two tags produce two badge spans, each
				// followed by a space, including a trailing one.
				List<BadgeDrawable> tagLabels = new ArrayList<>();

				for (ShaderProgramTag tag : this.preset.getProgram().getTags()) {
						BadgeDrawable.Builder builder = new BadgeDrawable.Builder()
								.type(BadgeDrawable.TYPE_ONLY_ONE_TEXT)
								.badgeColor(TagColorPalette.getInstance().getColor(tag.getIntId()))
								.text1(tag.getName())
								.typeFace(TypefaceCache.getInstance().getTypeface(R.font.opensansextrabold,
										ctx));
						tagLabels.add(builder.build());
				}
				SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

				for (BadgeDrawable tagLabel : tagLabels) {
						spannableBuilder.append(tagLabel.toSpannable());
						spannableBuilder.append(" ");
				}

				viewHolder.imageDescription.setText(spannableBuilder);

				// Sets the icons instantly rather than animating, so a recycled row shows the
				// right state at once.
				updateIcons(viewHolder);

				// The pressed foreground is the theme's primary colour with its alpha lowered.
				int rippleColor = com.mikepenz.materialize.util.UIUtils.getThemeColor(ctx, R.attr.colorPrimary);
				viewHolder.root.setForeground(
						com.mikepenz.fastadapter.commons.utils.FastAdapterUIUtils.getSelectablePressedBackground(ctx,
								com.mikepenz.fastadapter.commons.utils.FastAdapterUIUtils.adjustAlpha(rippleColor, 100), 50, true));

				/* make sure pending image loads are cancelled before loading the thumbnail */
				Glide.clear(viewHolder.imageView);
				// Loads the preset's thumb and fades it in with the alpha_on animation.
				Glide.with(ctx).load(this.preset.getThumb())
						.animate(R.anim.alpha_on)
						.into(viewHolder.imageView);


		}

		private void updateIcons(ViewHolder viewHolder) {
				// Exactly one icon ends up at full size: lovedState 1 shows the "on" icon, while 0
				// or 2 shows the "off" icon.
				applyScaleAlpha(viewHolder.imagePlaylistOn, this.lovedState == 1 ? 1 : 0);
				applyScaleAlpha(viewHolder.imagePlaylistOff, this.lovedState != 1 ? 1 : 0);
		}

		/**
		 * The same 0 or 1 drives both scale and alpha, so a hidden icon is both shrunk to nothing
		 * and transparent.
		 */
		private void applyScaleAlpha(View view, int alpha) {
				view.setScaleX(alpha);
				view.setScaleY(alpha);
				view.setAlpha(alpha);
		}

		public void clearHolder(ViewHolder holder) {
				super.unbindView(holder);

				//make sure pending image loads are cancelled
				Glide.clear(holder.imageView);
				// Clearing the drawable and badge text leaves no content from the old row in the
				// holder.
				holder.imageView.setImageDrawable(null);
				holder.imageDescription.setText(null);
		}

		public ViewHolder createViewHolder(View view) {
				return new ViewHolder(view);
		}

		/**
		 * Both views are made visible first so the animation can be seen. When loved, the left
		 * view ends full size and the right one shrinks, which matches the end state updateIcons
		 * sets directly.
		 */
		private void animateIcons(View leftView, View rightView, boolean loved) {
				leftView.setVisibility(View.VISIBLE);
				rightView.setVisibility(View.VISIBLE);

				startAnimator(rightView.animate()
						.scaleX(loved ? 0 : 1.f)
						.scaleY(loved ? 0 : 1.f)
						.alpha(loved ? 0 : 1.f));

				startAnimator(leftView.animate()
						.scaleX(loved ? 1.f : 0)
						.scaleY(loved ? 1.f : 0)
						.alpha(loved ? 1.f : 0));

		}

		private String getPresetName() {
				return presetName;
		}

		private void setPresetName(String presetName) {
				this.presetName = presetName;
		}

		public ShaderPreset getPreset() {
				return preset;
		}

		public void setPreset(ShaderPreset preset) {
				this.preset = preset;
		}

		/**
		 * Attaches only to the loved container of this item's holder; any other holder type gets
		 * the default binding.
		 */
		public static class LovedItemClickListener extends com.mikepenz.fastadapter.listeners.ClickEventHook<ShaderPresetItem> {

				@Override
				public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
						if (viewHolder instanceof ShaderPresetItem.ViewHolder) {
								return com.mikepenz.fastadapter.utils.EventHookUtil
										.toList(((ShaderPresetItem.ViewHolder) viewHolder).imageLovedContainer);
						} else {
								return super.onBindMany(viewHolder);
						}
				}

				@Override
				public void onClick(View v, int position, com.mikepenz.fastadapter.FastAdapter<ShaderPresetItem> fastAdapter,
														ShaderPresetItem item) {
						// setLoved runs first, so lovedState already holds the new value when it
						// is passed in below; 0 becomes 1 and animates with loved true. Child 0 of
						// the container must be the "on" icon and child 1 the "off" icon.
						item.setLoved(item.lovedState == 1 ? 0 : 1);
						ViewGroup container = (ViewGroup) v;

						item.animateIcons(container.getChildAt(0), container.getChildAt(1), item.lovedState == 1);
				}
		}

		public static class RemoveItemClickListener extends com.mikepenz.fastadapter.listeners.ClickEventHook<ShaderPresetItem> {

				@Override
				public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
						if (viewHolder instanceof ShaderPresetItem.ViewHolder) {
								return com.mikepenz.fastadapter.utils.EventHookUtil
										.toList(((ShaderPresetItem.ViewHolder) viewHolder).removeItemContainer);
						} else {
								return super.onBindMany(viewHolder);
						}
				}

				@Override
				public void onClick(View v, int position, com.mikepenz.fastadapter.FastAdapter<ShaderPresetItem> fastAdapter,
														ShaderPresetItem item) {
						// The adapter itself is not changed here. The row goes away only when a
						// handler of RELOAD_PRESETS rebuilds the list.
						item.getPreset().delete();
						EventBus.getDefault().post(new ShaderCommand(ShaderCommand.Command.RELOAD_PRESETS));
						Log.e("RemoveItemClickEvent", "WANNADELETE");
				}
		}

		protected static class ViewHolder extends RecyclerView.ViewHolder {
				@BindView(R.id.item_image_loved_container)
				RelativeLayout imageLovedContainer;
				@BindView(R.id.item_image_remove)
				RelativeLayout removeItemContainer;

				@BindView(R.id.item_image_img)
				ImageView imageView;
				@BindView(R.id.item_image_name)
				TextView imageName;
				@BindView(R.id.item_image_description)
				TextView imageDescription;
				@BindView(R.id.item_image_loved_yes)
				IconicsImageView imagePlaylistOn;
				@BindView(R.id.item_image_loved_no)
				IconicsImageView imagePlaylistOff;
				@BindView(R.id.item_image_remote_icon)
				IconicsImageView removeItemIcon;


				protected FrameLayout root;

				/**
				 * ButterKnife.bind must come before the imageView calls below. The row's root must
				 * be a FrameLayout, and imageView's layout params must be
				 * FrameLayout.LayoutParams, or the casts throw.
				 */
				public ViewHolder(View view) {
						super(view);
						ButterKnife.bind(this, view);

						root = (FrameLayout) view;

						// On a 1080 px wide screen, 1080 / 1.5 gives 720 and half of that is 360.
						// The minimum height, maximum height and layout height are all then pinned
						// to 360.
						int columnWidth =
								(int) (view.getContext().getResources().getDisplayMetrics().widthPixels / 1.5);
						int dualColumnHeight = (columnWidth / 2);

						imageView.setMinimumHeight(dualColumnHeight);
						imageView.setMaxHeight(dualColumnHeight);
						imageView.setAdjustViewBounds(false);
						imageView.setClipToOutline(true);
						FrameLayout.LayoutParams vlp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
						vlp.height = dualColumnHeight;
						imageView.setLayoutParams(vlp);

				}
		}
}
