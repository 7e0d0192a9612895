package it.mce_2018.Utils;

import android.content.Context;

import java.io.File;

/**
 * The map files of the private "filesdir", where the splash copies the preloaded maps and
 * downloads the halls' pages and images.
 */
public class DownloaderManager {

    private static File sFilesDir;

    public static void init(Context context) {
        sFilesDir = context.getDir("filesdir", Context.MODE_PRIVATE);
    }

    /** The file of that name in "filesdir", or null when it is not there. */
    public static File getFile(String fileName) {
        File file = new File(sFilesDir, fileName);
        return file.exists() ? file : null;
    }

    public static String extractFileName(String url) {
        return Utils.getFileNameFromUrl(url);
    }
}
