/*
 * Builds an RSA PublicKey from a key string and encrypts or decrypts UTF-8 text with it, carrying
 * ciphertext as Base64. GetXmlData hands the string's UTF-8 bytes to Parser to get XmlFields,
 * GetPublicKey turns those fields into a key through the caller's KeyFactory, and GetEncryptedText
 * encrypts with it; GetDecryptedText reverses this with a private key. The caller supplies the
 * Cipher, so algorithm and padding are set there.
 */
package com.galsalio.galsalio.Cryptography;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class XmlParser {
    public static XmlFields GetXmlData(String publicKey) {
        Parser parser = new Parser();
        // Stays null if parsing throws IOException, and GetPublicKey dereferences it without a
        // check.
        XmlFields xmlData = null;
        try {
            xmlData = parser.parse(new ByteArrayInputStream(publicKey.getBytes("UTF-8")));
        } catch (IOException e) {
        }
        return xmlData;
    }

    public static PublicKey GetPublicKey(XmlFields xmlData, KeyFactory keyFactory) {
        String modulusElem = xmlData.modulusElem;
        String exponentElem = xmlData.exponentElem;
        byte[] decodedModulus = Base64.decode(modulusElem.trim(), Base64.NO_WRAP);
        byte[] decodedExponent = Base64.decode(exponentElem.trim(), Base64.NO_WRAP);
        // Signum 1 reads the bytes as an unsigned magnitude; a leading byte 0x80 would otherwise
        // make the value negative.
        BigInteger modulus = new BigInteger(1, decodedModulus);
        BigInteger exponent = new BigInteger(1, decodedExponent);
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
        try {
            return keyFactory.generatePublic(keySpec);
        } catch (InvalidKeySpecException e) {
            return null;
        }
    }

    public static String GetEncryptedText(String pageContent, PublicKey publicKey, Cipher cipher) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptedBytes = cipher.doFinal(pageContent.getBytes("UTF-8"));
            byte[] encodedBytes = new byte[encryptedBytes.length];
            encodedBytes = Base64.encode(encryptedBytes, Base64.NO_WRAP);
            return new String(encodedBytes, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String GetDecryptedText(String encryptedString, PrivateKey privateKey, Cipher cipher) {
        // Decoding runs outside the try, so malformed Base64 throws IllegalArgumentException
        // instead of returning null.
        byte[] encryptedBytes = Base64.decode(encryptedString.getBytes(), Base64.DEFAULT);
        try {
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            return new String(decryptedBytes, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public String bytesToString(byte[] publicKey) {
        // A leading 1 byte keeps the value positive and keeps leading zero bytes: {0x00, 0xFF}
        // becomes 0x0100FF rather than 0xFF before base-36 formatting.
        byte[] temp = new byte[publicKey.length + 1];
        temp[0] = 1;
        System.arraycopy(publicKey, 0, temp, 1, publicKey.length);
        BigInteger bi = new BigInteger(temp);
        return bi.toString(36);
    }
}
