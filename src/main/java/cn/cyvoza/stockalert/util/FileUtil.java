/*
 * Writes a string to a file, replacing its contents. The string's bytes in the platform default
 * charset are copied through a buffered stream in 1 KB chunks. A missing path or an I/O error is
 * printed and swallowed, so the caller gets no signal that the write failed.
 */
package cn.cyvoza.stockalert.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static void write(File file, String text) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            ByteArrayInputStream sbis = new ByteArrayInputStream(text.getBytes());
            BufferedInputStream bis = new BufferedInputStream(sbis);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            sbis.close();
            fos.close();
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
