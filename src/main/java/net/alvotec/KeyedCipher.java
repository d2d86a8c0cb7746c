/*
 * Derives a 16-byte AES key from a string and decrypts the input with it.
 */
package net.alvotec;

public class KeyedCipher {

    public static byte[] cipherWithKey(String key, byte[] src) {
        byte[] keyBytes = key.getBytes();
        // The first key byte selects an offset from 0 to 15, so 'A' (65) gives 1. The 16 bytes
        // from that offset form the key, so the key must be at least offset + 16 bytes long. A
        // decryption failure returns null.
        int offset = (keyBytes[0] & 0xff) % (16);
        byte[] aesKey = new byte[16];
        System.arraycopy(keyBytes, offset, aesKey, 0, aesKey.length);
        try {
            return AesCipher.decrypt(aesKey, src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
