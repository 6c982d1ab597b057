/*
 * Fills recyclerView and tagFilter of a ShaderProgramView from the source view by id, throwing if
 * a view is missing or has another type. ButterKnife.bind(this) in that class creates it. unbind
 * nulls both fields once and throws on a second call.
 */
package com.telnevo.shaderpaper.preferences;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.telnevo.shaderpaper.R;

public class ShaderProgramView_ViewBinding implements Unbinder {
  private ShaderProgramView target;

  public ShaderProgramView_ViewBinding(ShaderProgramView target, View source) {
    this.target = target;

    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
    target.tagFilter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tag_filter, "field 'tagFilter'", com.yalantis.filter.widget.Filter.class);
  }

  @Override
  public void unbind() {
    ShaderProgramView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tagFilter = null;
  }
}
