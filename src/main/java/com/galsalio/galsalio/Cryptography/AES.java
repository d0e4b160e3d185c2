/*
 * Generates a random 128-bit AES key with a 16-byte IV, and uses such a pair to encrypt and
 * decrypt UTF-8 text with AES in CBC mode with PKCS5 padding, carrying ciphertext as Base64.
 * Decryption recovers the text only with the same key and IV used to encrypt. Failures return null
 * from generation and an empty string from encryption and decryption.
 */
package com.galsalio.galsalio.Cryptography;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    /**
     * Key size in bits passed to KeyGenerator; 128 yields a 16-byte key.
     */
    static final int AES_KEYLENGTH = 128;  // change this as desired for the security level you want

    public static AESComponents GenerateAES() {
        //Generate AES components
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(AES_KEYLENGTH);
            SecretKey key = keyGen.generateKey();
            byte[] AesKey = key.getEncoded();

            // CBC needs an IV of one AES block, which is 16 bytes at any key length.
            byte[] iv = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);

            return new AESComponents(AesKey, iv);
        }
        catch (NoSuchAlgorithmException E){
            return null;
        }
    }

    public static String EncryptWithAES(String content, byte[] key, byte[] iv){
        //Encrypt
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            SecretKeySpec skeySpec = new SecretKeySpec(key, 0, key.length, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] encryptedBytes = cipher.doFinal(content.getBytes("UTF-8"));
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        }
        catch (Exception e) {
            return "";
        }
    }

    public static String DecryptWithAES(String content, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            SecretKeySpec skeySpec = new SecretKeySpec(key, 0, key.length, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            // Flag 0 is Base64.DEFAULT, which also accepts the NO_WRAP output EncryptWithAES
            // produces.
            byte[] decodedFromBase64 = Base64.decode(content.getBytes(), 0);
            byte[] decrypted = cipher.doFinal(decodedFromBase64);
            return new String(decrypted, "UTF-8");
        }
        catch (Exception e) {
            // A wrong key or IV, bad Base64 and a padding failure all give an empty string here.
            return "";
        }
    }
}
