/*
 * Tests the bottom tab bar of the tab screen. The Settings and Help tabs start activities, while
 * Weekly bonus navigates inside the fragment container. The Shop badge and the now-solving button
 * change only after the test alters the volume manager and posts "systemVolumesUpdated" through
 * the shared notification center. A destroyed tab screen no longer updates its badge, and Back
 * must be pressed twice to finish the screen.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.valvodex.dotapix.DapHelpActivity;
import com.valvodex.dotapix.DapPuzzleActivity;
import com.valvodex.dotapix.DapSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabbarTest {

    private static String nextStarted(GenTabbarActivity tabs) {
        // Consumes the next queued start from Robolectric, so successive calls return successive
        // started activities.
        return shadowOf(tabs).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsOpenTheirScreensTheShopBadgeShowsAndBackTwiceExits() {
        GenTabbarActivity tabs = AppStart.toTabs().get();
        ViewGroup bar = tabs.findViewById(R.id.tabbar);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++)
            labels.append(((TextView) bar.getChildAt(i).findViewById(R.id.buttonLabel)).getText()).append('|');
        // Each label is followed by a bar, giving the five tabs in order with a trailing
        // separator.
        assertEquals("Library|Shop|Weekly bonus|Settings|Help|", labels.toString());

        bar.findViewById(R.id.navigation_settings).performClick();
        assertEquals(DapSettingsActivity.class.getName(), nextStarted(tabs));
        bar.findViewById(R.id.navigation_help).performClick();
        assertEquals(DapHelpActivity.class.getName(), nextStarted(tabs));
        bar.findViewById(R.id.navigation_weeklybonus).performClick();
        AppStart.idle(1);
        assertEquals(R.id.navigation_weeklybonus,
                Navigation.findNavController(tabs, R.id.fragment_container).getCurrentDestination().getParent().getId());

        View shopBadge = bar.findViewById(R.id.navigation_shop).findViewById(R.id.buttonBadge);
        assertEquals(View.INVISIBLE, shopBadge.getVisibility());
        // Changing the count alone does not touch the badge; it shows after the notification is
        // posted.
        GenVolumesManager.getSharedManager().getFamily().setMoreVolumesCount(2, 0);
        GenNotificationCenter.getSharedCenter().postNotification("systemVolumesUpdated", null, null);
        assertEquals(View.VISIBLE, shopBadge.getVisibility());

        // The first Back only shows the toast and keeps the screen; the second one finishes it.
        tabs.onBackPressed();
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void aClosedTabScreenNoLongerFollowsVolumeUpdates() {
        ActivityController<GenTabbarActivity> tabs = AppStart.toTabs();
        View shopBadge = tabs.get().findViewById(R.id.navigation_shop).findViewById(R.id.buttonBadge);
        // After pause, stop and destroy, the same notification leaves the badge invisible, so the
        // screen has stopped listening.
        tabs.pause().stop().destroy();
        GenVolumesManager.getSharedManager().getFamily().setMoreVolumesCount(2, 0);
        GenNotificationCenter.getSharedCenter().postNotification("systemVolumesUpdated", null, null);
        assertEquals(View.INVISIBLE, shopBadge.getVisibility());
    }

    @Test
    public void nowSolvingReopensThePlayingPuzzle() {
        GenTabbarActivity tabs = AppStart.toTabs().get();
        View nowSolving = tabs.findViewById(R.id.nowSolvingButtonWrap);
        assertEquals(View.INVISIBLE, nowSolving.getVisibility());

        GenVolumesManager manager = GenVolumesManager.getSharedManager();
        // Marks puzzle index 1 of the current volume as playing, which makes the now-solving
        // button visible after the update notification.
        manager.setPlayingVolumeId(manager.getCurrentVolumeId());
        manager.setPlayingPuzzleId(manager.getCurrentVolume().getPuzzleAtIndex(1).getPuzzleId());
        GenNotificationCenter.getSharedCenter().postNotification("systemVolumesUpdated", null, null);
        assertEquals(View.VISIBLE, nowSolving.getVisibility());

        tabs.findViewById(R.id.nowSolvingButton).performClick();
        assertEquals(DapPuzzleActivity.class.getName(), nextStarted(tabs));
        // Tapping now-solving also makes the playing puzzle the current one before the puzzle
        // activity starts.
        assertEquals(manager.getPlayingPuzzleId(), manager.getCurrentPuzzleId());
    }
}
