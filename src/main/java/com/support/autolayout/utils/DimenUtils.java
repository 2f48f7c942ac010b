/*
 * Tests whether a resource TypedValue is a dimension in raw pixels, by masking the unit bits out
 * of its packed complex data.
 */
package com.support.autolayout.utils;

import android.util.TypedValue;

public class DimenUtils {
    /**
     * Only raw px dimensions pass; null returns false.
     */
    public static boolean isPxVal(TypedValue value) {
        return value != null && value.type == TypedValue.TYPE_DIMENSION && getComplexUnit(value.data) == TypedValue.COMPLEX_UNIT_PX;
    }

    private static int getComplexUnit(int data) {
        return data & TypedValue.COMPLEX_UNIT_MASK;
    }
}
