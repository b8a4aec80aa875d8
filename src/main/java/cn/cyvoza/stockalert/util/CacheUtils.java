/*
 * Walks the app's internal cache folder and, when there is one, the external one.
 * getTotalCacheSize sums the file lengths recursively and formats the total, while clearAllCache
 * deletes everything inside both folders but keeps the folders themselves.
 */
package cn.cyvoza.stockalert.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders: their size for the settings screen, and clearing them.
 */
public class CacheUtils {

    /** The size of the internal and external cache, e.g. "0K", "12.50KB", "3.20MB". */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Units step by 1024, and anything under 1024 bytes shows "0K". For example, 1536 bytes gives
     * kb = 1.5 and mb < 1, so the result is "1.50KB".
     */
    static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1) return "0K";
        double mb = kb / 1024;
        if (mb < 1) return scale(kb) + "KB";
        double gb = mb / 1024;
        if (gb < 1) return scale(mb) + "MB";
        return scale(gb) + "GB";
    }

    private static String scale(double v) {
        // new BigDecimal(double) takes the exact binary value, which is then rounded half up to
        // two places, e.g. 3.2 gives "3.20".
        return new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static long folderSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? folderSize(f) : f.length();
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are deleted first, because File.delete fails on a directory that is not
                // empty.
                if (f.isDirectory()) deleteContents(f);
                f.delete();
            }
        }
    }
}
