/*
 * Robolectric tests drive the puzzle actions screen from an open puzzle: open it from the menu,
 * tap an action, hand the result back to the puzzle activity, and check the effect. openActions
 * builds the actions activity from the intent the puzzle started, and act passes that activity's
 * result code and intent to the puzzle as a returned result. confirm presses the positive button
 * of the latest dialog for actions that ask first.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valvodex.dotapix.DapHelpActivity;
import com.valvodex.dotapix.DapPuzzleActivity;
import com.valvodex.dotapix.DapSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    // Opens the actions screen from the puzzle's menu, taps the action and hands its result back.
    static GenPuzzleActionsActivity openActions(DapPuzzleActivity puzzle) {
        shadowOf(puzzle).clickMenuItem(R.id.barbutton_actions);
        // The intent is taken from the puzzle's started activities and the actions activity is
        // built from it by hand.
        Intent intent = shadowOf(puzzle).getNextStartedActivity();
        return Robolectric.buildActivity(GenPuzzleActionsActivity.class, intent).setup().get();
    }

    static void act(DapPuzzleActivity puzzle, int button) {
        GenPuzzleActionsActivity actions = openActions(puzzle);
        actions.findViewById(button).performClick();
        // The original intent, result code and result intent are passed back as the system would
        // deliver an activity result.
        shadowOf(puzzle).receiveResult(actions.getIntent(), shadowOf(actions).getResultCode(), shadowOf(actions).getResultIntent());
        AppStart.idle(1);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(1);
    }

    @Test
    public void showAndRestartAskFirstThenReachTheEngine() {
        DapPuzzleActivity puzzle = PuzzlesTest.openPuzzle(PuzzlesTest.toPuzzles(), 0);
        AppStart.idle(2);   // past the rules suggestion
        GenPuzzleActionsActivity actions = openActions(puzzle);
        // A fresh puzzle shows zero play time and has Check disabled.
        assertEquals("Game paused at 0:00:00", ((TextView) actions.findViewById(R.id.action_play_time)).getText().toString());
        assertFalse(actions.findViewById(R.id.actionbutton_check).isEnabled());

        act(puzzle, R.id.actionbutton_show);
        confirm();
        // The show action, once confirmed, is seen through the show-active-dot menu item turning
        // disabled; restart is checked by the same item turning enabled again.
        AppStart.waitFor(() -> !shadowOf(puzzle).getOptionsMenu().findItem(R.id.barbutton_show_active_dot).isEnabled());

        act(puzzle, R.id.actionbutton_restart);
        confirm();
        AppStart.waitFor(() -> shadowOf(puzzle).getOptionsMenu().findItem(R.id.barbutton_show_active_dot).isEnabled());
    }

    @Test
    public void infoShowsThePuzzleAndCopiesIt() {
        DapPuzzleActivity puzzle = PuzzlesTest.openPuzzle(PuzzlesTest.toPuzzles(), 0);
        GenVolumesManager.Puzzle current = GenVolumesManager.getSharedManager().getCurrentPuzzle();
        act(puzzle, R.id.actionbutton_info);

        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message must carry the current puzzle's id, dot count and title, and start with
        // "Single-line".
        assertTrue(info, info.contains("ID: " + current.getPuzzleId()) && info.contains("Dots: " + current.getDots())
                && info.contains("Title: " + current.getName()) && info.startsWith("Single-line"));
        confirm();
        ClipboardManager clipboard = (ClipboardManager) puzzle.getSystemService(Context.CLIPBOARD_SERVICE);
        // Confirming the info dialog puts its exact message text on the clipboard.
        assertEquals(info, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void settingsAndHelpOpenTheirScreens() {
        DapPuzzleActivity puzzle = PuzzlesTest.openPuzzle(PuzzlesTest.toPuzzles(), 0);
        AppStart.idle(2);
        // Consuming the rules intent first makes the next started activity the one opened by the
        // action.
        shadowOf(puzzle).getNextStartedActivity();   // the rules suggested on the first puzzle

        act(puzzle, R.id.actionbutton_settings);
        // Each action must start its own screen, checked by the class name of the started
        // component.
        assertEquals(DapSettingsActivity.class.getName(), shadowOf(puzzle).getNextStartedActivity().getComponent().getClassName());
        act(puzzle, R.id.actionbutton_help);
        assertEquals(DapHelpActivity.class.getName(), shadowOf(puzzle).getNextStartedActivity().getComponent().getClassName());
    }
}
