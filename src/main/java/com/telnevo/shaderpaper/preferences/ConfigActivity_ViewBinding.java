/*
 * Binds the views of a ConfigActivity. The constructor looks up each required id in the source
 * view, checks the view against the expected widget type and stores it in a non-private field of
 * the activity. unbind later sets every one of those fields back to null. The target reference
 * also marks whether the binding is live, so unbind works once and a second call throws.
 * Construction must come after the activity's layout, holding all fourteen ids, is in place.
 */
package com.telnevo.shaderpaper.preferences;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.components.FlagLink;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;

public class ConfigActivity_ViewBinding implements Unbinder {
  private ConfigActivity target;

  public ConfigActivity_ViewBinding(ConfigActivity target, View source) {
    this.target = target;

    // Each lookup throws at once if the id is missing from source or the view is not of the given
    // class; the quoted field description is used only in that error message.
    target.fab_layout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.activity_main_rfal, "field 'fab_layout'", RapidFloatingActionLayout.class);
    target.rootLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'rootLayout'", RelativeLayout.class);
    target.bottomSheetSwipeText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ptr_classic_header_rotate_view_header_title, "field 'bottomSheetSwipeText'", TextView.class);
    target.llBottomSheet = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bottom_sheet_main_view, "field 'llBottomSheet'", LinearLayout.class);
    target.swipeArrowLeft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ptr_classic_header_rotate_view_left, "field 'swipeArrowLeft'", ImageView.class);
    target.swipeArrowRight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ptr_classic_header_rotate_view_right, "field 'swipeArrowRight'", ImageView.class);
    target.bottomSheetSwipeBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bottom_sheet_swipe_bar, "field 'bottomSheetSwipeBar'", RelativeLayout.class);
    target.configPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.config_pager, "field 'configPager'", ViewPager.class);
    target.setWallpaperMain = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.set_wallpaper_main, "field 'setWallpaperMain'", FlagLink.class);
    target.globalSettings = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.global_settings, "field 'globalSettings'", FlagLink.class);
    target.flagHelp = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.help, "field 'flagHelp'", FlagLink.class);
    target.flagSetPreset = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.set_as_preset, "field 'flagSetPreset'", FlagLink.class);
    target.mSwitcher = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.program_name, "field 'mSwitcher'", TextSwitcher.class);
    target.pnmSwitcher = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.preset_name, "field 'pnmSwitcher'", TextSwitcher.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are nulled, so any
    // later unbind call hits the null check and throws instead of clearing a second time.
    ConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on every bound view field of the activity is null, so code that runs after
    // unbinding must not touch them.
    target.fab_layout = null;
    target.rootLayout = null;
    target.bottomSheetSwipeText = null;
    target.llBottomSheet = null;
    target.swipeArrowLeft = null;
    target.swipeArrowRight = null;
    target.bottomSheetSwipeBar = null;
    target.configPager = null;
    target.setWallpaperMain = null;
    target.globalSettings = null;
    target.flagHelp = null;
    target.flagSetPreset = null;
    target.mSwitcher = null;
    target.pnmSwitcher = null;
  }
}
