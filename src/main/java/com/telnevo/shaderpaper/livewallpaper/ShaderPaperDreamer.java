/*
 * Screen-saver service that shows the store's current preset in a full-screen, touch-enabled GL
 * view. The view and its renderer are built when the window attaches and are taken off the event
 * bus when it detaches. Rendering resumes when dreaming starts and pauses when it stops, and the
 * navigation bar is hidden only while dreaming.
 */
package com.telnevo.shaderpaper.livewallpaper;

import android.service.dreams.DreamService;
import android.view.View;
import android.view.ViewGroup;

import com.telnevo.shaderpaper.renderer.ShaderRenderer;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.preferences.TouchShaderSurfaceView;

import org.greenrobot.eventbus.EventBus;

public class ShaderPaperDreamer extends DreamService {
  private TouchShaderSurfaceView dreamView;

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    ShaderPreset preset = ShaderStore.getInstance(this).getCurrentPreset();
    ShaderRenderer renderer = new ShaderRenderer(this.getAssets(), preset, getApplicationContext(), false);
    dreamView = new TouchShaderSurfaceView(this, renderer);
    setContentView(dreamView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    // Full-screen mode lets the view cover the status bar area as well as the content area.
    setFullscreen(true);
  }

  @Override public void onDetachedFromWindow() {
    // The view and its renderer registered on the bus when built in onAttachedToWindow.
    EventBus.getDefault().unregister(dreamView.renderer);
    EventBus.getDefault().unregister(dreamView);
  }

  @Override public void onDreamingStarted() {
    View decorView = getWindow().getDecorView();
    if (decorView != null) {
      int uiflags = decorView.getSystemUiVisibility();
      // ORs the hide-navigation flag into the current flags, so any other system UI flags stay as
      // they are.
      uiflags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      decorView.setSystemUiVisibility(uiflags);
    }
    super.onDreamingStarted();
    // The view resumes only after super.onDreamingStarted and pauses in onDreamingStopped, so the
    // GL view draws only during the dream.
    dreamView.onResume();
  }

  @Override public void onDreamingStopped() {
    View decorView = getWindow().getDecorView();
    if (decorView != null) {
      int uiflags = decorView.getSystemUiVisibility();
      // Clears only the hide-navigation flag that onDreamingStarted set.
      uiflags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      decorView.setSystemUiVisibility(uiflags);
    }
    super.onDreamingStopped();
    dreamView.onPause();
  }
}
