/*
 * Encrypts bytes with an RSA public key given as Base64 text in X.509 form, using the "BC"
 * provider with PKCS#1 padding, and can return the result as unbroken Base64. Any failure, from a
 * bad key to oversized input, surfaces as a RuntimeException.
 */
package com.prirovik.videomaker.util.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    public static String encryptToBase64(byte[] input, String key) {
        byte[] data = encrypt(input, key);
        return new String(Base64.encode(data, Base64.NO_WRAP));
    }

    public static PublicKey loadPublicKey(String key) {
        try {
            byte[] data = Base64.decode(key.getBytes("UTF-8"), Base64.NO_WRAP);
            X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(data);
            KeyFactory kf = KeyFactory.getInstance("RSA", "BC");
            return kf.generatePublic(encodedKeySpec);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] encrypt(byte[] input, String key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey(key));
            // PKCS#1 padding limits each input to the key length in bytes minus 11, for example
            // 245 bytes for a 2048-bit key.
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
