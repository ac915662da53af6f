/*
 * Drives the rating prompt under Robolectric by recording solved puzzles the way the save observer
 * does, then asking Appirater to check its conditions. One test shows that two solves bring no
 * dialog and a third brings one up when the puzzles list resumes. After Rate later, a further
 * solve opens no new dialog and a reminder date is stored in the "Appirater" preferences. The
 * other test shows that No thanks sets a flag in the package-named preferences, and that no new
 * prompt follows.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    // What the save observer does when a puzzle gets solved.
    private static void solvedAPuzzle() {
        // Passing false counts one significant event. Setting the flag afterwards lets the next
        // check consider a prompt, so each simulated solve needs both steps.
        Appirater.userDidSignificantEvent(false);
        GenericApplication.setCanPromptForRating(true);
    }

    @Test
    public void thirdSolvedPuzzleBringsThePromptAndLaterPutsItOff() {
        GenTabbarActivity tabs = AppStart.toTabs().get();
        solvedAPuzzle();
        solvedAPuzzle();
        Appirater.checkRatingConditionsAndPrompt();
        assertNull(ShadowDialog.getLatestDialog());

        solvedAPuzzle();
        AppStart.list(tabs).getChildAt(0).performClick();   // the puzzles list checks on resume
        AppStart.idle(1);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        prompt.findViewById(R.id.appirater_rate_later_button).performClick();
        solvedAPuzzle();
        Appirater.checkRatingConditionsAndPrompt();
        // The same dialog object is still the latest one, so the check after Rate later opened no
        // second prompt.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(GenericApplication.getAppContext().getSharedPreferences("Appirater", Context.MODE_PRIVATE).contains("reminderRequestDate"));
    }

    @Test
    public void noThanksIsRememberedByTheApp() {
        GenTabbarActivity tabs = AppStart.toTabs().get();
        for (int i = 0; i < 3; i++)
            solvedAPuzzle();
        Appirater.checkRatingConditionsAndPrompt();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.appirater_cancel_button).performClick();

        assertTrue(GenericApplication.getAppContext().getSharedPreferences(tabs.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("cpAppiraterAlreadyPrompt", false));
        solvedAPuzzle();
        Appirater.checkRatingConditionsAndPrompt();
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }
}
