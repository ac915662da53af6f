/*
 * Checks that each bitmap and resource call the engine makes returns a result of the requested
 * size, reading each handover from EngineRecord.lastBitmap as width, height and byte count. Both
 * tests start the app first so that the engine calls have an application and loaded resources to
 * work with.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.engine.EngineRecord;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {

    private static void assertHanded(int width, int height) {
        // Four bytes per pixel, so a 30 by 22 bitmap must arrive as 2640 bytes.
        assertArrayEquals(new int[]{width, height, width * height * 4}, EngineRecord.lastBitmap());
    }

    @Test
    public void eachBitmapTheEngineAsksForReachesItAtItsSize() {
        // (createBitmapCharCenteredInRectFillStroke wants a font file among the engine's assets, which are not here)
        AppStart.toTabs();
        // The text bitmap asks for a width of 40 and a height of at most 20.
        GenNativeBitmap.createBitmapForText("12", "sans-serif", 12, 0, 40, 20, 1, 0, 0, 0, 1, 1, 1, 1);
        int[] text = EngineRecord.lastBitmap();   // as wide as asked, as high as the text (at most as asked)
        assertEquals(40, text[0]);
        assertTrue(text[1] > 0 && text[1] <= 20 && text[2] == 40 * text[1] * 4);
        GenNativeBitmap.createRoundedRectBitmapFillStroke(4, 4, 30, 22, 1, 1, 1, 1, 1, 0, 0, 0, 2);
        assertHanded(30, 22);
        // The Alt variants use a width one more than the call before them, so a record left from
        // the previous call cannot pass the check.
        GenNativeBitmap.createRoundedRectBitmapFillStrokeAlt(4, 4, 31, 22, 1, 1, 1, 1, 1, 0, 0, 0, 2);
        assertHanded(31, 22);
        GenNativeBitmap.createCircleBitmapFillStroke(8, 18, 18, 1, 1, 0, 0, 1, 0, 0, 0, 1);
        assertHanded(18, 18);
        GenNativeBitmap.createStarBitmapFillStroke(16, 15, 1, 1, 1, 0);
        assertHanded(16, 15);
        GenNativeBitmap.createLineBitmapStroke(20, 10, 0, 0, 20, 10, 2, 1, 0, 0, 0);
        assertHanded(20, 10);
        GenNativeBitmap.createLineBitmapStrokeAlt(21, 10, 0, 0, 21, 10, 2, 1, 0, 0, 0);
        assertHanded(21, 10);
        GenNativeBitmap.createCircleBitmapGradient(6, 12, 13, 1, 1, 1, 1, 1, 0, 0, 0, 0.5f);
        assertHanded(12, 13);
        GenNativeBitmap.createXBitmapStroke(8, 14, 14, 1, 0, 0, 0, 2);
        assertHanded(14, 14);
        GenNativeBitmap.createBitmapFromTintedAssetsImage("volumes/images/thumbnail_library_01.png", Color.RED);
        // The handed size follows the asset image, 64 by 64, since this call passes no size.
        assertHanded(64, 64);
        GenNativeBitmap.createDrawableBitmap("ic_checkmark", true);
        assertHanded(24, 24);
    }

    @Test
    public void theEngineReadsLocalizedStringsAndColoursByName() {
        // Opening a puzzle first creates the puzzle screen that these static lookups read from.
        PuzzlesTest.openPuzzle(PuzzlesTest.toPuzzles(), 0);
        assertEquals("OK", GenPuzzleActivity.getNativeLocalizedString("GenButtonTitleOk"));
        assertEquals(0xFF34C759, GenPuzzleActivity.getNativeColorResource("system_green_color"));
    }
}
