/*
 * Hex-decodes and gunzips string values passed in one-element arrays.
 */
package net.alvotec;

public class HexUtils
{

    public static void decompressInto(String[] src, String[] dst) {
        // A value with commas at index 2 and 5 leaves dst unwritten. Anything else is hex-decoded,
        // gunzipped and decoded with the platform charset into dst[0].
        if (src[0].charAt(2) == ',' && src[0].charAt(5) == ',') return;
        
        byte[] unzipped = GzipUtils.gunzip(hexToBytes(src));
        dst[0] = new String(unzipped);
    }

    public static byte[] hexToBytes(String[] str) {
        // Reads two digits per byte, so an odd trailing digit is ignored: "ab12f" gives two bytes.
        byte[] bytes = new byte[str[0].length() / 2];
        String hex;

        for (int i = 0; i < bytes.length; i++) {
            hex = str[0].substring(2 * i, 2 * (i + 1));
            bytes[i] = (byte) Integer.parseInt(hex, 16);
        }
        return bytes;
    }
    
}
