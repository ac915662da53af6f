/*
 * Hosts the volume info screen: it sets an action bar badge to the number of further volumes,
 * makes the requested volume current, and adds or reattaches a GenVolumeInfoFragment that reports
 * user choices through onVolumeSelected. Purchase and download choices open a wait dialog, and
 * that dialog blocks a second request. Observers registered in onStart and removed in onStop close
 * the dialog, or show an error, when the purchase manager reports back about the current volume.
 */
package com.valvodex.generic;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.Lists;

import java.util.Locale;

public class GenVolumeInfoFragmentContainer extends GenericFragmentContainer implements GenVolumeInfoFragment.VolumeInfoFragmentListener {
    /**
     * Notifications about any volume other than the current one are ignored.
     */
    private final GenNotificationCenter.Observer onVolumePurchaseSuccess = notification -> {
        final String productId = (String) notification.getUserInfo().get("productId");

        if (!productId.equals(GenVolumesManager.getSharedManager().getCurrentVolumeId()))
            return;

        // The flag arrives as a string, and parseBoolean turns a missing entry (null) into false,
        // so an absent key counts as not cancelled.
        final boolean cancelled = Boolean.parseBoolean((String) notification.getUserInfo().get("cancelled"));
        // A volume that is still pending closes the dialog. Otherwise, a non-cancelled result
        // opens the dialog if it is closed, and a cancelled one closes it if it is open.
        if (GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(productId).getIsPending()) {
            hideWaitDialog();
        } else {
            if (!isShowingWaitDialog() && !cancelled) {
                showWaitDialog(R.string.GenActivityMessagePleaseWait);
            } else if (isShowingWaitDialog() && cancelled) {
                hideWaitDialog();
            }
        }
    };

    private final GenNotificationCenter.Observer onVolumeDownloadSuccess = notification -> {
        final String productId = (String) notification.getUserInfo().get("productId");
        final String currVolumeId = GenVolumesManager.getSharedManager().getCurrentVolumeId();

        // Acts only while a wait dialog is open and the finished download belongs to the current
        // volume.
        if (isShowingWaitDialog() && (productId.equals(currVolumeId))) {
            hideWaitDialog();
        }
    };

    private final GenNotificationCenter.Observer onVolumeDownloadFailure = notification -> {
        final String productId = (String) notification.getUserInfo().get("productId");
        final String currVolumeId = GenVolumesManager.getSharedManager().getCurrentVolumeId();

        if (isShowingWaitDialog() && (productId.equals(currVolumeId))) {
            // Only the presence of the key is checked, so any "cancelled" entry, even "false",
            // skips the alert and just closes the dialog.
            if (notification.getUserInfo().get("cancelled") == null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(R.string.GenErrorAlertTitle)
                        .setMessage((String) notification.getUserInfo().get("error"))
                        .setCancelable(false)
                        .setPositiveButton(R.string.GenButtonTitleOk, null);
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            hideWaitDialog();
        }
    };

    /**
     * Keeps the action bar, including the badge count, in step with changes to the volume list.
     */
    private final GenNotificationCenter.Observer onVolumesUpdated = notification -> refreshCustomActionBar();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_volume_info, container, false);

        setCustomActionBar(R.layout.activity_volumes_list_action_bar, R.drawable.title_info);

        final int moreVolumesCount = GenVolumesManager.getSharedManager().getFamily().getMoreVolumesCount();

        final TextView backBadge = getActionBar().getCustomView().findViewById(R.id.backBadge);
        // Locale.ROOT keeps the digits plain whatever the device locale is.
        backBadge.setText(String.format(Locale.ROOT, "%d", moreVolumesCount));
        // INVISIBLE rather than GONE keeps the badge's space in the bar when the count is 0.
        backBadge.setVisibility(moreVolumesCount > 0 ? View.VISIBLE : View.INVISIBLE);

        // The argument must be applied before getCurrentVolume below, or the previously current
        // volume would be shown.
        final String selectedVolumeId = getArguments() != null ? getArguments().getString("selectedVolumeId") : null;
        if (selectedVolumeId != null) {
            GenVolumesManager.getSharedManager().setCurrentVolumeId(selectedVolumeId);
        }

