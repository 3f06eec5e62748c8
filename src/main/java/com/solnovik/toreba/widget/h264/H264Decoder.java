/*
 * Wraps a native H.264 decoder reached through JNI: the static block loads the library, the
 * constructor obtains a native handle, and decode forwards input only while that handle is
 * nonzero.
 */
package com.solnovik.toreba.widget.h264;

class H264Decoder {

	static {
		try {
			System.loadLibrary("h264_jni");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	// Native decoder handle; stays 0 when the native library could not be linked.
	private long handle;
	
	public H264Decoder(int width, int height) {
		try {
			handle = init(width, height);
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	public int decode(byte []in, int inOffset, int nalu_size, int[] result) {
		if(handle != 0)
			return decodeNative(handle, in, inOffset, nalu_size, result);
		else
			return 0;
	}
	native long init(int width, int height);
	
    native int decodeNative(long handle, byte[] input, int inOffset,
            int nalu_size, int[] result);
	
}
