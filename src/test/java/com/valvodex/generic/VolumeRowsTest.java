/*
 * Checks the actions on a library row. A synthetic swipe opens a row's swipe menu, and a swipe on
 * another row closes it. Archiving from that menu moves a volume from the library to the archive,
 * which the header button then opens. The context-menu test writes a save for the first puzzle and
 * checks which archive items the row's menu offers. It then restarts the volume through the list
 * fragment's handler and confirms the alert, which deletes the save file.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;

import java.io.File;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VolumeRowsTest {

    /**
     * Sends a down, five moves spaced 10 ms apart and an up at 60 ms, all at height y. The moves
     * step evenly from fromX to toX; from 20 to 320 they land at 80, 140, 200, 260 and 320. It
     * then idles one round so the row's new state settles.
     */
    private static void swipe(RecyclerView list, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        AppStart.idle(1);
    }

    /**
     * Follows the fragment nesting from the tab screen's container to its primary navigation
     * fragment, then to that fragment's main child, and casts the result to the list fragment.
     */
    private static GenVolumesListFragment listFragment(GenTabbarActivity tabs) {
        Fragment host = tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Fragment container = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return (GenVolumesListFragment) container.getChildFragmentManager().findFragmentById(R.id.fragment_main);
    }

    @Test
    public void swipeOpensTheRowMenuAndArchiveMovesTheVolumeToTheArchive() {
        GenTabbarActivity tabs = AppStart.toTabs().get();
        RecyclerView list = AppStart.list(tabs);
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(0);
        // Starts 20 pixels inside the right edge; swiping from there to x 20 at y 40 drags the
        // first row leftwards.
        int right = list.getWidth() - 20;

        swipe(list, right, 20, 40);
        assertTrue(row.isOpen());
        swipe(list, 20, right, 40 + row.getHeight()); // a touch on another row closes it
        assertFalse(row.isOpen());

        swipe(list, right, 20, 40);
        // Archiving takes one of the two library volumes, leaving one in the library and one in
        // the archive.
        row.findViewById(R.id.archiveButton).performClick();
        AppStart.idle(1);
        GenVolumesManager.Family family = GenVolumesManager.getSharedManager().getFamily();
        assertEquals(1, family.getLibraryVolumes().size());
        assertEquals(1, family.getArchivedVolumes().size());

        tabs.findViewById(R.id.customButton).performClick();   // the header's archive button
        AppStart.idle(1);
        assertEquals(R.id.navigation_library_archives,
                Navigation.findNavController(tabs, R.id.fragment_container).getCurrentDestination().getId());
        assertEquals(1, AppStart.list(tabs).getAdapter().getItemCount());
    }

    @Test
    public void contextMenuOffersArchiveAndRestartClearsTheSaves() throws Exception {
        GenTabbarActivity tabs = AppStart.toTabs().get();
        GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getLibraryVolumes().get(0);
        GenVolumesManager.Puzzle puzzle = volume.getPuzzleAtIndex(0);
        // The returned file lets the test check later that the restart deleted it.
        File save = AppStart.writeSave(puzzle, "<path>1 2</path>", false);
        puzzle.updateSave();   // as the save's file observer does once the engine wrote it
        // Progress is recalculated and the update posted so the row and its menu reflect the saved
        // puzzle.
        volume.calculateProgress();
        GenNotificationCenter.getSharedCenter().postNotification("systemVolumesUpdated", null, null);
        AppStart.idle(1);
        assertTrue(puzzle.getIsSaved());

        RecyclerView list = AppStart.list(tabs);
        // The row fills a menu built directly through createContextMenu, so its items can be
        // inspected without a long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(tabs);
        list.getChildAt(0).createContextMenu(menu);
        assertNotNull(menu.findItem(R.id.menubutton_archive));
        // The volume is in the library, not the archive, so only archive is offered and not
        // unarchive.
        assertNull(menu.findItem(R.id.menubutton_unarchive));
        assertNotNull(menu.findItem(R.id.menubutton_refresh));

        // Calling the fragment's handler directly with the Restart item shows a confirmation
        // alert; its positive button deletes the save and clears the puzzle's saved state.
        listFragment(tabs).onContextItemSelected(menu.findItem(R.id.menubutton_restart));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(1);
        assertFalse(save.exists());
        assertFalse(puzzle.getIsSaved());
    }
}
