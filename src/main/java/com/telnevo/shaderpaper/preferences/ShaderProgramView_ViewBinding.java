package com.telnevo.shaderpaper.preferences;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.telnevo.shaderpaper.R;

/**
 * Binds recyclerView from R.id.rv; setupRecyclerView looks up the same id again.
 */
public class ShaderProgramView_ViewBinding implements Unbinder {
  private ShaderProgramView target;

  public ShaderProgramView_ViewBinding(ShaderProgramView target, View source) {
    this.target = target;

    target.recyclerView = butterknife.a.a_2.a(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
  }
}
