/*
 * Works with the app's private internal storage: it builds the storage path and checks for, writes
 * and deletes files there through the Context it was created with. Write failures are only logged,
 * so callers get no signal that a save failed.
 */
package apply2.demo04.lib.file;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class FileManager {
    private static final String TAG = FileManager.class.getSimpleName();

    private final Context c_context;

    static public FileManager create(Context context) {
        return new FileManager(context);
    }


    // ファイルの場所を取得する
    public String getFilePath() {
        // The trailing slash lets callers append a bare file name.
        return c_context.getFilesDir().getAbsolutePath() + "/";
    }

    // ファイルが存在するか
    public boolean fileExists(String fileName) {
        File file = c_context.getFileStreamPath(fileName);
        return (file != null && file.exists());
    }

    // ファイルの保存
    public void saveFile(String fileName, byte[] file) {
        try {
            // MODE_PRIVATE replaces any existing file of the same name rather than appending to
            // it.
            FileOutputStream fos = c_context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                fos.write(file);
            } finally {
                fos.close();
            }
            Timber.d("saved : " + fileName);
        } catch (FileNotFoundException e) {
            Timber.e(e.getMessage());
        } catch (IOException e) {
            Timber.e(e.getMessage());
        }
    }

    // ファイルの削除
    public boolean deleteFile(String fileName) {
        // This is logged before the delete, whatever the result; false means nothing was deleted.
        Timber.d("deleted : " + fileName);
        return c_context.deleteFile(fileName);
    }


    private FileManager(Context context) {
        c_context = context;
    }
}
