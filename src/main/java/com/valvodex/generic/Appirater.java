/*
 * Keeps the launch and significant-event counts, the first-use date and the last "later" date in a
 * private SharedPreferences file. Each time appLaunched or userDidSignificantEvent is allowed to
 * prompt, it checks them against the static thresholds. The thresholds and delegate are static and
 * should be set before those calls: until then they are zero, so the first permitted call already
 * passes every check. The prompt needs a current activity, and the dialog's buttons open the
 * store, stamp a reminder date, or report a decline.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.valvodex.generic.databinding.AppiraterBinding;

import java.util.Date;

// The rating prompt: counts launches and significant events, and once enough of them (and days)
// have passed, and the delegate agrees (it keeps the answers), asks the user to rate the app, later, or not at all.
public class Appirater {

    /**
     * Milliseconds per day as a long, so a day count times DAY is computed in long arithmetic.
     */
    private static final long DAY = 24L * 60L * 60L * 1000L;
    private static final String FIRST_USE_DATE = "firstUseDate", USE_COUNT = "useCount", SIG_EVENT_COUNT = "sigEventCount",
            REMINDER_DATE = "reminderRequestDate";

    private static final Appirater shared = new Appirater();

    /**
     * Thresholds for the counts; daysUntilPrompt and timeBeforeReminding are in days, as
     * ratingConditionsHaveBeenMet multiplies them by DAY.
     */
    private static int usesUntilPrompt, daysUntilPrompt, sigEventsUntilPrompt, timeBeforeReminding;
    private static AppiraterDelegate delegate;

    public static void setUsesUntilPrompt(int value) { usesUntilPrompt = value; }

    public static void setDaysUntilPrompt(int value) { daysUntilPrompt = value; }

    public static void setSigEventsUntilPrompt(int value) { sigEventsUntilPrompt = value; }

    public static void setTimeBeforeReminding(int value) { timeBeforeReminding = value; }

    public static void setDelegate(AppiraterDelegate value) { delegate = value; }

    private static SharedPreferences prefs() {
        return GenericApplication.getAppContext().getSharedPreferences("Appirater", Context.MODE_PRIVATE);
    }

    /**
     * Stores the first-use date on the first increment of either counter, in the same edit, then
     * adds one; apply updates the in-memory prefs at once, so the check that follows sees the new
     * count.
     */
    private static void increment(String key) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(FIRST_USE_DATE))
            editor.putLong(FIRST_USE_DATE, new Date().getTime());
        editor.putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public static void appLaunched(boolean canPromptForRating) {
        increment(USE_COUNT);
        if (canPromptForRating)
            checkRatingConditionsAndPrompt();
    }

    public static void userDidSignificantEvent(boolean canPromptForRating) {
        increment(SIG_EVENT_COUNT);
        if (canPromptForRating)
            checkRatingConditionsAndPrompt();
    }

    private static boolean ratingConditionsHaveBeenMet() {
        SharedPreferences prefs = prefs();
        long now = new Date().getTime();
        // With no first-use date the elapsed time counts as zero, which passes only when
        // daysUntilPrompt is zero or less; with no reminder date the last test measures from the
        // epoch and passes. E.g. daysUntilPrompt 3 with first use 2.5 days ago fails the first
        // test.
        return now - prefs.getLong(FIRST_USE_DATE, now) >= daysUntilPrompt * DAY
                && prefs.getInt(USE_COUNT, 0) >= usesUntilPrompt
                && prefs.getInt(SIG_EVENT_COUNT, 0) >= sigEventsUntilPrompt
                && now - prefs.getLong(REMINDER_DATE, 0) >= timeBeforeReminding * DAY;
    }

    public static void checkRatingConditionsAndPrompt() {
        Activity activity = GenericApplication.getCurrentActivity();
        if (activity == null || !ratingConditionsHaveBeenMet())
            return;
        // The delegate can veto the prompt; with no delegate it shows whenever the conditions
        // hold.
        if (delegate != null && !delegate.appiraterShouldDisplayAlert(shared))
            return;
        shared.showRatingAlert(activity);
    }

    private void showRatingAlert(Activity activity) {
        Dialog dialog = new Dialog(activity);
        AppiraterBinding binding = AppiraterBinding.inflate(activity.getLayoutInflater());
        dialog.setContentView(binding.getRoot());

        binding.appiraterRateButton.setOnClickListener(v -> {
            if (delegate != null)
                delegate.appiraterDidOptToRate(this);
            // Tries the store app's market URI first and falls back to the web page when no
            // activity can handle it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
            dialog.dismiss();
        });
        binding.appiraterRateLaterButton.setOnClickListener(v -> {
            // Only stamps the reminder date, which holds the prompt back for timeBeforeReminding
            // days; the counters are kept.
            prefs().edit().putLong(REMINDER_DATE, new Date().getTime()).apply();
            dialog.dismiss();
        });
        binding.appiraterCancelButton.setOnClickListener(v -> {
            // Declining stores nothing in these prefs, so only the delegate's answer to
            // appiraterShouldDisplayAlert keeps the prompt from coming back.
            if (delegate != null)
                delegate.appiraterDidDeclineToRate(this);
            dialog.dismiss();
        });
        dialog.show();
    }
}
