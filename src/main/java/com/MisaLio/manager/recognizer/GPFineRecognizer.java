/*
 * Wraps a second native recognizer from the "Recognizing" library with the same handle-based
 * design. Each method forwards the stored handle to a matching native call. Bitmaps are converted
 * to OpenCV Mats, and their native addresses are passed in. loadDatasetBinary writes two temporary
 * private files that share one timestamp base name, loads through that name, and then removes both
 * files. delete and finalize release the native object once.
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

public class GPFineRecognizer extends GPRecognizerAbstract {

    static {
        System.loadLibrary("Recognizing");
    }

    private long mNativeObj = 0;

    public GPFineRecognizer() {
        mNativeObj = n_GPFineRecognizer();
    }

    native private long n_GPFineRecognizer();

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

    @Override
    public void setDatasetTag(String tag) {
        n_setDatasetTag(mNativeObj, tag);
    }

    native private void n_setDatasetTag(long nativeObj, String tag);

    @Override
    public void registerBitmapsWithTags(Bitmap[] bitmaps, String[] tags) {
        // images[i] carries the native address of the Mat made from bitmaps[i], paired by index
        // with tags.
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


    public void loadDatasetBinary(Context context, byte[] bin, byte[] yaml) {

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // A 14-digit timestamp accurate to the second serves as the base name for both temporary
        // files.
        String fileName = sdf.format(date);

        OutputStream out = null;
        try {
            out = context.openFileOutput(fileName + ".bin", 0);
            out.write(bin, 0, bin.length);
            out.close();
            out = null;

            // The ".yaml" file shares the ".bin" base name, so one loadDataset call can reach both
            // files through that name.
            out = context.openFileOutput(fileName + ".yaml", 0);
            out.write(yaml);
            out.close();
            out = null;

        } catch (Exception e) {
            // Both files are deleted even if only the first was written, because deleting a
            // missing private file has no effect on the other.
            context.deleteFile(fileName + ".bin");
            context.deleteFile(fileName + ".yaml");
            throw new RuntimeException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Only the shared base name is passed, and the finally block removes both files
            // whether loading succeeds or throws.
            loadDataset(context.getFilesDir().toString(), fileName);
        } finally {
            context.deleteFile(fileName + ".bin");
            context.deleteFile(fileName + ".yaml");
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

        GPImageRecognitionEngineResult result;
        try {
            result = recognizing(src_image);
        } finally {
            // Releasing in finally frees the Mat's native memory even when recognition throws.
            src_image.release();
        }
        // Result and input share the same Bitmap instance.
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
        // Zeroing the handle after freeing keeps a second call, such as the one from finalize,
        // from freeing it again.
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
            // Frees the native object even if super.finalize throws.
            delete();
        }
    }
}
