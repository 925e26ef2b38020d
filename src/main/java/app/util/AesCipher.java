/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding, building the key and
 * IV from strings. Both methods first fit each string to exactly 16 characters through padKey and
 * then use its bytes, so a 16-character ASCII string gives the 16-byte key and IV that AES-128 and
 * CBC need. Data encrypted with a given key and IV string decrypts only with strings that pad to
 * the same 16 characters.
 */
package app.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static byte[] decrypt(byte[] cipherText, String encryptionKey, String initialVector)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        encryptionKey = padKey(encryptionKey);
        initialVector = padKey(initialVector);
        SecretKeySpec key = new SecretKeySpec(encryptionKey.getBytes(), "AES");

        byte[] initialVectorBytes = initialVector.getBytes();
        IvParameterSpec iv = new IvParameterSpec(initialVectorBytes);

        // This transformation matches the one in encrypt, and a ciphertext of the wrong length or
        // padding makes doFinal throw.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        byte[] plainText = cipher.doFinal(cipherText);
        return plainText;
    }

    public static byte[] encrypt(byte[] plainText, String encryptionKey,
                                        String initialVector) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        encryptionKey = padKey(encryptionKey);
        initialVector = padKey(initialVector);
        SecretKeySpec key = new SecretKeySpec(encryptionKey.getBytes(), "AES");

        byte[] initialVectorBytes = initialVector.getBytes();
        IvParameterSpec iv = new IvParameterSpec(initialVectorBytes);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] cipherText = cipher.doFinal(plainText);

        return cipherText;
    }

    /**
     * Pads with '0' characters up to 16 or cuts to the first 16, so "abc" gives "abc" plus
     * thirteen zeros and a 20-character string keeps only its first 16.
     */
    public static String padKey(String keyStr) {
        StringBuilder key = new StringBuilder(keyStr);
        int key_length = key.length();
        if (key_length < 16) {
            while (key.length() < 16) {
                key.append("0");
            }
            return key.toString();
        }
        return key.substring(0, 16);
    }
}
