package app.security.crypto.aes;

import android.content.Context;
import android.util.Base64;

import net.alvotec.AesCipher;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Encrypts a short text (a gesture) for the app's preferences, and decrypts it again. The key is
 * taken from the app's package name.
 */
public class AesDecryptor {
    private final byte[] key;

    public AesDecryptor(Context context) throws Exception {
        key = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
    }

    public String encrypt(String text) throws Exception {
        return Base64.encodeToString(AesCipher.encrypt(key, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        return new String(AesCipher.decrypt(key, Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
