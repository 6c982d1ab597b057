/*
 * Hosts the shader renderer on a GLSurfaceView and feeds it presets from EventBus events.
 * PresetRequest events record the latest preset in currentPreset, and StateChange events stop or
 * start the frame timer or reapply a preset. applyPreset runs on the GL thread and reloads the
 * shader, the textures or both, depending on how the new preset differs from currentPreset.
 * Setting the activity triggers a runtime permission check.
 */
package com.telnevo.shaderpaper.preferences;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.telnevo.shaderpaper.events.PresetRequest;
import com.telnevo.shaderpaper.events.StateChange;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.renderer.FrameTimer;
import com.telnevo.shaderpaper.renderer.ShaderRenderer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ShaderSurfaceView extends GLSurfaceView {
  /**
   * Set only by setupRenderer. It stays null when the constructor gets no renderer, and
   * applyPreset then does nothing.
   */
  public ShaderRenderer renderer;
  private Context context;
  private ConfigActivity activity;
  private FrameTimer frameTimer = new FrameTimer();
  /**
   * Written on an EventBus background thread and read on the GL thread, and volatile makes each
   * write visible there. applyPreset never updates it.
   */
  private volatile ShaderPreset currentPreset;


  /**
   * The view registers on EventBus before any renderer is set up.
   */
  public ShaderSurfaceView(Context context, Renderer renderer) {
    super(context);
    this.initialize(context);
    if (renderer != null) {
      this.setupRenderer(renderer);
    }
  }

  private void initialize(Context context) {
    this.context = context;
    org.greenrobot.eventbus.EventBus.getDefault().register(this);
  }

  /**
   * Keeps each request's preset, whatever its target.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onPresetChangedEvent(PresetRequest request) {
    currentPreset = request.preset;
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onRendererStateChanged(StateChange stateChange) {
    // RESTART with a null preset makes applyPreset reapply currentPreset in full.
    switch (stateChange.state) {
      case PAUSE:
        this.onPause();
        break;
      case RESUME:
        this.onResume();
        break;
      case RESTART:
        this.applyPreset(stateChange.preset, null);
      default:
        break;
    }
  }

  /**
   * If the program changed, the shader is reloaded, and the textures too if the shape also
   * changed. If the program is the same but the shape changed, only the textures are reloaded.
   * With no currentPreset, or with both equal, the shader and textures are both reloaded. A null
   * preset reapplies currentPreset, or does nothing if there is none. The callback runs on the GL
   * thread after loading, and never when renderer is null.
   */
  public void applyPreset(final ShaderPreset preset, Runnable callback) {
    this.queueEvent(new Runnable() {
      @Override
      public void run() {
        if (renderer != null) {
          if (preset != null) {
            renderer.setPreset(preset);
            // reload only what differs from the current preset
            if (currentPreset != null &&
                !preset.getProgram().equals(currentPreset.getProgram())) {
              renderer.loadShader(preset);
              if (!preset.getOptions().getShape().equals(currentPreset.getOptions().getShape())) {
                renderer.loadTextures(preset);
              }
            } else if (currentPreset != null &&
                !preset.getOptions()
                    .getShape()
                    .equals(currentPreset.getOptions()
                        .getShape())) {
              renderer.loadTextures(preset);
            } else {
              renderer.loadShader(preset);
              renderer.loadTextures(preset);
            }
          } else {
            if (currentPreset != null) {
              renderer.setPreset(currentPreset);
              renderer.loadTextures(currentPreset);
              renderer.loadShader(currentPreset);
            }
          }
          if (callback != null) {
            callback.run();
          }
        }
      }
    });
  }

  /**
   * The activity must be stored before checkPermissions, which requests permissions through it.
   */
  public void setActivity(ConfigActivity activity) {
    this.activity = activity;
    this.checkPermissions();
  }

  /**
   * Only the frame timer is stopped or started by these two methods, and StateChange PAUSE and
   * RESUME route here.
   */
  public void onPause() {
    this.frameTimer.stop();
  }

  public void onResume() {
    this.frameTimer.start(this);
  }

  /**
   * The renderer must be a ShaderRenderer or the cast fails; GLSurfaceView needs the EGL version
   * set before setRenderer and the render mode set after it.
   */
  protected void setupRenderer(Renderer renderer) {
    this.renderer = (ShaderRenderer) renderer;
    this.renderer.setSurfaceView(this);
    this.setEGLContextClientVersion(2);
    // The surface is placed as a media overlay and given a translucent format, so the alpha in the
    // rendered output is kept.
    this.setZOrderMediaOverlay(true);
    this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    this.setRenderer(renderer);
    // Frames are drawn only when a render is requested, not continuously.
    this.setRenderMode(RENDERMODE_WHEN_DIRTY);
  }

  /**
   * On API 23 and above, collects each of the four permissions not yet granted and requests them
   * in one call with request code 0. Below API 23 nothing is checked.
   */
  private void requestPermissions() {
    int permissionCheck = PackageManager.PERMISSION_GRANTED;
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int rec_audio_perm = android.support.v4.content.ContextCompat.checkSelfPermission(this.context, Manifest.permission.RECORD_AUDIO);
      int internet_perm =
          android.support.v4.content.ContextCompat.checkSelfPermission(this.context, Manifest.permission.INTERNET);
      int modify_audio_perm = android.support.v4.content.ContextCompat.checkSelfPermission(this.context, Manifest.permission.MODIFY_AUDIO_SETTINGS);
      int write_secure_perm =
          android.support.v4.content.ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_SECURE_SETTINGS);

      List<String> permissionsNeeded = new ArrayList<>();
      if (rec_audio_perm != permissionCheck) {
        permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
      }
      if (internet_perm != permissionCheck) {
        permissionsNeeded.add(Manifest.permission.INTERNET);
      }
      if (modify_audio_perm != permissionCheck) {
        permissionsNeeded.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
      }
      if (write_secure_perm != permissionCheck) {
        permissionsNeeded.add(Manifest.permission.WRITE_SECURE_SETTINGS);
      }
      if (!permissionsNeeded.isEmpty()) {
        this.activity.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 0);
      }
    }
  }

  public void checkPermissions() {
    this.requestPermissions();
  }
}