        final GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getCurrentVolume();
        // A pending volume asks the purchase manager to refresh its product state, using the id
        // from the arguments.
        if (volume != null && volume.getIsPending()) {
            GenInAppPurchaseManager.getSharedManager().updateProductState(selectedVolumeId);
        }

        if (view.findViewById(R.id.fragment_main) != null) {
            // After recreation, the fragment manager may already hold the fragment, so it is
            // looked up by tag to avoid adding a second copy.
            GenVolumeInfoFragment fragment = (GenVolumeInfoFragment) getSupportFragmentManager().findFragmentByTag("volumeInfoFragment");
            if (fragment == null) {
                fragment = new GenVolumeInfoFragment();
                fragment.setListener(this);
                fragment.setArguments(getArguments());
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_main, fragment, "volumeInfoFragment")
                        .commit();
            } else {
                // A reused fragment still points at the old container instance, so the listener is
                // set again.
                fragment.setListener(this);
            }
        }

        return view;
    }

    @Override
    public void onStart() {
        // Keeping the observers in final fields lets onStop pass the same instances to
        // removeObserver, so callbacks fire only while the screen is started.
        GenNotificationCenter.getSharedCenter().addObserver("systemProductPurchaseSuccess", null, onVolumePurchaseSuccess);
        GenNotificationCenter.getSharedCenter().addObserver("systemProductDownloadSuccess", null, onVolumeDownloadSuccess);
        GenNotificationCenter.getSharedCenter().addObserver("systemProductDownloadFailure", null, onVolumeDownloadFailure);
        GenNotificationCenter.getSharedCenter().addObserver("systemVolumesUpdated", null, onVolumesUpdated);

        super.onStart();
    }

    @Override
    public void onStop() {
        GenNotificationCenter.getSharedCenter().removeObserver(onVolumePurchaseSuccess);
        GenNotificationCenter.getSharedCenter().removeObserver(onVolumeDownloadSuccess);
        GenNotificationCenter.getSharedCenter().removeObserver(onVolumeDownloadFailure);
        GenNotificationCenter.getSharedCenter().removeObserver(onVolumesUpdated);

        super.onStop();
    }

    @Override
    public void onVolumeSelected(String id, GenVolumeSelectAction action) {
        // Info, Reset, Archive and ToggleWish reach the default branch and do nothing here.
        switch (action) {
            case Open:
                showVolumePuzzles(id);
                break;
            case Synchronize:
                synchronizeVolume(id);
                break;
            case Download:
                downloadVolume(id);
                break;
            case Purchase:
                purchaseVolume(id);
                break;
            case Unarchive:
                unhideVolume(id);
                break;
            default:
                break;
        }
    }

    private void showVolumePuzzles(String selectedVolumeId) {
        final Bundle arguments = new Bundle();
        arguments.putString("selectedVolumeId", selectedVolumeId);

        // On phones, the puzzles destination is pushed onto the library tab with a slide
        // animation; other devices only switch to the library tab.
        if (GenAppUtils.isDevicePhone()) {
            activity.navigateToTab(R.id.navigation_library, arguments, Lists.newArrayList(
                    new Pair(R.id.navigation_library_puzzles, GenTabbarActivity.slideNavOptions)));
        } else {
            activity.navigateToTab(R.id.navigation_library, arguments);
        }
    }

    private void synchronizeVolume(String volumeId) {
    }

    private void downloadVolume(String volumeId) {
        // An open wait dialog means a request is already running, so repeated taps are dropped.
        if (isShowingWaitDialog()) {
            return;
        }

        showWaitDialog(R.string.GenActivityMessageDownloading);
        // The dialog is closed by the download success or failure observer.
        GenInAppPurchaseManager.getSharedManager().downloadMissingProduct(volumeId, requireActivity());
    }

    private void unhideVolume(String volumeId) {
        GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId).setArchived(false);
    }

    private void purchaseVolume(String volumeId) {
        if (isShowingWaitDialog()) {
            return;
        }

        showWaitDialog(R.string.GenActivityMessagePleaseWait);
        // The result arrives through the purchase success observer, which decides whether the
        // dialog stays open.
        GenInAppPurchaseManager.getSharedManager().purchaseProduct(volumeId, requireActivity());
    }
}
