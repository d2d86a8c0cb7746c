package net.alvotec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    public static byte[] gunzip(byte[] src) {
        byte[] out = null;
        if ((src[0] & 0xff) == 31 && (src[1] & 0xff) == 139) {

            try {
                ByteArrayInputStream bias = new ByteArrayInputStream(src);
                GZIPInputStream gs = new GZIPInputStream(bias);
                byte[] bb = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                int sb;

                while ((sb = gs.read(bb, 0, bb.length)) != -1) {
                    bos.write(bb, 0, sb);
                }
                out = bos.toByteArray();
                bos.flush();
                bos.close();
                gs.close();
                bias.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return out;
        } else {
            return src;
        }
    }
    
}
