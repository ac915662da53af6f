/*
 * Checks the puzzles list and the puzzle screen. toPuzzles opens the first library volume,
 * openPuzzle taps a row and builds the puzzle screen from the intent it started, then waits until
 * the loading overlay is gone, and the progress and engine tests reuse both helpers. The tests
 * check the list's counts and the kept grid choice, the menu state and the one-time rules
 * suggestion, and the engine's next, previous and exit calls.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvodex.dotapix.DapHelpActivity;
import com.valvodex.dotapix.DapPuzzleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzlesTest {

    // The Library's first volume opened: its puzzles list.
    static GenTabbarActivity toPuzzles() {
        GenTabbarActivity tabs = AppStart.toTabs().get();
        // The first library row opens that volume's puzzles list.
        AppStart.list(tabs).getChildAt(0).performClick();
        AppStart.idle(1);
        return tabs;
    }

    // Taps the puzzle's row: the puzzle screen on the engine stand-in, loaded.
    static DapPuzzleActivity openPuzzle(GenTabbarActivity tabs, int index) {
        ListView list = tabs.findViewById(R.id.listview);
        // Header rows come before the puzzles, so the row position is shifted past them.
        list.performItemClick(null, index + list.getHeaderViewsCount(), 0);
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DapPuzzleActivity.class.getName(), intent.getComponent().getClassName());
        DapPuzzleActivity puzzle = Robolectric.buildActivity(DapPuzzleActivity.class, intent).setup().get();
        // Loading ends off the main looper, so the overlay's visibility is polled.
        AppStart.waitFor(() -> loadingOverlay(puzzle).getVisibility() == View.GONE);
        return puzzle;
    }

    // The overlay the puzzle screen lays over the engine's view while the puzzle loads.
    static View loadingOverlay(DapPuzzleActivity puzzle) {
        ViewGroup frame = (ViewGroup) ((ViewGroup) puzzle.findViewById(android.R.id.content)).getChildAt(0);
        // Assumes the overlay is the last child of the screen's root layout, drawn above the
        // engine's view.
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    @Test
    public void puzzlesListShowsItsCountsAndRowsAndKeepsTheGridChoice() {
        GenTabbarActivity tabs = toPuzzles();
        GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getCurrentVolume();
        int count = volume.getPuzzles().size();
        // Nothing is played yet, so the "new" counter equals the volume's whole puzzle count.
        assertEquals(String.valueOf(count), ((TextView) tabs.findViewById(R.id.newCounterLabel)).getText().toString());
        ListView list = tabs.findViewById(R.id.listview);
        assertEquals(count, list.getCount() - list.getHeaderViewsCount());

        ((View) tabs.findViewById(R.id.segmentedControlDisplay).findViewById(R.id.gridButton)).performClick();
        // The grid button shows the grid view.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.gridview).getVisibility());

        tabs.onBackPressed();
        AppStart.idle(1);
        // Going back and opening the same volume again must keep the grid choice made above.
        AppStart.list(tabs).getChildAt(0).performClick();
        AppStart.idle(1);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.gridview).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void thePuzzleLoadsTheMenuFollowsTheEngineAndTheRulesAreSuggestedOnce() {
        DapPuzzleActivity puzzle = openPuzzle(toPuzzles(), 0);
        Menu menu = shadowOf(puzzle).getOptionsMenu();
        // Undo and redo start disabled, and show active dot starts enabled.
        assertFalse(menu.findItem(R.id.barbutton_undo).isEnabled());
        assertFalse(menu.findItem(R.id.barbutton_redo).isEnabled());
        assertTrue(menu.findItem(R.id.barbutton_show_active_dot).isEnabled());

        AppStart.idle(2);
        // After two looper seconds, the screen opens the help screen to suggest the rules.
        assertEquals(DapHelpActivity.class.getName(), shadowOf(puzzle).getNextStartedActivity().getComponent().getClassName());
        // A second puzzle screen built from the same intent must not suggest the rules again.
        DapPuzzleActivity again = Robolectric.buildActivity(DapPuzzleActivity.class, puzzle.getIntent()).setup().get();
        AppStart.idle(2);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theEngineMovesToTheNextAndPreviousPuzzleAndLeaves() {
        DapPuzzleActivity puzzle = openPuzzle(toPuzzles(), 0);
        GenVolumesManager manager = GenVolumesManager.getSharedManager();
        // Kept to check that the previous call goes back to exactly this puzzle.
        String first = manager.getPlayingPuzzleId();

        GenPuzzleActivity.onNativePlayNextPuzzle();
        AppStart.idle(1);
        // The next call moves play to the puzzle at index 1 of the playing volume.
        assertEquals(manager.getPlayingVolume().getPuzzleAtIndex(1).getPuzzleId(), manager.getPlayingPuzzleId());
        GenPuzzleActivity.onNativePlayPrevPuzzle();
        AppStart.idle(1);
        assertEquals(first, manager.getPlayingPuzzleId());

        GenPuzzleActivity.onNativeExitPuzzle();
        // The exit call ends by going up to the tab screen, so only its enter transition can be
        // checked.
        AppStart.idle(1);
        // it navigates up to the tab screen (the host keeps no task stack to show it): the up transition
        assertEquals(R.anim.slide_in_right, shadowOf(puzzle).getPendingTransitionEnterAnimationResourceId());
    }
}
