/*
 * Holds the Base64 modulus and exponent strings that GetPublicKey decodes into an RSA key.
 */
package com.galsalio.galsalio.Cryptography;

public class XmlFields {
    public XmlFields(String modulus, String exponent){
        this.modulusElem = modulus;
        this.exponentElem = exponent;
    }
    public String modulusElem;
    public String exponentElem;
}
