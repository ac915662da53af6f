/*
 * A volumes list fragment container set to the archive data source, with the archive title in its
 * custom action bar.
 */
package com.valvodex.generic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GenArchiveListFragmentContainer extends GenVolumesListFragmentContainer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the parent is
        // created.
        this.dataSourceType = GenVolumesManager.VOLUMES_DATASOURCE_ARCHIVE;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setCustomActionBar(R.layout.activity_volumes_list_action_bar, R.drawable.title_archive);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
