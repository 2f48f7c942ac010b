package com.support.autolayout.utils;

import android.util.TypedValue;

public class DimenUtils {
    /**
     * Type 5 is TypedValue.TYPE_DIMENSION and unit 0 is COMPLEX_UNIT_PX, so only raw px dimensions
     * pass; null returns false.
     */
    public static boolean isPxVal(TypedValue value) {
        return value != null && value.type == 5 && getComplexUnit(value.data) == 0;
    }

    private static int getComplexUnit(int data) {
        // Keeps only the low unit bits of the packed complex value, dropping mantissa and radix.
        return data & TypedValue.COMPLEX_UNIT_MASK;
    }
}
