/*
 * Lets the user set dark mode to off, on or follow-system and shows a checkmark on the current
 * choice. Each button stores its mode through GenSettingsActivity.setDarkMode and then redraws the
 * checkmarks from getDarkMode. Up returns RESULT_OK to the caller, while back only closes the
 * screen.
 */
package com.valvodex.generic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDelegate;

public class GenSettingsDarkmodeActivity extends GenericDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDelegate().setContentView(R.layout.activity_settings_darkmode_view);
        setCustomActionBar(R.layout.activity_settings_darkmode_action_bar);
        clearAllChecks();
    }


    /**
     * Places the checkmark as the right-hand drawable of the button whose mode equals the stored
     * value and removes it from the others; a stored value matching none of the three leaves all
     * three unchecked.
     */
    private void clearAllChecks()
    {
        int darkmode = GenSettingsActivity.getDarkMode();
        Button offButton = getDelegate().findViewById(R.id.darkmodeOffButton);
        offButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, darkmode == AppCompatDelegate.MODE_NIGHT_NO ? R.drawable.ic_checkmark : 0, 0);
        Button darkButton = getDelegate().findViewById(R.id.darkmodeOnButton);
        darkButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, darkmode == AppCompatDelegate.MODE_NIGHT_YES ? R.drawable.ic_checkmark : 0, 0);
        Button autoButton = getDelegate().findViewById(R.id.darkmodeAutoButton);
        autoButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, darkmode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM ? R.drawable.ic_checkmark : 0, 0);
    }


    /**
     * Sets no result of its own, unlike up.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
    }

    @Override
    public void onUpPressed(View view) {
        setResult(RESULT_OK, new Intent("com.conecptispuzzles.RESULT_DARKMODE_ACTION", Uri.parse("content://result_uri")));
        finish();
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
    }

    /**
     * Each handler stores its mode first, so clearAllChecks reads back the new value.
     */
    public void darkmodeOffButtonAction(View v) {
        GenSettingsActivity.setDarkMode(AppCompatDelegate.MODE_NIGHT_NO);
        clearAllChecks();
    }
    public void darkmodeOnButtonAction(View v) {
        GenSettingsActivity.setDarkMode(AppCompatDelegate.MODE_NIGHT_YES);
        clearAllChecks();
    }
    public void darkmodeAutoButtonAction(View v) {
        GenSettingsActivity.setDarkMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        clearAllChecks();
    }

}
