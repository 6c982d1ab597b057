/*
 * Presents one shader program as a row in a FastAdapter list, with its name, a preview image
 * loaded by Glide from a storage URL, colored badges for its tags, and a loved toggle. bindProgram
 * must run first, because it stores the ShaderProgram and derives the URL and loved state that
 * bindView later shows. LovedClickHook flips the loved state on click, saves it through the
 * ShaderProgram, and animates the two heart icons. The ViewHolder sizes the preview from the
 * screen width when it is created.
 */
package com.telnevo.shaderpaper.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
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
import com.telnevo.shaderpaper.data.ShaderProgram;
import com.telnevo.shaderpaper.data.ShaderProgramTag;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import cn.nekocode.badge.BadgeDrawable;

public class ShaderProgramItem extends com.mikepenz.fastadapter.items.AbstractItem<ShaderProgramItem, ShaderProgramItem.ViewHolder> {

    private String imageName;
    private String imageUrl;
    private boolean loved = false;
    private ShaderProgram shaderProgram;
    private ShaderProgramItem.ViewHolder viewHolder;


    /**
     * The %s receives the already URL-encoded object path built from previewPathFormat.
     */
    String urlFormat = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/%s?alt=media&viewer=yes";
    /**
     * The first %s is the program name and the second a variant; bindProgram always passes "none".
     */
    String previewPathFormat = "previews/%s_%s.png";

    public ShaderProgramItem() {

    }

    private static void startAnimator(ViewPropertyAnimator animator) {
        animator.start();
    }

    /**
     * Writes the new state into the ShaderProgram and persists it with update(), so shaderProgram
     * must already be set by bindProgram.
     */
    private void setLoved(boolean loved) {
        this.loved = loved;
        shaderProgram.setFavorite(this.loved);
        shaderProgram.update();
    }

