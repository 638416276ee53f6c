// Stand-in for org.opencv.core.Mat (OpenCV's Java part is served by no registry).
// A tiny plain stand-in: holds a bitmap's ARGB pixels and a unique handle in nativeObj.
package org.opencv.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Mat {

	private static final AtomicLong s_nextHandle = new AtomicLong( 1 );

	/** handle -> Mat, for the native side (the recognizer stand-in), which gets only the handle */
	private static final Map<Long, Mat> s_mapMat = new ConcurrentHashMap<>();

	/** unique handle of this Mat (the real class keeps the native address here) */
	public final long nativeObj;

	/** pixels (ARGB, row by row), width and height; set by Utils.bitmapToMat */
	public int[] pixels = null;
	public int width = 0;
	public int height = 0;

	public Mat() {
		nativeObj = s_nextHandle.getAndIncrement();
		s_mapMat.put( nativeObj, this );
	}

	/** the Mat of a handle, handed over once (the native side keeps what it needs of it) */
	public static Mat take( long a_handle ) {
		return s_mapMat.remove( a_handle );
	}

	/** frees the pixels and the handle */
	public void release() {
		s_mapMat.remove( nativeObj );
		pixels = null;
	}
}
