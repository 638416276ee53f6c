package com.MisaLio.manager.recognizer;

import android.graphics.Bitmap;

import com.MisaLio.data.GPImageRecognitionEngineResult;

import org.opencv.core.Mat;

/**
 * Common interface of the fast and fine recognizers. Implementations hold a native object that
 * delete() releases.
 */
public abstract class GPRecognizerAbstract {

    /**
     * This function can set the tag of classification target.
     * @param tag dataset tag.
     */
    public abstract void setDatasetTag(String tag);

    /**
     * This function can register the image and tag in the database.
     * @param bitmaps Bitmap array.
     * @param tags tag array.
     */
    public abstract void registerBitmapsWithTags(Bitmap[] bitmaps, String[] tags);

    /**
     * This function have the functionality to serialize and save and database.
     * @param filePath file path to save database.
     * @param fileName file name to save database.
     */
    public abstract void saveDataset(String filePath, String fileName);

    /**
     * This function have the functionality to deserialize and load database.
     * @param filePath file path to load database.
     * @param fileName file name to load database.
     */
    public abstract void loadDataset(String filePath, String fileName);

    /**
     * This function delete all registerd matrices and tags.
     */
    public abstract void removeAll();

    /**
     * This function perform image recognition.
     * @param bitmap Bitmap of the recognition target
     * @return {@link com.MisaLio.data.GPImageRecognitionEngineResult}
     */
    public abstract GPImageRecognitionEngineResult recognitionWithBitmap(Bitmap bitmap);

    /**
     * Recognises an already converted Mat. recognitionWithBitmap converts a Bitmap and delegates
     * here.
     */
    public abstract GPImageRecognitionEngineResult recognizing(Mat image);

    /**
     * Frees the native object. Implementations ignore repeated calls.
     */
    public abstract void delete();
}
