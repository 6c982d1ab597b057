package com.telnevo.shaderpaper.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telnevo.shaderpaper.R;

/**
 * Sets FlagLink's package-private view fields by id. Both ids must exist in the inflated layout.
 */
public class FlagLink_ViewBinding implements Unbinder {
  private FlagLink target;

  public FlagLink_ViewBinding(FlagLink target, View source) {
    this.target = target;

    target.itemText = butterknife.a.a_2.a(source, R.id.flag_text, "field 'itemText'", TextView.class);
    target.iconleft = butterknife.a.a_2.a(source, R.id.lefticon, "field 'iconleft'", ImageView.class);
  }

}
