/*
 * Builds the settings list: a show-time entry with its current value, then the shared dark mode
 * and backup and restore entries.
 */
package com.valvodex.dotapix;

import com.valvodex.generic.GenSettingsActivity;

import java.util.ArrayList;

public class DapSettingsActivity extends GenSettingsActivity {
    @Override
    protected void loadSettings(ArrayList<SettingsObject> dstSettings) {
        SettingsObject settingsObject;
        settingsObject = new SettingsObject();
        settingsObject.id = SHOW_TIME;
        settingsObject.name = getString(R.string.AllSettingsNameShowTime);
        settingsObject.description = getString(R.string.AllSettingsDescriptionShowTime);
        settingsObject.value = getShowTime();
        dstSettings.add(settingsObject);
        // The shared entries are added after the show-time entry, so they follow it in the list.
        this.addSupportedDarkmodeItem(dstSettings);
        this.addSupportedBackupAndRestoreItems(dstSettings);
    }
}
