/*
 * Collects a stream's bytes in memory and turns them into text in one step.
 */
package main.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole streams, such as the configuration and rate assets.
 */
public class StreamUtils {

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Decoding once at the end means a multi-byte character split between two reads is
			// still read whole.
			return out.toString("UTF-8");
		} finally {
			// The stream is closed here even when a read throws, so the caller gives up ownership
			// of it.
			is.close();
		}
	}
}
