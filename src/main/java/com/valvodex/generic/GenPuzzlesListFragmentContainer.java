/*
 * Hosts the puzzle list for one volume and acts on what the user picks there. onCreateView fixes
 * the selected volume id and compares it with the family's bonus volume id to choose the bonus or
 * the regular list fragment. It adds that fragment once under a tag and sets itself as the
 * fragment's listener. A puzzle tap opens the puzzle activity, and an update request starts a
 * download behind a wait dialog. Download notifications, observed between onStart and onStop, then
 * reload the list or show the error and close the dialog.
 */
package com.valvodex.generic;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class GenPuzzlesListFragmentContainer extends GenericFragmentContainer implements GenPuzzlesListFragment.PuzzlesListFragmentListener, GenPuzzlesBonusListFragment.BonusPuzzlesListFragmentListener {

    /**
     * The volume this screen shows; onSaveInstanceState keeps it across recreation, and it reaches
     * the fragment as its "selectedVolumeId" argument.
     */
    private String selectedVolumeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_puzzles_list, container, false);
        setCustomActionBar(R.layout.activity_volumes_list_action_bar, R.drawable.title_puzzles);

        Bundle extras = getIntent().getExtras();
        if(extras == null)
            extras = new Bundle();

        // Saved state takes priority over the intent, and only a first creation stores the id as
        // the manager's current volume; without an extra, the current volume id is kept.
        if(savedInstanceState != null)
            selectedVolumeId = savedInstanceState.getString("selectedVolumeId");
        else{
            selectedVolumeId = extras.getString("selectedVolumeId", GenVolumesManager.getSharedManager().getCurrentVolumeId());
            GenVolumesManager.getSharedManager().setCurrentVolumeId(selectedVolumeId);
        }

        // For the bonus volume, the title image, the fragment class and the fragment tag all
        // change.
        final boolean isBonsVolume = Objects.equals(selectedVolumeId, GenVolumesManager.getSharedManager().getFamily().getBonusVolumeId());
        if(isBonsVolume) {
            ImageView verticalTitleImage = getActionBar().getCustomView().findViewById(R.id.titleImage);
            verticalTitleImage.setImageResource(R.drawable.title_weeklybonus);
        }

        boolean canBack = canNavigateBack();
        ViewGroup backButton = getActionBar().getCustomView().findViewById(R.id.backButtonWrap);
        // INVISIBLE hides the button but keeps its space in the action bar.
        backButton.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);

        String fragmentTag = isBonsVolume ? "puzzlesListBonusFragment" : "puzzlesListFragment";
        // After recreation the tagged fragment already exists with its arguments, so it is reused
        // rather than added a second time.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = isBonsVolume
                    ? (GenPuzzlesBonusListFragment) GenericApplication.createConcreteObject(GenPuzzlesBonusListFragment.class, null)
                    : (GenPuzzlesListFragment) GenericApplication.createConcreteObject(GenPuzzlesListFragment.class, null);
            // The intent extras, together with the chosen id, become the new fragment's arguments.
            extras.putString("selectedVolumeId", selectedVolumeId);
            fragment.setArguments(extras);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_main, fragment, fragmentTag)
                    .commit();
        }

        // The listener is set on every creation, for a new or a reused fragment, because the
        // fragment holds it only in a weak reference that does not survive recreation.
        if(isBonsVolume)
            ((GenPuzzlesBonusListFragment)fragment).setListener(this);
        else
            ((GenPuzzlesListFragment)fragment).setListener(this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selectedVolumeId", selectedVolumeId);
    }

    @Override
    public void onStart() {
        // These four observers are registered before super.onStart and removed in onStop.
        GenNotificationCenter.getSharedCenter().addObserver("systemProductDownloadSuccess", null, onVolumeDownloadSuccess);
        GenNotificationCenter.getSharedCenter().addObserver("systemProductDownloadFailure", null, onVolumeDownloadFailure);
        GenNotificationCenter.getSharedCenter().addObserver("systemVolumesUpdated", null, onVolumesUpdated);
        GenNotificationCenter.getSharedCenter().addObserver("systemConfigUpdated", null, onConfigUpdated);

        super.onStart();
    }

    @Override
    public void onStop() {
        GenNotificationCenter.getSharedCenter().removeObserver(onVolumeDownloadSuccess);
        GenNotificationCenter.getSharedCenter().removeObserver(onVolumeDownloadFailure);
        GenNotificationCenter.getSharedCenter().removeObserver(onVolumesUpdated);
        GenNotificationCenter.getSharedCenter().removeObserver(onConfigUpdated);
        super.onStop();
    }

    private final GenNotificationCenter.Observer onVolumeDownloadSuccess = notification -> {
        String volumeId = (String) notification.getUserInfo().get("productId");
        if (Objects.equals(volumeId, selectedVolumeId)) {
            // Acts only while a wait dialog is showing, such as the one onPuzzlesUpdateSelected
            // opens; the fragment is found by the same tag onCreateView used.
            if(isShowingWaitDialog()) {
                if (Objects.equals(selectedVolumeId, GenVolumesManager.getSharedManager().getFamily().getBonusVolumeId())) {
                    GenPuzzlesBonusListFragment fragment = (GenPuzzlesBonusListFragment) getSupportFragmentManager().findFragmentByTag("puzzlesListBonusFragment");
                    fragment.reloadPuzzleTable();
                } else {
                    GenPuzzlesListFragment fragment = (GenPuzzlesListFragment) getSupportFragmentManager().findFragmentByTag("puzzlesListFragment");
                    fragment.reloadPuzzleTable();
                }
                hideWaitDialog();
            }
        }
    };

    private final GenNotificationCenter.Observer onVolumeDownloadFailure = notification -> {
        String volumeId = (String) notification.getUserInfo().get("productId");
        if (Objects.equals(volumeId, selectedVolumeId)) {
            if(isShowingWaitDialog()) {
                // Any "cancelled" entry suppresses the error alert; the wait dialog is hidden
                // either way.
                if (notification.getUserInfo().get("cancelled") == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    builder.setTitle(R.string.GenErrorAlertTitle)
                            .setMessage((String) (notification.getUserInfo().get("error")))
                            .setCancelable(false)
                            .setPositiveButton(R.string.GenButtonTitleOk, null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                hideWaitDialog();
            }
        }
    };

    private final GenNotificationCenter.Observer onVolumesUpdated = notification -> refreshCustomActionBar();
    /**
     * Only the bonus fragment has mobile news; for a regular volume the lookup returns null and
     * nothing happens.
     */
    private final GenNotificationCenter.Observer onConfigUpdated = observer -> {
        GenPuzzlesBonusListFragment fragment = (GenPuzzlesBonusListFragment) getSupportFragmentManager().findFragmentByTag("puzzlesListBonusFragment");
        if(fragment != null)
            fragment.reloadMobileNews();
    };

    @Override
    public void onPuzzleSelected(String actionPuzzleId) {
        // The current puzzle is set again before the puzzle activity starts.
        GenVolumesManager.getSharedManager().setCurrentPuzzleId(actionPuzzleId);
        Intent intent = new Intent(requireActivity(), GenericApplication.getConcreteClass(GenPuzzleActivity.class));
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onPuzzlesUpdateSelected(String volumeId) {
        // Returns early while a wait dialog is showing, so a second download cannot start on top
        // of one in progress.
        if(isShowingWaitDialog())
            return;

        // The bonus volume uses its own download call and message; any other volume downloads its
        // missing product by id.
        if (Objects.equals(volumeId, GenVolumesManager.getSharedManager().getFamily().getBonusVolumeId())) {
            showWaitDialog(R.string.GenActivityMessageUpdatingWeeklyBonus);
            GenInAppPurchaseManager.getSharedManager().downloadBonusProduct(requireActivity());
        } else {
            showWaitDialog(R.string.GenActivityMessageDownloading);
            GenInAppPurchaseManager.getSharedManager().downloadMissingProduct(volumeId, requireActivity());
        }
    }
}
