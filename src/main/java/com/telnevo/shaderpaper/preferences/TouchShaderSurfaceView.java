package com.telnevo.shaderpaper.preferences;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * Hands every touch to the renderer's touchController when both exist, then lets GLSurfaceView
 * handle it as usual.
 */
public class TouchShaderSurfaceView extends ShaderSurfaceView{

  public TouchShaderSurfaceView(Context context, GLSurfaceView.Renderer r) {
    super(context, r);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if(renderer != null && this.renderer.touchController != null) {
      renderer.touchController.onTouch(event);
    }
    return super.onTouchEvent(event);
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }
}
