package com.telnevo.shaderpaper.preferences;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * Hands every touch to the renderer's shaderUniforms when both exist, then lets GLSurfaceView
 * handle it as usual.
 */
public class TouchShaderSurfaceView extends ShaderSurfaceView{

  public TouchShaderSurfaceView(Context context, GLSurfaceView.Renderer renderer) {
    super(context, renderer);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if(renderer != null && this.renderer.shaderUniforms != null) {
      renderer.shaderUniforms.onTouch(event);
    }
    return super.onTouchEvent(event);
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }
}
