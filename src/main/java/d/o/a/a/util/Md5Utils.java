/*
 * Computes MD5 digests and renders them as lowercase hex: md5Hex encodes the string with the
 * platform default charset, digest hashes the bytes, and toHex turns each byte into two
 * characters. digest returns null for empty input and toHex passes that null through, so md5Hex of
 * an empty string returns null.
 */
package d.o.a.a.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p/>
 * MD5
 */

public final class Md5Utils {

    public static String md5Hex(String origin) {
        return md5ToHex(origin.getBytes());
    }

    public static byte[] md5Digest(byte[] origin) {
        return digest(origin, "MD5");
    }

    public static String md5ToHex(byte[] origin) {
        return toHex(md5Digest(origin));
    }

    public static byte[] digest(byte[] origin, String algorithm) {
        if (origin != null && origin.length > 0) {
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.update(origin);
                return md.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        int len = bytes.length;
        if (len <= 0) {
            return null;
        }

        char[] buf = new char[len << 1];

        for (int i = 0, j = 0; i < len; i++) {
            // Writes the high nibble first; masking after the shift drops the sign-extended bits,
            // so byte 0xAB gives 'a' then 'b'.
            buf[j++] = HEX_DIGITS[(bytes[i] >>> 4) & 0x0f];
            buf[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }

        return new String(buf);
    }

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
}
