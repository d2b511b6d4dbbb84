package com.briberix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the live view stream of the box's port 890. Each frame is a "--frame" line, header lines
 * with Content-Length, an empty line, that many JPEG bytes, and "\r\n".
 */
public class BriberixInputStream extends DataInputStream {
	private static final String CONTENT_LENGTH = "Content-Length:";

	public BriberixInputStream(InputStream in) {
		super(new BufferedInputStream(in));
	}

	/**
	 * Blocks until the next whole frame has arrived, and decodes it. Throws EOFException when the
	 * stream ends.
	 */
	public Bitmap readFrame() throws IOException {
		int length = -1;
		String line;
		// Empty lines before the headers are the ends of earlier frames.
		while (!(line = readHeaderLine()).isEmpty() || length < 0) {
			if (line.regionMatches(true, 0, CONTENT_LENGTH, 0, CONTENT_LENGTH.length())) {
				length = Integer.parseInt(line.substring(CONTENT_LENGTH.length()).trim());
			}
		}
		byte[] frame = new byte[length];
		readFully(frame);
		return BitmapFactory.decodeByteArray(frame, 0, length);
	}

	private String readHeaderLine() throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = read()) != '\n') {
			if (c < 0) {
				throw new EOFException();
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}
}
