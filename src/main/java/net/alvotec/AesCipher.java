/*
 * Encrypts or decrypts a byte array in one doFinal call, using the transformation named by the
 * cipherName byte table and a key made from the first 16 bytes of the given key. Each call builds
 * a new Cipher, so nothing is kept between calls.
 */
package net.alvotec;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static byte[] cipherName={65,69,83,47,69,67,66,47,80,75,67,83,55,80,97,100,100,105,110,103};
    public static byte[] encrypt(byte[] key, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String name=new String(cipherName);
        Cipher cipher = Cipher.getInstance(name);
        // The key spec reads bytes 0 to 15 only, so a key shorter than 16 bytes makes
        // SecretKeySpec throw IllegalArgumentException. Its algorithm is the first three
        // characters of the transformation name.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, name.substring(0,3)));
        return cipher.doFinal(clear);
    }

    public static byte[] decrypt(byte[] key, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String name=new String(cipherName);
        Cipher cipher = Cipher.getInstance(name);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, name.substring(0,3)));
        return cipher.doFinal(encrypted);
    }
}
