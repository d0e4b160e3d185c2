/*
 * Integer constants: _all is 0 and activity is 1.
 */
package com.obvora;

public class BR {
    public static final int _all = 0;
    public static final int activity = 1;
}
