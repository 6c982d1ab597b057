/*
 * Vertex data helpers for GLES: a triangle at (-1,-1), (3,-1) and (-1,3) that covers the whole
 * -1..1 clip square, and allocation of float buffers that GL can read directly.
 */
package com.telnevo.shaderpaper.shader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlBufferUtils {

  private static float[] QUAD_VERTICES =
      new float[] {
          // X, Y, Z
          -1.0f, -1.0f, 0.0f, 3.0f, -1.0f, 0.0f, -1.0f, 3.0f, 0.0f,
      };

  public static FloatBuffer allocateFloatBuffer(int nFloats) {
    // Each float takes 4 bytes, so 9 floats need 36 bytes. The buffer is direct and in native byte
    // order so GL can read it.
    final ByteBuffer buffer = ByteBuffer.allocateDirect(nFloats * 4);
    buffer.order(ByteOrder.nativeOrder());
    FloatBuffer result = buffer.asFloatBuffer();
    result.position(0);
    return result;
  }

}
