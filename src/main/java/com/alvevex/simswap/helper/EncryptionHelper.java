/*
 * Encrypts and decrypts short strings with a key derived from text. encrypt draws a fresh IV,
 * encrypts with AES-GCM and packs the IV and the result into one Base64 string. decrypt splits
 * that string at byte 12, then verifies and decrypts the rest. Both derive the key through
 * secretKey, so the same key string must be given on both sides.
 */
package com.alvevex.simswap.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM for the values CredentialHelper stores. The AES key is the SHA-256 of the given key
 * text; the stored form is Base64 of a random 12-byte IV followed by the cipher text. Null stays
 * null.
 */
public class EncryptionHelper {
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    public static String encrypt(String key, String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV on each call, so the same text encrypted twice gives different
            // output.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
            // doFinal appends the 16-byte tag. "abc" gives 3 + 16 bytes, 31 with the IV, and 44
            // Base64 characters.
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Reached when the platform rejects the algorithm or the key setup; it is rethrown
            // unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A value that does not decrypt with this key (stored under another key, or altered) reads
     * as null.
     */
    public static String decrypt(String key, String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Input shorter than 12 bytes makes GCMParameterSpec throw IllegalArgumentException,
            // as bad Base64 does in decode; both are caught below. A wrong key or altered data
            // fails the tag check in doFinal.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        // key must not be null. Its 32-byte SHA-256 digest gives an AES-256 key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
