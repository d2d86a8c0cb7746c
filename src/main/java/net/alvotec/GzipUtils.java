/*
 * Inflates gzip-compressed byte arrays and passes any other input through unchanged.
 */
package net.alvotec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    /**
     * Only input that starts with the gzip magic bytes 0x1f 0x8b is inflated, in 1024-byte chunks;
     * src needs at least two bytes. Other input comes back as the same array. A read failure
     * prints the stack trace and returns null.
     */
    public static byte[] gunzip(byte[] src) {
        byte[] out = null;
        if ((src[0] & 0xff) == 31 && (src[1] & 0xff) == 139) {

            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(src);
                GZIPInputStream gis = new GZIPInputStream(bis);
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                int count;

                while ((count = gis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, count);
                }
                out = bos.toByteArray();
                bos.flush();
                bos.close();
                gis.close();
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return out;
        } else {
            return src;
        }
    }
    
}
