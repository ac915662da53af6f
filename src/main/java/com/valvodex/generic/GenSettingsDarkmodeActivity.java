package com.valvodex.generic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class GenSettingsDarkmodeActivity extends GenericDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDelegate().setContentView(R.layout.activity_settings_darkmode_view);
        setCustomActionBar(R.layout.activity_settings_darkmode_action_bar);
        clearAllChecks();
    }


    private void clearAllChecks()
    {
        int darkmode = GenSettingsActivity.getDarkMode();
        Button offButton = (Button)getDelegate().findViewById(R.id.darkmodeOffButton);
        offButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, darkmode == 1 ? R.drawable.ic_checkmark : 0, 0);
        Button darkButton = (Button)getDelegate().findViewById(R.id.darkmodeOnButton);
        darkButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, darkmode == 2 ? R.drawable.ic_checkmark : 0, 0);
        Button autoButton = (Button)getDelegate().findViewById(R.id.darkmodeAutoButton);
        autoButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, darkmode == -1 ? R.drawable.ic_checkmark : 0, 0);
    }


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

    public void darkmodeOffButtonAction(View v) {
        GenSettingsActivity.setDarkMode(1);
        clearAllChecks();
    }
    public void darkmodeOnButtonAction(View v) {
        GenSettingsActivity.setDarkMode(2);
        clearAllChecks();
    }
    public void darkmodeAutoButtonAction(View v) {
        GenSettingsActivity.setDarkMode(-1);
        clearAllChecks();
    }

}
