/*
 * Exercises the settings screens. The Show time test opens the first puzzle, keeps the settings
 * intent it starts, and turns the first row's switch off on two fresh settings screens. Leaving
 * with Back keeps the stored setting on, while the Done menu item stores it off. Handing the
 * settings result to the puzzle then empties the play-time label in its actions panel. The dark
 * mode test taps On, Off and Auto and checks AppCompat's default night mode after each tap.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.valvodex.dotapix.DapPuzzleActivity;
import com.valvodex.dotapix.DapSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    // Turns the Show time switch off on the settings screen.
    private static DapSettingsActivity switchShowTimeOff(Intent intent) {
        DapSettingsActivity settings = Robolectric.buildActivity(DapSettingsActivity.class, intent).setup().get();
        ListView list = settings.findViewById(R.id.listview);
        ((CompoundButton) list.getAdapter().getView(0, null, list).findViewById(R.id.enabledSwitch)).setChecked(false);
        return settings;
    }

    @Test
    public void doneKeepsShowTimeBackDropsItAndThePuzzleReloadsIt() {
        DapPuzzleActivity puzzle = PuzzlesTest.openPuzzle(PuzzlesTest.toPuzzles(), 0);
        AppStart.idle(2);
        shadowOf(puzzle).getNextStartedActivity();   // the rules suggested on the first puzzle
        ActionsTest.act(puzzle, R.id.actionbutton_settings);
        Intent intent = shadowOf(puzzle).getNextStartedActivity();

        // The same intent is reused for both visits, so each builds a new settings screen from the
        // puzzle's own request.
        switchShowTimeOff(intent).onBackPressed();
        assertTrue(GenSettingsActivity.getShowTime());

        DapSettingsActivity settings = switchShowTimeOff(intent);
        shadowOf(settings).clickMenuItem(R.id.button_done);
        assertFalse(GenSettingsActivity.getShowTime());
        // Robolectric does not pass results between separately built activities, so the settings
        // screen's result code and intent are handed to the puzzle by hand.
        shadowOf(puzzle).receiveResult(intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("", ((TextView) ActionsTest.openActions(puzzle).findViewById(R.id.action_play_time)).getText().toString());
    }

    @Test
    public void darkModeOffOnAndAuto() {
        AppStart.toTabs();
        GenSettingsDarkmodeActivity darkmode = Robolectric.buildActivity(GenSettingsDarkmodeActivity.class).setup().get();
        darkmode.findViewById(R.id.darkmodeOnButton).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        darkmode.findViewById(R.id.darkmodeOffButton).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        darkmode.findViewById(R.id.darkmodeAutoButton).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        // The stored value for Auto is -1, the same number as AppCompat's
        // MODE_NIGHT_FOLLOW_SYSTEM.
        assertEquals(-1, GenSettingsActivity.getDarkMode());
    }
}