    public ShaderProgramItem bindProgram(ShaderProgram program) {
        setImageName(program.getName());
        try {
            // The whole path is encoded, so the slash becomes %2F, and the form encoder's + for a
            // space becomes %20 as a URL path needs. For example, "Fire Works" yields
            // previews%2FFire%20Works_none.png. If encoding throws, imageUrl keeps its earlier value.
            imageUrl = String.format(urlFormat, URLEncoder.encode(String.format(previewPathFormat, program.getName(), "none"), "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // loved mirrors the stored favorite flag so that the icons and later toggles start from
        // the saved state.
        loved = program.isFavorite();
        setShaderProgram(program);

        return this;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);
        Context ctx = viewHolder.itemView.getContext();
        // Save a reference to the view holder so we can use this later on
        this.viewHolder= viewHolder;

        // bind the data to the viewHolder
        viewHolder.imageName.setText(getImageName());
        // Fonts come from a shared cache, so each recycled row does not reload the font resource.
        viewHolder.imageName.setTypeface(TypefaceCache.getInstance().getTypeface(R.font.opensansregular, ctx));

        // Clear the old image
        viewHolder.imageView.setImageBitmap(null);

        // Each tag becomes a badge whose color is chosen by the tag's integer ID. getInstance()
        // without a Context only works if the palette was already created with one.
        List<BadgeDrawable> spanStyles = new ArrayList<>();
        for (ShaderProgramTag tag : this.getShaderProgram().getTags()) {
            BadgeDrawable tagStyle = new BadgeDrawable.Builder().type(BadgeDrawable.TYPE_ONLY_ONE_TEXT)
                    .badgeColor(TagColorPalette.getInstance().getColor(tag.getIntId()))
                    .text1(tag.getName())
                    .typeFace(TypefaceCache.getInstance().getTypeface(R.font.opensansextrabold, ctx))
                    .build();
            spanStyles.add(tagStyle);
        }
        // The badges are appended as styled spans, each followed by a space, so a program with two
        // tags shows "A B " as badges.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for( BadgeDrawable aSpanStyle : spanStyles){
            ssb.append(aSpanStyle.toSpannable()); // styled text
            ssb.append(" ");
        }
        viewHolder.imageDescription.setText(ssb);

        updateLovedIcons(viewHolder);

        int colorPrimary = com.mikepenz.materialize.util.UIUtils.getThemeColor(ctx, R.attr.colorPrimary);

        // The pressed and selected foreground uses the theme's primary color at alpha 100.
        viewHolder.itemFrame.setForeground(com.mikepenz.fastadapter.commons.utils.FastAdapterUIUtils.getSelectablePressedBackground(ctx, com.mikepenz.fastadapter.commons.utils.FastAdapterUIUtils.adjustAlpha(colorPrimary, 100), 50, true));

        // Clearing first cancels any request still running for this recycled ImageView, so an old
        // preview cannot land after the new one.
        Glide.clear(viewHolder.imageView);
        Glide.with(ctx)
                .load(imageUrl)
                .animate(R.anim.alpha_on)
                .into(viewHolder.imageView);
    }

    /**
     * shows the loved or the not loved icon according to the current loved state
     *
     * @param viewHolder
     */
    private void updateLovedIcons(ViewHolder viewHolder) {
        // Exactly one icon is at full scale and opacity. The other is shrunk to 0 and made
        // transparent, without changing its visibility.
        setScaleAndAlpha(viewHolder.imageLovedOn, loved ? 1 : 0);
        setScaleAndAlpha(viewHolder.imageLovedOff, loved ? 0 : 1);
    }

    private void setScaleAndAlpha(View view, int scaleAndAlpha) {
        view.setScaleX(scaleAndAlpha);
        view.setScaleY(scaleAndAlpha);
        view.setAlpha(scaleAndAlpha);
    }

    @Override
    public void unbindView(ViewHolder viewHolder) {
        super.unbindView(viewHolder);

        // Cancels any pending Glide load and drops the image and badges so a recycled row shows
        // nothing stale.
        Glide.clear(viewHolder.imageView);
        viewHolder.imageView.setImageDrawable(null);

        //Set all data you bound to null
        viewHolder.imageDescription.setText(null);
    }


    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Both icons are made visible before animating toward the same end states that
     * updateLovedIcons sets without animation.
     */
    private void animateLovedToggle(View yes, View no, boolean loved) {
        yes.setVisibility(View.VISIBLE);
        no.setVisibility(View.VISIBLE);

        startAnimator(no.animate()
                .scaleX(loved ? 0f : 1f).scaleY(loved ? 0f : 1f)
                .alpha(loved ? 0f : 1f)
        );

        startAnimator(yes.animate()
                .scaleX(loved ? 1f : 0f).scaleY(loved ? 1f : 0f)
                .alpha(loved ? 1f : 0f)
        );
    }

    /**
     * our ViewHolder
     * provides us full control over the views we want to show
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_image_img)
        ImageView imageView;
        @BindView(R.id.item_image_name)
        TextView imageName;
        @BindView(R.id.item_image_description)
        TextView imageDescription;
        @BindView(R.id.item_image_loved_yes)
        IconicsImageView imageLovedOn;
        @BindView(R.id.item_image_loved_no)
        IconicsImageView imageLovedOff;
        @BindView(R.id.item_image_loved_container)
        RelativeLayout imageLovedContainer;
        protected FrameLayout itemFrame;

        /**
         * The preview height is the screen width divided by 1.5, then halved: 1080 px gives 720,
         * then 360. The casts require the row root to be a FrameLayout and the image's parent to
         * use FrameLayout layout parameters.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            itemFrame = (FrameLayout) view;
            int width = view.getContext().getResources().getDisplayMetrics().widthPixels;
            double aspRatio = 1.5;
            int itemWidth = (int) (width / aspRatio);

            int newHeight = itemWidth / 2;
            imageView.setMinimumHeight(newHeight);
            imageView.setMaxHeight(newHeight);
            imageView.setAdjustViewBounds(false);
            imageView.setClipToOutline(true);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            lp.height = newHeight;
            imageView.setLayoutParams(lp);

        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.program_image_item;
    }

    private String getImageName() {
        return imageName;
    }

    private void setImageName(String imageName) {
        this.imageName = imageName;
    }



    /**
     * our ClickEventHook which toggles the loved state when the loved container of an item was clicked
     */
    public static class LovedClickHook extends com.mikepenz.fastadapter.listeners.ClickEventHook<ShaderProgramItem> {
        @Override
        public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ShaderProgramItem.ViewHolder) {
                return com.mikepenz.fastadapter.utils.EventHookUtil.toList(((ViewHolder) viewHolder).imageLovedContainer);
            }
            return super.onBindMany(viewHolder);
        }

        @Override
        public void onClick(View v, int position, com.mikepenz.fastadapter.FastAdapter<ShaderProgramItem> fastAdapter, ShaderProgramItem item) {
            //we toggle the loved ;)
            item.setLoved(!item.loved);

            // Child 0 of the clicked container is animated as the loved icon and child 1 as the
            // not-loved icon.
            item.animateLovedToggle((((ViewGroup) v).getChildAt(0)), (((ViewGroup) v).getChildAt(1)), item.loved);
        }
    }

    public ShaderProgram getShaderProgram() {
        return shaderProgram;
    }

    public void setShaderProgram(ShaderProgram shaderProgram) {
        this.shaderProgram = shaderProgram;
    }

    @Override
    public int getType() {
        // Identifies this item kind to FastAdapter when it tells view types apart.
        return R.id.fastadapter_simple_image_item_id;
    }
}
