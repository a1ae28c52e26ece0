package com.evrorex.service.util;

import com.evrorex.ui.helper.ProgressListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a download stream and reports how much of it has been read, as a percentage of the
 * expected length. Nothing is reported when the length is unknown (-1) or there is no listener.
 */
public class ProgressInputStream extends InputStream {

	private final InputStream in;
	private final long length;
	private final ProgressListener listener;
	private long count = 0;
	private int lastPercent = -1;

	/**
	 * @param in the stream to read
	 * @param length the expected number of bytes, or -1 when unknown
	 * @param listener told the percentage read whenever it changes; may be null
	 */
	public ProgressInputStream(InputStream in, long length, ProgressListener listener) {
		this.in = in;
		this.length = length;
		this.listener = listener;
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		if (b != -1) {
			advance(1);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		if (n > 0) {
			advance(n);
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = in.skip(n);
		if (skipped > 0) {
			advance(skipped);
		}
		return skipped;
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	private void advance(long n) {
		count += n;
		if (listener != null && length > 0) {
			int percent = (int) Math.min(100, (count * 100) / length);
			if (percent != lastPercent) {
				lastPercent = percent;
				listener.progressUpdate(percent);
			}
		}
	}

}
