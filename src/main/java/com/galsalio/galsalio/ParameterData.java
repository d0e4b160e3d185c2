/*
 * A plain holder of the three wrapped fields, each already Base64 text; SDKUtil URL-encodes them
 * only when it posts.
 */
package com.galsalio.galsalio;

/**
 * The body of a wrapped call, made by SDKUtil.GetMessageBody and sent by
 * SDKUtil.CallWebServiceAsync as the form fields Key, IV and Data: Data is the query string of the
 * call encrypted with a fresh AES key (AES/CBC, Base64); Key and IV are the Base64 text of that key
 * and IV, each encrypted with the service's RSA public key (Base64).
 */
public class ParameterData {
	public String Key;
	public String IV;
	public String Data;
}
