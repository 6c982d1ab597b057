/*
 * Receives horizontal and vertical scroll offsets, and touch points with an action code.
 */
package com.telnevo.shaderpaper.livewallpaper;

public interface ShaderInputListener {
  void setOffset(float xOffset, float yOffset);

  void onTouch(float x, float y, int action);
}
