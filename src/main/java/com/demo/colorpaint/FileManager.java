package com.demo.colorpaint;

import java.io.File;

/**
 * Folders under the app's private files directory.
 */
public class FileManager {

    /**
     * Returns the absolute path of the folder, creating it when missing.
     */
    public static String createDir(String dirName) {
        File dir = new File(ColorPaintApplication.getAppContext().getFilesDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void removeDir(String dirName) {
        delete(new File(ColorPaintApplication.getAppContext().getFilesDir(), dirName));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
