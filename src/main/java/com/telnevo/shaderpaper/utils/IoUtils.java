package com.telnevo.shaderpaper.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class IoUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * One 4096-byte buffer shared by all calls, which take turns on it.
	 */
	private static final byte[] copyBuffer = new byte[4096];

	/**
	 * Copies until read returns -1 and returns the same output object, which lets readBytes cast
	 * it back.
	 */
	private static synchronized OutputStream copyStream (InputStream input, OutputStream output) {
		// a failed read or write ends the copy and is thrown unchecked
		while (true) {
			try {
				int read = input.read(copyBuffer);
				if (read == -1) break;
				output.write(copyBuffer, 0, read);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return output;
	}

	/**
	 * Accepts null; errors on close are dropped.
	 */
	static void closeQuietly (Closeable closeable) {
		try {
			if (closeable != null) closeable.close();
		} catch (IOException ignored) {
		}
	}

	private static byte[] readBytes (InputStream input) {
		return ((ByteArrayOutputStream) copyStream(input, new ByteArrayOutputStream())).toByteArray();
	}

	/**
	 * Decodes all remaining bytes as UTF-8 and leaves the stream open for the caller.
	 */
	static String readString (InputStream input) {
		return new String(readBytes(input), UTF8);
	}
}
