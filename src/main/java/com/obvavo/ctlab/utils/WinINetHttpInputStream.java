/*
 * Exposes a native HTTP reader as an InputStream. Its static block loads CT_utils, the constructor
 * opens the URI natively, and the read and close calls go to native code, apparently keyed by
 * handle.
 */
package com.obvavo.ctlab.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class WinINetHttpInputStream extends InputStream {

	static {
		System.loadLibrary("CT_utils");
	}

	private long handle = 0L;

	public WinINetHttpInputStream(URI uri) throws IOException {
		open(uri.toString());
	}
	
	private native void open(String uriString) throws IOException;

	@Override
	public native int read(byte[] b, int off, int len) throws IOException;
	
	@Override
	public int read() throws IOException {
		byte[] bytes = new byte[1];
		// A read of exactly one byte returns that byte as 0–255; any other count is returned as
		// -1, the end of the stream.
		return (1 == read(bytes, 0, 1)) ? (bytes[0] & 0xFF) : -1;
	}
	
	@Override
	public native void close() throws IOException;
}
