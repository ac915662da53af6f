/*
 * Covers app start. The first-run test builds the splash, expects ACRA initialised and the welcome
 * view visible, then continues to the tabs. There it finds two built-in library volumes, three
 * puzzles in the current volume and a use count of 1. The other test marks the app as already run,
 * destroys the splash at once, idles, and expects no activity to have been started.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsWelcomeThenTabsWithTheBuiltinVolumes() {
        GenSplashActivity splash = AppStart.splash();
        assertTrue(ACRA.INSTANCE.isInitialised());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.welcomeView).getVisibility());

        // Continuing from the same splash instance keeps the first-run path, so the counts read
        // next belong to that first start.
        AppStart.toTabs(splash);
        GenVolumesManager manager = GenVolumesManager.getSharedManager();
        assertEquals(2, manager.getFamily().getLibraryVolumes().size());
        assertEquals(3, manager.getCurrentVolume().getPuzzlesCount());
        assertEquals(1, GenericApplication.getAppContext().getSharedPreferences("Appirater", Context.MODE_PRIVATE).getInt("useCount", 0));
    }

    @Test
    public void leavingTheSplashBeforeItsDelayStartsNothing() {
        GenericApplication.getUserDefaults().edit().putBoolean("AppWasRun", true).commit();   // it would go on to the tabs
        ActivityController<GenSplashActivity> splash = Robolectric.buildActivity(GenSplashActivity.class).setup();
        splash.pause().stop().destroy();
        // Idling after the destroy gives any delayed start the chance to run; none must have been
        // queued.
        AppStart.idle(4);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
