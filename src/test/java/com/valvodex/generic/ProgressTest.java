/*
 * Checks that a save file written by the engine updates the puzzle's progress and thumbnails, and
 * that a solved save raises the volume's completed count and the tab screen's solved counter.
 * engineSaves writes the file and then calls the manager's save observer by hand, and the looper
 * idle lets the updates that the observer posts run.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.FileObserver;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    // The engine writes the puzzle's save.xml; the host has no file events, so it is delivered as the system would.
    private static void engineSaves(GenVolumesManager.Puzzle puzzle, String paths, boolean solved) throws Exception {
        AppStart.writeSave(puzzle, paths, solved);
        // The observer is a private field of the manager, so it is read through reflection.
        Field observer = GenVolumesManager.class.getDeclaredField("saveObserver");
        observer.setAccessible(true);
        ((FileObserver) observer.get(GenVolumesManager.getSharedManager())).onEvent(FileObserver.CLOSE_WRITE, "save.xml");
        AppStart.idle(1);
    }

    @Test
    public void theEnginesSaveUpdatesProgressAndThumbnailsAndASolvedOneCounts() throws Exception {
        GenTabbarActivity tabs = PuzzlesTest.toPuzzles();
        PuzzlesTest.openPuzzle(tabs, 0);
        GenVolumesManager manager = GenVolumesManager.getSharedManager();
        GenVolumesManager.Puzzle puzzle = manager.getPlayingPuzzle();
        GenVolumesManager.Volume volume = manager.getPlayingVolume();
        assertFalse(puzzle.getIsSaved());

        engineSaves(puzzle, "<path>1 2</path>", false);
        // Two dot ids give 2 / dots progress.
        assertEquals(2.0f / puzzle.getDots(), puzzle.getProgress(), 0.001f);
        assertTrue(volume.getIsStarted());
        assertNotNull(puzzle.getSmallThumbnail());
        assertNotNull(puzzle.getLargeThumbnail());

        StringBuilder all = new StringBuilder();
        // Writes every dot id from 1 to dots, so the path covers the whole puzzle; with 5 dots it
        // is "1 2 3 4 5 ".
        for (int id = 1; id <= puzzle.getDots(); id++)
            all.append(id).append(' ');
        engineSaves(puzzle, "<path>" + all + "</path>", true);
        assertTrue(puzzle.getIsSolved());
        assertEquals(1, volume.getCompleted());
        // One solved puzzle makes the volume's progress 1 / puzzle count, for example 0.25 with
        // four puzzles.
        assertEquals(1.0f / volume.getPuzzles().size(), volume.getProgress(), 0.001f);
        assertEquals("1", ((TextView) tabs.findViewById(R.id.solvedCounterLabel)).getText().toString());
    }
}
