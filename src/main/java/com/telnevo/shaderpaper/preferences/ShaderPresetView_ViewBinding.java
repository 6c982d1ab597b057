package com.telnevo.shaderpaper.preferences;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telnevo.shaderpaper.R;

public class ShaderPresetView_ViewBinding implements Unbinder {
  private ShaderPresetView target;

  public ShaderPresetView_ViewBinding(ShaderPresetView target, View source) {
    this.target = target;

    target.presetView = butterknife.a.a_2.a(source, R.id.presets_view, "field 'presetView'", RecyclerView.class);
    target.noPresetsYet = butterknife.a.a_2.a(source, R.id.no_presets_yet, "field 'noPresetsYet'", TextView.class);
    target.noPresets = butterknife.a.a_2.a(source, R.id.no_presets, "field 'noPresets'", LinearLayout.class);
  }
}
