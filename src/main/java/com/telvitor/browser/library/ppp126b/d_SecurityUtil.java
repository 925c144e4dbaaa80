/*
 * Hashes bytes, strings and files with MD5, and encrypts or decrypts strings with DES. Byte
 * results become strings through a_ByteConvertor.changeMyString and are turned back with
 * changeMyBytes. The string and path helpers all end in gotoEncryptMD5 or encryptFileMD5, and the
 * DES key is itself derived from the MD5 of the key string. Failures are mostly reported by the
 * return value, null or an empty string, rather than by a thrown exception.
 */
package com.telvitor.browser.library.ppp126b;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class d_SecurityUtil {
    /**
     * Returns the 16-byte MD5 digest, or null for null input or when the MD5 algorithm is
     * unavailable.
     */
    public static byte[] gotoEncryptMD5(byte[] data) {
        if(data == null) {
            return null;
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        if(messageDigest == null) {
            return null;
        }
        messageDigest.update(data);
        byte[] digestData = messageDigest.digest();
        return digestData;
    }

    /**
     * The digest goes straight to changeMyString, including the null that a null input produces.
     */
    public static String gotoReadyEncryptBytes(byte[] data) {
        byte[] digestData = gotoEncryptMD5(data);
        String md5Str = a_ByteConvertor.changeMyString(digestData);
        return md5Str;
    }

    /**
     * Null gives an empty string. Otherwise the string's bytes in the platform default charset are
     * hashed, so the same text can hash differently under another charset.
     */
    public static String gotoReadyEncryptString(String dataStr) {
        if(dataStr == null) {
            return "";
        }
        byte[] tmpBytes = dataStr.getBytes();
        return gotoReadyEncryptBytes(tmpBytes);
    }

    /**
     * Returns null when the file could not be opened or read.
     */
    public static String encryptFilePathMD5(String filePath) {
        byte[] digestData = encryptFilePathMD5Bytes(filePath);
        if(digestData == null) {
            return null;
        }
        String md5Str = a_ByteConvertor.changeMyString(digestData);
        return md5Str;
    }

    public static byte[] encryptFilePathMD5Bytes(String filePath) {
        File tmpFile = new File(filePath);
        return encryptFileMD5(tmpFile);
    }

    /**
     * Streams the file in 1024-byte chunks into the digest. Returns null if MD5 is unavailable or
     * the file cannot be opened (missing, a directory, no permission), and also null if a read
     * fails partway. Once the stream has been opened, the finally block closes it in every case.
     */
    public static byte[] encryptFileMD5(File file) {
        byte[] b = null;
        try {
            MessageDigest instance;
            InputStream fis;
            try {
                instance = MessageDigest.getInstance("MD5");
                fis = new BufferedInputStream(new FileInputStream(file));
            } catch (Exception e) {
                return null;
            }
            try {
                byte[] buffer = new byte[1024];
                int length = -1;

                while ((length = fis.read(buffer)) != -1) {
                    instance.update(buffer, 0, length);
                }
                fis.close();
                b = instance.digest();
            } catch (Exception e) {
                // a read failure yields no digest
            } finally {
                try {
                    fis.close();
                } catch (Exception closeException) {}
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return b;
    }

    /**
     * The MD5 digest of the key string feeds DESKeySpec, which takes its first 8 bytes as the DES
     * key. "DES" alone selects the provider's default mode and padding. Any failure, including a
     * null content or key, returns an empty string.
     */
    public static String encryptDES(String content, String key) {

        try {
            SecureRandom random = new SecureRandom();

            DESKeySpec desKey = new DESKeySpec(gotoEncryptMD5(key.getBytes()));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            // Cipher object actual on the completion of the encry
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
            byte[] data = content.getBytes();
            byte[] encryptedData = cipher.doFinal(data);

            String str = a_ByteConvertor.changeMyString(encryptedData );

            return str;

        } catch (Exception e) {
            return "";
        }

    }
    /**
     * Reverses encryptDES with the same key derivation. The ciphertext text is decoded by
     * changeMyBytes, and the plaintext is built with the platform default charset. A wrong key, or
     * input that makes any step throw, returns an empty string.
     */
    public static String decryptDES(String content, String key) {
        try {
            SecureRandom random = new SecureRandom();

            DESKeySpec desKey = new DESKeySpec(gotoEncryptMD5(key.getBytes()));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            // Cipher object actual on the completion of the encry
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, securekey, random);

            byte[] data = a_ByteConvertor.changeMyBytes(content);

            String str = new String(cipher.doFinal(data));

            return str;

        } catch (Exception e) {
            return "";
        }
    }

}
