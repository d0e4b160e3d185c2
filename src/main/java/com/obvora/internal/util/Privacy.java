/*
 * Defines the int codes for unsubscribed (0) and subscribed (1) privacy states.
 */
package com.obvora.internal.util;

// Privacy types
public class Privacy {
    public static final int UNSUBSCRIBE = 0;
    public static final int SUBSCRIBE = 1;
}
