/*
 * Reads files bundled in the app's assets through an AssetManager: shader program source as UTF-8
 * text, any text asset, bitmaps, and a check that an asset can be opened. Each method opens a
 * stream, hands it to IoUtils or BitmapFactory, and closes it in a finally block. The three
 * reading methods rethrow any failure as an unchecked RuntimeException.
 */
package com.telnevo.shaderpaper.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {


    /**
     * Shader programs live under the shaderPrograms folder, so "Fireworks.sp" is opened as
     * "shaderPrograms/Fireworks.sp".
     */
    public static String readShaderProgram(String programName, AssetManager am) {
          String assetName = "shaderPrograms/" + programName;
          InputStream input = null;
          try {
              input = am.open(assetName);
              return IoUtils.readString(input);
          } catch (Throwable ex) {
              throw new RuntimeException(ex);
          } finally {
              // closeQuietly skips a null stream, so this is harmless when open itself failed.
              IoUtils.closeQuietly(input);
          }
      }


    /**
     * Returns false only when open throws IOException; other exceptions still propagate, and an
     * opened stream is closed in the finally block.
     */
    public static boolean assetExists(String assetName, AssetManager am) {
        InputStream input = null;
        try {
            try {
                input = am.open(assetName);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return input != null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readAssetString(String assetName, AssetManager am) {
        InputStream input = null;
        try {
            input = am.open(assetName);
            return IoUtils.readString(input);
        } catch (Throwable ex) {
            throw new RuntimeException(ex);
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    public static Bitmap loadBitmap(String fileName, AssetManager am) {
        InputStream input = null;
        try {
            input = am.open(fileName);
            // decodeStream returns null rather than throwing when the data is not a decodable
            // image, so callers can receive null.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            IoUtils.closeQuietly(input);
            return bitmap;
        } catch (Throwable ex) {
            throw new RuntimeException(ex);
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

}
