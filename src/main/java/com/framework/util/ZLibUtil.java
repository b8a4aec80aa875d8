package com.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class ZLibUtil {

    /**
     * Inflates a zlib stream; what was read before a broken or cut stream is returned.
     */
    public static byte[] decompress(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InflaterInputStream zin = new InflaterInputStream(in)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = zin.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }
}
