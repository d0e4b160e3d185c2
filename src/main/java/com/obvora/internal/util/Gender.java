package com.obvora.internal.util;

/**
 * Plain int codes, not an enum; callers pass 0 or 1 directly.
 */
public class Gender {
    /** Variable to indicate the user gender as female */
    public static final int FEMALE = 0;

    /** Variable to indicate the user gender as male */
    public static final int MALE = 1;
}
