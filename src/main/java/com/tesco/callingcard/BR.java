/*
 * Binding code and DataBinderMapperImpl's InnerBrLookup use these ids, so both must keep the same
 * numbers.
 */
package com.tesco.callingcard;

/**
 * The ids of the app's binding variables: _all is 0 and activity is 1.
 */
public class BR {
    public static final int _all = 0;
    public static final int activity = 1;
}
