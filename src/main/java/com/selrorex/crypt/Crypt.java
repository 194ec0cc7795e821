/*
 * Encrypts bytes with AES to Base64 text and decrypts such text back to bytes, using a key held in
 * the class. Each call builds a new Cipher, so the object keeps no state between calls.
 */
package com.selrorex.crypt;

import android.support.annotation.NonNull;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES between bytes and Base64 text, with the key kept in this class.
 */
public class Crypt {
    private static final String ALGORITHM = "AES";
    /**
     * AES takes a 16, 24 or 32 byte key; the UTF-8 bytes of the string are used as they are, with
     * no derivation.
     */
    private static final byte[] KEY = "s3l-r0r3x-k3y-16".getBytes(Charset.forName("UTF-8"));

    @NonNull
    public String encrypt(@NonNull byte[] data) throws GeneralSecurityException {
        // NO_WRAP keeps the text on one line; decrypt reads it with the same flag.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data), Base64.NO_WRAP);
    }

    @NonNull
    public byte[] decrypt(@NonNull String data) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        // Only the algorithm name is given, so the provider's default mode and padding apply.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, new SecretKeySpec(KEY, ALGORITHM));
        return cipher;
    }
}
