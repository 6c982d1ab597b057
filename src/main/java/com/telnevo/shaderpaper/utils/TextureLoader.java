/*
 * Creates three GL texture names and uploads one bitmap to each, with texture unit i holding
 * bitmap i; bindTexture later restores the same pairing of unit and texture. The static filter and
 * wrap setters act on whatever texture is bound on the active unit, so they must follow a
 * bindTexture call.
 */
package com.telnevo.shaderpaper.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureLoader {

	private int[] textureIds;
	private int firstTextureId;

	public TextureLoader(Bitmap tex1, Bitmap tex2, Bitmap tex3) {
		// generateTextures must run before any load, because bindTexture indexes textureIds by
		// unit 0 to 2.
		firstTextureId = generateTextures();
		loadTexture(0, tex1);
		loadTexture(1, tex2);
		loadTexture(2, tex3);
	}

	public void loadTexture(int textureNumber, Bitmap texture) {
		bindTexture(textureNumber);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, texture, 0);
		GlErrorLogger.checkGlError("textures");
	}

	public static void setMinMagFilter(int min, int mag) {
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, min);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, mag);
	}

	private int generateTextures() {
		textureIds = new int[3];
		GLES20.glGenTextures(3, textureIds, 0); // Get un used Texture location.

		return textureIds[0];
	}

	public static void setWrapMode(int wrapS, int wrapT) {
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT);
	}

	public void bindTexture(int unit) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[unit]);
	}

}
