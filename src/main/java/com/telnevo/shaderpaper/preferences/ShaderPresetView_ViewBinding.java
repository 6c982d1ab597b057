/*
 * Fills and clears the three view fields that ShaderPresetView marks with @BindView, and
 * ButterKnife.bind(this) in that class creates it with the view as both target and source. Each
 * lookup throws if the id is missing or the view has another type. unbind clears the fields once
 * and throws on a second call.
 */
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

    target.presetView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.presets_view, "field 'presetView'", RecyclerView.class);
    target.noPresetsYet = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.no_presets_yet, "field 'noPresetsYet'", TextView.class);
    target.noPresets = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.no_presets, "field 'noPresets'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShaderPresetView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.presetView = null;
    target.noPresetsYet = null;
    target.noPresets = null;
  }
}
