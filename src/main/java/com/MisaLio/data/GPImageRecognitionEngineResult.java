/*
 * Plain mutable holder for one recognition outcome: tags, detection flag, score, processed bitmap
 * and three stage timings.
 */
package com.MisaLio.data;

import android.graphics.Bitmap;

public class GPImageRecognitionEngineResult {
	public String datasetTag;
	public String visualWordTag;
	public boolean isDetected;
	public double score;
	public Bitmap processedImage;
	public double keypointElapsedTime;
	public double descriptionElapsedTime;
	public double matchElapsedTime;
}
