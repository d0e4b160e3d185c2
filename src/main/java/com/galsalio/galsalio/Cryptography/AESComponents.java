/*
 * Pairs an AES key with its IV, as GenerateAES returns them.
 */
package com.galsalio.galsalio.Cryptography;

public class AESComponents {
    public AESComponents(byte[] key, byte[] iv) {
        this.Key = key;
        this.IV = iv;
    }
    public byte[] Key;
    public byte[] IV;
}
