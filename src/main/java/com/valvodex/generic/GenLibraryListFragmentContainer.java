/*
 * Library tab of the volumes list. It points the shared container at the library data source,
 * installs the library action bar, opens the sort, filter and archives screens, and applies a
 * returned sort key by reloading the list. A spinner in the action bar title follows catalog and
 * product download activity: onVolumesUpdateProgress shows it while work runs and hides it 500 ms
 * after work stops, and onPause hides it at once.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.common.collect.Lists;

import java.util.ArrayList;

public class GenLibraryListFragmentContainer extends GenVolumesListFragmentContainer {
    private final static int SORT_REQUEST_CODE = 1;
    private final static int FILTER_REQUEST_CODE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place when the parent's
        // onCreate runs.
        dataSourceType = GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY;
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The custom action bar is installed before the parent builds the fragment view.
        setCustomActionBar(R.layout.activity_volumes_list_action_bar, R.drawable.title_library);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Updates the spinner when the tab returns, using the state of the wait dialog, the
        // network and the purchase manager at that moment.
        onVolumesUpdateProgress();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The spinner is hidden straight away instead of through the delayed post.
        hideTitleSpinner.run();
    }

    @Override
    protected void onVolumesUpdateProgress() {
        // Hidden while a wait dialog is up or the network is unreachable. Shown while the catalog
        // update is in any state other than idle or cancelled, or while products download.
        // Otherwise it is hidden after a delay.
        View titleSpinner = getActionBar().getCustomView().findViewById(R.id.titleSpinner);
        GenInAppPurchaseManager iapManager = GenInAppPurchaseManager.getSharedManager();
        if (isShowingWaitDialog()) {
            titleSpinner.setVisibility(View.INVISIBLE);
        } else if (!GenNetworkManager.getSharedManager().isReachable()) {
            titleSpinner.setVisibility(View.INVISIBLE);
        } else if (iapManager.getCatalogUpdateState()
                != GenInAppPurchaseManager.CatalogUpdateState.kIdle
                && iapManager.getCatalogUpdateState()
                != GenInAppPurchaseManager.CatalogUpdateState.kCancelled) {
            // Each show first removes any pending hide, so an earlier delayed post cannot hide the
            // spinner during an update.
            mainThread.removeCallbacks(hideTitleSpinner);
            titleSpinner.setVisibility(View.VISIBLE);
        } else if (iapManager.isDownloadingProducts()) {
            mainThread.removeCallbacks(hideTitleSpinner);
            titleSpinner.setVisibility(View.VISIBLE);
        } else {
            // The hide is deferred 500 ms. A show call within that window removes it, so the
            // spinner stays up across short gaps between updates.
            mainThread.postDelayed(hideTitleSpinner, 500);
        }
    }

    private final Runnable hideTitleSpinner = () -> {
        View titleSpinner = getActionBar().getCustomView().findViewById(R.id.titleSpinner);
        titleSpinner.setVisibility(View.INVISIBLE);
    };

    @Override
    public void onSortSelected() {
        // Passes the library's current sort key, so the sort screen can mark it as selected, along
        // with five options that each pair a sort key with an icon and a label.
        Intent intent = new Intent(requireActivity(), GenVolumesSortActivity.class);
        intent.putExtra(GenVolumesSortActivity.SELECTED_KEY,
                GenVolumesManager.getSharedManager().getFamily().getLibrarySortKey());

        ArrayList<GenVolumesSortActivity.SortOption> options = Lists.newArrayList(
                new GenVolumesSortActivity.SortOption(GenVolumesManager.SORT_CHANGE_KEY,
                        R.drawable.sorticon_recent, R.string.GenSortButtonLabelRecent),
                new GenVolumesSortActivity.SortOption(GenVolumesManager.SORT_DIFFICULTY_KEY,
                        R.drawable.sorticon_difficulty, R.string.GenSortButtonLabelDifficulty),
                new GenVolumesSortActivity.SortOption(GenVolumesManager.SORT_SIZE_KEY,
                        R.drawable.sorticon_size, R.string.GenSortButtonLabelSize),
                new GenVolumesSortActivity.SortOption(GenVolumesManager.SORT_PUBLISH_KEY,
                        R.drawable.sorticon_publishdate, R.string.GenSortButtonLabelPublishDate),
                new GenVolumesSortActivity.SortOption(GenVolumesManager.SORT_NAME_KEY,
                        R.drawable.sorticon_name, R.string.GenSortButtonLabelName));
        intent.putParcelableArrayListExtra(GenVolumesSortActivity.SORT_OPTIONS, options);

        // The chosen key comes back through onLauncherResult under SORT_REQUEST_CODE.
        launchActivityForResult(intent, SORT_REQUEST_CODE);
        requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.slide_none);
    }

    @Override
    public void onFilterSelected() {
        Intent intent = new Intent(requireActivity(), GenVolumesFilterActivity.class);
        // Tells the filter screen it works on the library data source. onLauncherResult does not
        // act on the filter result.
        intent.putExtra(GenVolumesListFragment.DATA_SOURCE_TYPE, GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY);

        launchActivityForResult(intent, FILTER_REQUEST_CODE);
        requireActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_none);
    }

    @Override
    public void onCustomActionSelected() {
        // Uses an empty Bundle when this fragment has no arguments, so the archives destination
        // always receives one.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        activity.navigateTo(R.id.navigation_library_archives, args);
    }

    @Override
    public boolean onLauncherResult(int requestCode, int resultCode, Intent data) {
        // Only an OK sort result is applied: the string under "key" becomes the library sort key,
        // and the main list reloads if its fragment exists. Every result, including filter and
        // cancelled ones, returns true.
        if (requestCode == SORT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String selectedKey = data.getStringExtra("key");
            GenVolumesManager volumeManager = GenVolumesManager.getSharedManager();
            volumeManager.getFamily().setLibrarySortKey(selectedKey);

            GenVolumesListFragment mainFragment = getMainFragment();
            if (null != mainFragment) {
                mainFragment.reloadVolumesTable();
            }
        }
        return true;
    }
}
