/*
 * Connects ShaderConfigurationView's view fields to the views with matching ids under a source
 * view, and clears them again on unbind. The constructor looks up each id with
 * findRequiredViewAsType, which throws if a view is missing or of the wrong type.
 */
package com.telnevo.shaderpaper.preferences;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevo.shaderpaper.R;
import com.nightonke.boommenu.BoomMenuButton;

public class ShaderConfigurationView_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings are already cleared.
   */
  private ShaderConfigurationView target;

  public ShaderConfigurationView_ViewBinding(ShaderConfigurationView target, View source) {
    this.target = target;

    target.pixelShape = Utils.findRequiredViewAsType(source, R.id.pixel_shape, "field 'pixelShape'", Spinner.class);
    target.gyroSensitivity = Utils.findRequiredViewAsType(source, R.id.gyro_sensitivity, "field 'gyroSensitivity'",
      SeekBar.class);
    target.gyroFields = Utils.findRequiredViewAsType(source, R.id.enable_gyro_fieldset, "field 'gyroFields'",
      LinearLayout.class);
    target.enableGyroSwitch = Utils.findRequiredViewAsType(source, R.id.enable_gyro, "field 'enableGyroSwitch'",
      Switch.class);
    target.arcExtraValueTitle = Utils.findRequiredViewAsType(source, R.id.extra_value_arc_text, "field 'arcExtraValueTitle'",
      TextView.class);
    target.arcExtraValueTwoTitle = Utils.findRequiredViewAsType(source, R.id.gyro_sensitivity_arc_text, "field 'arcExtraValueTwoTitle'",
      TextView.class);
    target.bmb = Utils.findRequiredViewAsType(source, R.id.bmb, "field 'bmb'", BoomMenuButton.class);
  }

  @Override
  public void unbind() {
    ShaderConfigurationView target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is set to null, so the view no longer references the bound views.
    target.pixelShape = null;
    target.gyroSensitivity = null;
    target.gyroFields = null;
    target.enableGyroSwitch = null;
    target.arcExtraValueTitle = null;
    target.arcExtraValueTwoTitle = null;
    target.bmb = null;
  }
}
