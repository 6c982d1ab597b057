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

/**
 * Binds ConfigActivity's view fields to the views found by id under a source view. The target is
 * kept in a field.
 */
public class ConfigActivity_ViewBinding implements Unbinder {
  private ConfigActivity target;

  /**
   * Every field is assigned here, so the activity's views are all set once the constructor
   * returns.
   */
  public ConfigActivity_ViewBinding(ConfigActivity target, View source) {
    this.target = target;

    // Each call passes the view id, a label naming the field being bound, and the class the view
    // is expected to have. The result goes straight into the activity field.
    target.fab_layout = butterknife.a.a_2.a(source, R.id.activity_main_rfal, "field 'fab_layout'", RapidFloatingActionLayout.class);
    target.rootLayout = butterknife.a.a_2.a(source, R.id.main_layout, "field 'rootLayout'", RelativeLayout.class);
    target.bottomSheetSwipeText = butterknife.a.a_2.a(source, R.id.ptr_classic_header_rotate_view_header_title, "field 'bottomSheetSwipeText'", TextView.class);
    target.llBottomSheet = butterknife.a.a_2.a(source, R.id.bottom_sheet_main_view, "field 'llBottomSheet'", LinearLayout.class);
    target.swipeArrowLeft = butterknife.a.a_2.a(source, R.id.ptr_classic_header_rotate_view_left, "field 'swipeArrowLeft'", ImageView.class);
    target.swipeArrowRight = butterknife.a.a_2.a(source, R.id.ptr_classic_header_rotate_view_right, "field 'swipeArrowRight'", ImageView.class);
    target.bottomSheetSwipeBar = butterknife.a.a_2.a(source, R.id.bottom_sheet_swipe_bar, "field 'bottomSheetSwipeBar'", RelativeLayout.class);
    target.configPager = butterknife.a.a_2.a(source, R.id.config_pager, "field 'configPager'", ViewPager.class);
    target.setWallpaperMain = butterknife.a.a_2.a(source, R.id.set_wallpaper_main, "field 'setWallpaperMain'", FlagLink.class);
    target.globalSettings = butterknife.a.a_2.a(source, R.id.global_settings, "field 'globalSettings'", FlagLink.class);
    target.flagHelp = butterknife.a.a_2.a(source, R.id.help, "field 'flagHelp'", FlagLink.class);
    target.flagSetPreset = butterknife.a.a_2.a(source, R.id.set_as_preset, "field 'flagSetPreset'", FlagLink.class);
    target.mSwitcher = butterknife.a.a_2.a(source, R.id.program_name, "field 'mSwitcher'", TextSwitcher.class);
    target.pnmSwitcher = butterknife.a.a_2.a(source, R.id.preset_name, "field 'pnmSwitcher'", TextSwitcher.class);
  }
}
