// Stand-in for the AIR runtime's com.adobe.fre API: an ActionScript ByteArray. Its length is the
// "length" property; getBytes is valid between acquire and release.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREByteArray extends FREObject {

	private byte[] bytes = new byte[0];
	private ByteBuffer buffer;

	protected FREByteArray() {
		super(null);
	}

	public static FREByteArray newByteArray() {
		return new FREByteArray();
	}

	@Override
	public void setProperty(String name, FREObject property) {
		super.setProperty(name, property);
		if ("length".equals(name)) {
			byte[] resized = new byte[property.getAsInt()];
			System.arraycopy(bytes, 0, resized, 0, Math.min(bytes.length, resized.length));
			bytes = resized;
		}
	}

	public long getLength() {
		return bytes.length;
	}

	public void acquire() {
		buffer = ByteBuffer.wrap(bytes);
	}

	public ByteBuffer getBytes() {
		return buffer;
	}

	public void release() {
		buffer = null;
	}

	@Override
	public String toString() {
		return "ByteArray(" + bytes.length + ")";
	}
}
