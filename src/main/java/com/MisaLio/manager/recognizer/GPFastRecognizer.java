/*
 * Wraps a native recognizer, loaded from the "Recognizing" library, behind the
 * GPRecognizerAbstract API. The constructor creates the native object and keeps its handle, and
 * each later call passes that handle to a native method. Tuning values are read and written on the
 * native side, and Bitmaps become OpenCV Mats whose native addresses are passed in. Datasets are
 * saved or loaded by directory and base name, and loadDatasetBinary stages raw bytes as a
 * temporary private file first. delete frees the native object once, and finalize calls delete as
 * a backstop.
 */
package com.MisaLio.manager.recognizer;

import android.content.Context;
import android.graphics.Bitmap;

import com.MisaLio.data.GPImageRecognitionEngineResult;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class GPFastRecognizer extends GPRecognizerAbstract {

    static {
        // Runs once when the class loads, so every native method below is bound before a
        // constructor can call it.
        System.loadLibrary("Recognizing");
    }

    /**
     * Handle to the native object: set by the constructor and reset to 0 by delete, so 0 marks it
     * as freed.
     */
    private long mNativeObj = 0;

    /**
     * Only the ordinal crosses to native code (GPFixedValueMatching is 0, GPDynamicValueMatching
     * is 1), so reordering these constants changes what native code receives.
     */
    public enum GPFastRecognizerMatchingType {
        GPFixedValueMatching, GPDynamicValueMatching
    }


    public GPFastRecognizer() {
        mNativeObj = n_GPFastRecognizer();
    }

    native private long n_GPFastRecognizer();

    public void setResizeSize(int resizeSize) {
        n_setResizeSize(mNativeObj, resizeSize);
    }

    native private void n_setResizeSize(long nativeObj, int resizeSize);

    public int getResizeSize() {
        return n_getResizeSize(mNativeObj);
    }

    native private int n_getResizeSize(long nativeObj);

    public void setMaxDetectionNum(int maxDetectionNum) {
        n_setMaxDetectionNum(mNativeObj, maxDetectionNum);
    }

    native private void n_setMaxDetectionNum(long nativeObj, int maxDetectionNum);

    public int getMaxDetectionNum() {
        return n_getMaxDetectionNum(mNativeObj);
    }

    native private int n_getMaxDetectionNum(long nativeObj);

    public void setDescriptorThreshold(double descriptorThreshold) {
        n_setDescriptorThreshold(mNativeObj, descriptorThreshold);
    }

    native private void n_setDescriptorThreshold(long nativeObj, double descriptorThreshold);

    public double getDescriptorThreshold() {
        return n_getDescriptorThreshold(mNativeObj);
    }

    native private double n_getDescriptorThreshold(long nativeObj);

    public void setRecognitionThresholdRatio(float recognitionThresholdRatio) {
        n_setRecognitionThresholdRatio(mNativeObj, recognitionThresholdRatio);
    }

    /**
     * The float from the public setter is widened to double here, while the getter returns that
     * double unchanged.
     */
    native private void n_setRecognitionThresholdRatio(long nativeObj, double recognitionThresholdRatio);

    public double getRecognitionThresholdRatio() {
        return n_getRecognitionThresholdRatio(mNativeObj);
    }

    native private double n_getRecognitionThresholdRatio(long nativeObj);

    public void setMatchingType(GPFastRecognizerMatchingType matchingType) {
        int matchingTypeInt = matchingType.ordinal();
        n_setMatchingType(mNativeObj, matchingTypeInt);
    }

    native private void n_setMatchingType(long nativeObj, int matchingTypeInt);

    public GPFastRecognizerMatchingType getMatchingType() {
        int matchingTypeInt = n_getMatchingType(mNativeObj);
        // The native int indexes values(), so any value other than 0 or 1 throws
        // ArrayIndexOutOfBoundsException.
        return GPFastRecognizerMatchingType.values()[matchingTypeInt];
    }

    native private int n_getMatchingType(long nativeObj);


    @Override
    public void setDatasetTag(String tag) {
        n_setDatasetTag(mNativeObj, tag);
    }

    native private void n_setDatasetTag(long nativeObj, String tag);

    @Override
    public void registerBitmapsWithTags(Bitmap[] bitmaps, String[] tags){
        // images[i] holds the native address of the Mat built from bitmaps[i], so the whole batch
        // reaches native code in one call alongside tags.
        long[] images = new long[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            Mat src_image = new Mat();
            Utils.bitmapToMat(bitmaps[i], src_image);
            images[i] = src_image.nativeObj;
        }
        n_registerImagesWithTags(mNativeObj, images, tags);
    }

    native private void n_registerImagesWithTags(long nativeObj, long[] images, String[] tags);

    @Override
    public void saveDataset(String filePath, String fileName) {
        n_saveDataset(mNativeObj, filePath, fileName);
    }

    native private void n_saveDataset(long nativeObj, String filePath, String fileName);

    @Override
    public void loadDataset(String filePath, String fileName) {
        n_loadDatabaseTag(mNativeObj, filePath, fileName);
    }

    native private void n_loadDatabaseTag(long nativeObj, String filePath, String fileName);

    public void loadDatasetBinary(Context context, byte[] desc) {

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The base name is a 14-digit timestamp accurate to the second, so calls made within the
        // same second share one file name.
        String fileName = sdf.format(date);

        OutputStream out = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, which creates or truncates the file in the app's
            // private files directory.
            out = context.openFileOutput(fileName + ".desc", 0);
            out.write(desc, 0, desc.length);
            out.close();
            out = null;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partly written file before the failure is rethrown as an unchecked
            // RuntimeException.
            context.deleteFile(fileName + ".desc");
            throw new RuntimeException(e);
        } finally {
            // out is still non-null only if write or close threw, so this closes the stream just
            // on the failure path.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Only the base name is passed, without the ".desc" suffix, and the finally block
            // deletes the file whether or not loading succeeds.
            loadDataset(context.getFilesDir().toString(), fileName);
        } finally {
            context.deleteFile(fileName + ".desc");
        }
    }

    @Override
    public void removeAll() {
        n_removeAll(mNativeObj);
    }

    native private void n_removeAll(long nativeObj);

    @Override
    public GPImageRecognitionEngineResult recognitionWithBitmap(Bitmap bitmap) {
        Mat src_image = new Mat();
        Utils.bitmapToMat(bitmap, src_image);

        GPImageRecognitionEngineResult result = recognizing(src_image);
        src_image.release();
        // The caller's own Bitmap is put into the result, because recognition ran on the converted
        // Mat and not on a new image.
        result.processedImage = bitmap;
        return result;
    }

    @Override
    public GPImageRecognitionEngineResult recognizing(Mat image){
        return n_recognition(mNativeObj, image.nativeObj);
    }

    private native GPImageRecognitionEngineResult n_recognition(long nativeObj, long imageObj);

    @Override
    public void delete() {
        // The zero check makes repeated calls, including the one from finalize, free the native
        // object only once.
        if (mNativeObj != 0) {
            n_delete(mNativeObj);
            mNativeObj = 0;
        }
    }

    native private void n_delete(long nativeObj);

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            // Runs in finally, so the native object is freed even if super.finalize throws.
            delete();
        }
    }
}
