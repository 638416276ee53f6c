// Stand-in for the device's native image-recognition library libRecognizing.so (GPFineRecognizer's n_* methods),
// which no registry serves. A plain Robolectric shadow: the static initializer does not load the library, and
// the native methods the app reaches are done small in Java: registered images are kept as 16x16 grey thumbnails
// with their tags; a frame is scaled the same way and matched to the closest one by mean absolute difference.
// Setters and getters keep their values; saving and loading a dataset are not reached and stay no-ops.
package com.MisaLio.manager.recognizer;

import com.MisaLio.data.GPImageRecognitionEngineResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.opencv.core.Mat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

// The shadow lies in the instrumented package itself, so it is kept out of the instrumentation.
@DoNotInstrument
@Implements(GPFineRecognizer.class)
public class ShadowGPFineRecognizer {

	/** 比較に使う縮小画像の一辺 */
	private static final int SIDE = 16;
	/** 検出とみなす平均差の上限 (グレー 0-255) */
	private static final double MAX_DIFF = 24;

	private static final AtomicLong s_nextHandle = new AtomicLong( 1 );

	private int m_nResizeSize = 0;
	private int m_nMaxDetectionNum = 0;
	private String m_strDatasetTag = null;
	private final List<String> m_listTags = new ArrayList<>();
	private final List<int[]> m_listGreys = new ArrayList<>();

	@Implementation
	protected static void __staticInitializer__() {
		// System.loadLibrary("Recognizing") はしない
	}

	@Implementation
	protected long n_GPFineRecognizer() {
		return s_nextHandle.getAndIncrement();
	}

	@Implementation
	protected void n_setResizeSize( long a_nativeObj, int a_nResizeSize ) {
		m_nResizeSize = a_nResizeSize;
	}

	@Implementation
	protected int n_getResizeSize( long a_nativeObj ) {
		return m_nResizeSize;
	}

	@Implementation
	protected void n_setMaxDetectionNum( long a_nativeObj, int a_nMaxDetectionNum ) {
		m_nMaxDetectionNum = a_nMaxDetectionNum;
	}

	@Implementation
	protected int n_getMaxDetectionNum( long a_nativeObj ) {
		return m_nMaxDetectionNum;
	}

	@Implementation
	protected void n_setDatasetTag( long a_nativeObj, String a_strTag ) {
		m_strDatasetTag = a_strTag;
	}

	@Implementation
	protected synchronized void n_registerImagesWithTags( long a_nativeObj, long[] a_images, String[] a_tags ) {
		for ( int i = 0; i < a_images.length; i++ ) {
			m_listGreys.add( grey( Mat.take( a_images[i] ) ) );
			m_listTags.add( a_tags[i] );
		}
	}

	@Implementation
	protected synchronized void n_removeAll( long a_nativeObj ) {
		m_listGreys.clear();
		m_listTags.clear();
	}

	@Implementation
	protected synchronized GPImageRecognitionEngineResult n_recognition( long a_nativeObj, long a_image ) {
		int[] frame = grey( Mat.take( a_image ) );
		int nBest = -1;
		double dBest = Double.MAX_VALUE;
		for ( int i = 0; i < m_listGreys.size(); i++ ) {
			int[] image = m_listGreys.get( i );
			long nSum = 0;
			for ( int p = 0; p < frame.length; p++ ) {
				nSum += Math.abs( frame[p] - image[p] );
			}
			double dDiff = (double) nSum / frame.length;
			if ( dDiff < dBest ) {
				dBest = dDiff;
				nBest = i;
			}
		}
		GPImageRecognitionEngineResult result = new GPImageRecognitionEngineResult();
		result.datasetTag = m_strDatasetTag;
		result.isDetected = ( nBest >= 0 ) && ( dBest <= MAX_DIFF );
		result.score = ( nBest >= 0 ) ? 1.0 - dBest / 255.0 : 0.0;
		result.visualWordTag = result.isDetected ? m_listTags.get( nBest ) : null;
		return result;
	}

	/** SIDE x SIDE のグレー (白地に重ねた明るさ 0-255) に縮小する */
	private static int[] grey( Mat a_mat ) {
		long[] sums = new long[SIDE * SIDE];
		long[] counts = new long[SIDE * SIDE];
		for ( int y = 0; y < a_mat.height; y++ ) {
			for ( int x = 0; x < a_mat.width; x++ ) {
				int c = a_mat.pixels[y * a_mat.width + x];
				int a = ( c >>> 24 );
				int l = ( 299 * ( ( c >> 16 ) & 0xff ) + 587 * ( ( c >> 8 ) & 0xff ) + 114 * ( c & 0xff ) ) / 1000;
				int cell = ( y * SIDE / a_mat.height ) * SIDE + ( x * SIDE / a_mat.width );
				sums[cell] += ( l * a + 255 * ( 255 - a ) ) / 255;
				counts[cell]++;
			}
		}
		int[] out = new int[SIDE * SIDE];
		for ( int i = 0; i < out.length; i++ ) {
			out[i] = counts[i] == 0 ? 255 : (int) ( sums[i] / counts[i] );
		}
		return out;
	}
}
