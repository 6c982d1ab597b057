/*
 * Live-wallpaper service that builds its renderer from the shader store's current preset and
 * attaches it to the engine's GL view. initRenderer also registers a local broadcast receiver for
 * the update-setting action, and onDestroy unregisters it. Each broadcast it receives sets the
 * renderer's offset percent to 1 and calls the renderer's onSurfaceChanged again with no GL object
 * and sizes of -1.
 */
package com.telnevo.shaderpaper.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.telnevo.shaderpaper.renderer.ShaderRenderer;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderStore;

public class ShaderPaper extends ShaderWallpaperService {
  private ShaderRenderer renderer;
  private BroadcastReceiver settingReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String setting = intent.getStringExtra("setting");
      // A broadcast with no value extra falls back to 4.0.
      Float value = intent.getFloatExtra("value", 4.0F);
      applySetting(value);
      Log.d("receiver", "Got Message: " + setting);
    }
  };

  @Override public ShaderInputListener createRenderer(GLSurfaceView view) {
    return initRenderer(view);
  }

  public ShaderRenderer initRenderer(GLSurfaceView view) {
    // The GLES 2 client version has to be set before setRenderer is called on the view.
    view.setEGLContextClientVersion(2);
    ShaderPreset preset = ShaderStore.getInstance(this).getCurrentPreset();
    if (preset != null) {
      renderer = new ShaderRenderer(this.getAssets(), preset, getApplicationContext(), false);
      renderer.setSurfaceView(view);
    }
    view.setRenderer(renderer);
    // Paired with unregisterSettingListener in onDestroy, so the receiver stays registered for the
    // service's lifetime.
    registerSettingListener();
    return renderer;
  }

  private void registerSettingListener() {
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(settingReceiver, new IntentFilter("update-setting"));
  }

  private void unregisterSettingListener() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(settingReceiver);
  }

  private void applySetting(Float value) {
    renderer.setOffsetPercent(1.f);
    renderer.onSurfaceChanged(null, -1, -1);
  }

  @Override public void onDestroy() {
    unregisterSettingListener();
    super.onDestroy();
  }
}
