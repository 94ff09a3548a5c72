package com.project.lockcard.Crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes the PIN and the password before they are stored or compared.
 */
public class Cipher {

    /**
     * SHA-256 digest of the text's UTF-8 bytes
     * @param text PIN or password entered by the user
     * @return The digest as 64 lowercase hex characters, the same for the same text
     */
    public static String generateSHA256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java and Android platform provides SHA-256 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
