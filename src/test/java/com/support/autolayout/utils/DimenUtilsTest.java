/*
 * Checks that DimenUtils.isPxVal is true only for a dimension-typed TypedValue whose unit is
 * pixels, and false for other units, other types and null.
 */
package com.support.autolayout.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DimenUtilsTest {

    /**
     * Packs the value 12 and the given unit into data with createComplexDimension, so two values
     * can differ only in their unit.
     */
    private static TypedValue dimension(int unit) {
        TypedValue value = new TypedValue();
        value.type = TypedValue.TYPE_DIMENSION;
        value.data = TypedValue.createComplexDimension(12, unit);
        return value;
    }

    @Test
    public void onlyPixelDimensionsArePx() {
        assertTrue(DimenUtils.isPxVal(dimension(TypedValue.COMPLEX_UNIT_PX)));
        assertFalse(DimenUtils.isPxVal(dimension(TypedValue.COMPLEX_UNIT_DIP)));
        // The unit stays px and only the type changes, showing that the type is checked as well as
        // the unit.
        TypedValue notDimension = dimension(TypedValue.COMPLEX_UNIT_PX);
        notDimension.type = TypedValue.TYPE_INT_DEC;
        assertFalse(DimenUtils.isPxVal(notDimension));
        assertFalse(DimenUtils.isPxVal(null));
    }
}
