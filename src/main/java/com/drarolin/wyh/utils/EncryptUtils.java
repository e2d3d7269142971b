/*
 * Decrypts byte arrays with AES in ECB mode and PKCS5 padding, using a key made from a string's
 * UTF-8 bytes; each call builds a fresh Cipher.
 */
package com.drarolin.wyh.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding under the UTF-8 bytes of key: the token answer's "data" header.
 */
public class EncryptUtils {

    private SecretKeySpec key;

    public EncryptUtils(String key) {
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public byte[] decrypt(byte[] bytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(bytes);
        } catch (GeneralSecurityException e) {
            // Checked cipher failures, such as a wrong key length or bad padding, surface as an
            // unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
