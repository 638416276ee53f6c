// Stand-in for org.opencv.android.Utils (OpenCV's Java part is served by no registry).
// A tiny plain stand-in: copies a Bitmap's pixels into a Mat.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class Utils {

	public static void bitmapToMat( Bitmap a_bmp, Mat a_mat ) {
		int nWidth = a_bmp.getWidth();
		int nHeight = a_bmp.getHeight();
		int[] pixels = new int[nWidth * nHeight];
		a_bmp.getPixels( pixels, 0, nWidth, 0, 0, nWidth, nHeight );
		a_mat.pixels = pixels;
		a_mat.width = nWidth;
		a_mat.height = nHeight;
	}
}
