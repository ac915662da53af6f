/*
 * Hosts the volumes list fragment and, when the layout has a side pane, shows a puzzles list or
 * volume info fragment beside it. List events arrive through onVolumeSelected, which dispatches by
 * action to navigation, purchase, download, sync, reset, archive or wish handlers that act on the
 * shared volumes manager. Purchase, download and sync show a wait dialog and record
 * waitingVolumeId. The notification observers added in onStart and removed in onStop compare each
 * notification's productId with that ID to update or hide the dialog and to show errors. Fragment
 * tags carry dataSourceType as a suffix, so each data source uses its own tags.
 */
package com.valvodex.generic;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Objects;

public class GenVolumesListFragmentContainer extends GenericFragmentContainer implements
		GenVolumesListFragment.VolumesListFragmentListener, GenPuzzlesListFragment.PuzzlesListFragmentListener, GenVolumeInfoFragment.VolumeInfoFragmentListener {

	/**
	 * Chooses the volume source. It is appended to every fragment tag and passed to the list
	 * fragment as DATA_SOURCE_TYPE. Library and archive sources make the side pane open puzzles;
	 * other values open volume info.
	 */
	protected int dataSourceType = 0;

	/**
	 * True when the inflated layout contains fragment_side. It decides whether handlers navigate
	 * to another screen or replace the side pane.
	 */
	private boolean multipane;
	/**
	 * Volume whose purchase, download or sync is awaited behind the wait dialog. Observers match
	 * incoming productId values against it, and the download and metadata handlers reset it to
	 * null when they finish.
	 */
	private String waitingVolumeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_volumes_list, container, false);

		multipane = view.findViewById(R.id.fragment_side) != null;

		String listTag = "volumesListFragment" + dataSourceType;
		// A list fragment found by tag is reused instead of adding a second one. The listener is
		// set in both branches, so a found fragment also reports to this container.
		GenVolumesListFragment listFragment = (GenVolumesListFragment) getSupportFragmentManager().findFragmentByTag(listTag);
		if (listFragment == null) {
			listFragment = new GenVolumesListFragment();
			listFragment.setListener(this);

			// The container's own arguments Bundle is reused, so the two keys below are written
			// into that same object.
			Bundle arguments = getArguments();
			if (arguments == null)
				arguments = new Bundle();

			arguments.putBoolean("needCheckState", multipane);
			arguments.putInt(GenVolumesListFragment.DATA_SOURCE_TYPE, dataSourceType);
			listFragment.setArguments(arguments);

			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_main, listFragment, listTag)
                    .commit();
		} else {
			listFragment.setListener(this);
		}

		// In side-pane layouts the pane is filled at once from the list's current selection. If no
		// volume matches that ID, onVolumeSelected returns and the pane stays empty.
		if (multipane) {
			String volumeId = listFragment.getSelectedVolumeId();

			GenVolumeSelectAction action;
			switch (dataSourceType) {
			case GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY:
			case GenVolumesManager.VOLUMES_DATASOURCE_ARCHIVE:
				action = GenVolumeSelectAction.Open;
				break;
			default:
				action = GenVolumeSelectAction.Info;
				break;
			}

			onVolumeSelected(volumeId, action);

			Configuration config = getResources().getConfiguration();

			updateConfiguration(config, view);
		}

		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		updateConfiguration(config, requireView());

		super.onConfigurationChanged(config);
	}

	/**
	 * Splits the width between the two panes with weights that sum to 100. In landscape the list
	 * gets 42 and the side pane 58; otherwise each gets 50. Each pane's parameters are copied into
	 * new LinearLayout parameters before the weight is set.
	 */
	private void updateConfiguration(Configuration config, View view) {
		if (multipane) {
			float weight;
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				weight = 42;
			} else {
				weight = 50;
			}

			LinearLayout.LayoutParams layoutParams;

			FrameLayout fragment = view.findViewById(R.id.fragment_main);
			layoutParams = new LinearLayout.LayoutParams(fragment.getLayoutParams());
			layoutParams.weight = weight;
			fragment.setLayoutParams(layoutParams);

			fragment = view.findViewById(R.id.fragment_side);
			layoutParams = new LinearLayout.LayoutParams(fragment.getLayoutParams());
			layoutParams.weight = 100 - weight;
			fragment.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onStart() {
		// The three product-update notifications share one handler. Every registration here has a
		// matching removal in onStop.
		GenNotificationCenter.getSharedCenter().addObserver("systemProductUpdateBegin", null, onVolumeMetadataUpdate);
		GenNotificationCenter.getSharedCenter().addObserver("systemProductUpdateSuccess", null, onVolumeMetadataUpdate);
		GenNotificationCenter.getSharedCenter().addObserver("systemProductUpdateFailure", null, onVolumeMetadataUpdate);
		GenNotificationCenter.getSharedCenter().addObserver("systemVolumesUpdated", null, onVolumesUpdated);
		GenNotificationCenter.getSharedCenter().addObserver("systemCatalogUpdateProgress", null, onCatalogProgress);
		GenNotificationCenter.getSharedCenter().addObserver("systemCatalogUpdateFailure", null, onCatalogFailure);
		GenNotificationCenter.getSharedCenter().addObserver("systemCatalogUpdated", null, onCatalogUpdated);
		GenNotificationCenter.getSharedCenter().addObserver("systemReachabilityChanged", null, onNetworkChanged);
		GenNotificationCenter.getSharedCenter().addObserver("systemProductPurchaseSuccess", null, onVolumePurchaseSuccess);
		GenNotificationCenter.getSharedCenter().addObserver("systemProductDownloadSuccess", null, onVolumeDownloadSuccess);
		GenNotificationCenter.getSharedCenter().addObserver("systemProductDownloadFailure", null, onVolumeDownloadFailure);

		// Runs the progress hook once right away, not only when a notification arrives.
		onVolumesUpdateProgress();

		super.onStart();
	}

	@Override
	public void onStop() {
		GenNotificationCenter.getSharedCenter().removeObserver(onVolumeMetadataUpdate);
		GenNotificationCenter.getSharedCenter().removeObserver(onVolumesUpdated);
		GenNotificationCenter.getSharedCenter().removeObserver(onCatalogProgress);
		GenNotificationCenter.getSharedCenter().removeObserver(onCatalogFailure);
		GenNotificationCenter.getSharedCenter().removeObserver(onCatalogUpdated);
		GenNotificationCenter.getSharedCenter().removeObserver(onNetworkChanged);
		GenNotificationCenter.getSharedCenter().removeObserver(onVolumePurchaseSuccess);
		GenNotificationCenter.getSharedCenter().removeObserver(onVolumeDownloadSuccess);
		GenNotificationCenter.getSharedCenter().removeObserver(onVolumeDownloadFailure);

		super.onStop();
	}

	/**
	 * Called by the list fragment when it has no volumes; goes back only if the activity allows
	 * it.
	 */
	@Override
	public void onEmptyList() {
		if (activity.canNavigateBack()) {
			activity.navigateBack();
		}
	}
	
	@Override
	public void onCustomActionSelected() {
		// do nothing
	}

	/**
	 * No-op hook that runs on start and after catalog, network and product-metadata notifications;
	 * overriding it reacts to all of them.
	 */
	protected void onVolumesUpdateProgress() {
		// do nothing
	}

	@Override
	public void onFilterSelected() {
		// do nothing
	}

	@Override
	public void onSortSelected() {
		// do nothing
	}

	/**
	 * Looks the ID up in the shared family; an unknown ID does nothing. For Open, a volume with 0
	 * available puzzles shows its info instead, while one with 5 shows its puzzles.
	 */
	@Override
	public void onVolumeSelected(String volumeId, GenVolumeSelectAction action) {
		GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId);
		if (volume == null) {
			return;
		}

		switch (action) {
		case Open:
            int availableCount = volume.getAvailablePuzzlesCount();
            if (availableCount == 0) {
                showVolumeInfo(volumeId);
            } else {
                showVolumePuzzles(volumeId);
            }

			break;
		case Info:
			showVolumeInfo(volumeId);
			break;
		case Purchase:
			purchaseVolume(volumeId);
			break;
		case Download:
			downloadVolume(volumeId);
			break;
        case Synchronize:
            synchronizeVolume(volumeId);
            break;
		case Reset:
			resetVolume(volumeId);
			break;
		case Archive:
			archiveVolume(volumeId);
			break;
		case Unarchive:
			unarchiveVolume(volumeId);
			break;
		case ToggleWish:
			toggleVolumeWish(volumeId);
			break;
		}
	}

	/**
	 * There are three routes. A single pane navigates to the puzzles destination without
	 * arguments. A side pane for library or archive loads the puzzles list into the side view. Any
	 * other source switches to the library tab with selectedVolumeId.
	 */
	protected void showVolumePuzzles(String volumeId) {
		if (!multipane) {
			activity.navigateTo(R.id.navigation_library_puzzles, null);
		} else if (dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY || dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_ARCHIVE) {
			String tag = "puzzlesListFragment" + dataSourceType;
			GenPuzzlesListFragment fragment =
					(GenPuzzlesListFragment) getSupportFragmentManager().findFragmentByTag(tag);

			// An existing puzzles fragment is reused only while it has a view. It gets the new ID,
			// a reload and a scroll back to the first row, and is then shown.
			if(fragment != null && fragment.getView() != null) {
				Bundle arguments = Objects.requireNonNullElse(fragment.getArguments(), new Bundle());
				arguments.putString("selectedVolumeId", volumeId);
				fragment.setArguments(arguments);

				fragment.setListener(this);
				fragment.reloadPuzzleTable();

				ListView listView = fragment.requireView().findViewById(R.id.listview);
				listView.setSelectionFromTop(0, 0);

				getSupportFragmentManager().beginTransaction().show(fragment).commit();
			} else {
				fragment = (GenPuzzlesListFragment) GenericApplication.createConcreteObject(GenPuzzlesListFragment.class, null);

				// The new fragment receives the container's own arguments object, with
				// selectedVolumeId added.
				Bundle arguments = Objects.requireNonNullElse(this.getArguments(), new Bundle());
				arguments.putString("selectedVolumeId", volumeId);
				fragment.setArguments(arguments);

				fragment.setListener(this);

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_side_view, fragment, tag)
						.commit();
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("selectedVolumeId", volumeId);
			activity.navigateToTab(R.id.navigation_library, bundle);
		}
	}

	/**
	 * Writes selectedVolumeId into the container's arguments, creating a Bundle if there are none.
	 * A side pane always gets a fresh info fragment that replaces whatever was in the side view.
	 */
	protected void showVolumeInfo(String volumeId) {
		Bundle arguments = this.getArguments();
		if (arguments == null)
			arguments = new Bundle();
		arguments.putString("selectedVolumeId", volumeId);

		if (!multipane) {
			activity.navigateTo(R.id.navigation_common_volume_info, arguments);
		} else {
			String tag = "volumeInfoFragment" + dataSourceType;

			GenVolumeInfoFragment fragment = new GenVolumeInfoFragment();
			fragment.setArguments(arguments);
			fragment.setListener(this);

			// The pending check reads the manager's current volume, while the state refresh is
			// requested for volumeId.
			GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getCurrentVolume();
			if(volume != null && volume.getIsPending())
				GenInAppPurchaseManager.getSharedManager().updateProductState(volumeId);

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_side_view, fragment, tag)
					.commit();
		}
	}
	
	private void purchaseVolume(String volumeId) {
		// Only one operation is tracked at a time: while the wait dialog is up, new requests are
		// ignored, so waitingVolumeId is not overwritten.
		if (isShowingWaitDialog()) {
			return;
		}

		showWaitDialog(R.string.GenActivityMessagePleaseWait);

		waitingVolumeId = volumeId;
		GenInAppPurchaseManager.getSharedManager().purchaseProduct(volumeId, requireActivity());
	}

	protected void downloadVolume(String volumeId) {
		if (isShowingWaitDialog()) {
			return;
		}
		showWaitDialog(R.string.GenActivityMessageDownloading);

		waitingVolumeId = volumeId;

		// The bonus volume uses its own download call. For any other volume that is also the
		// list's selection in a side-pane layout, its info is shown first.
		if (volumeId.equals(GenVolumesManager.getSharedManager().getFamily().getBonusVolumeId())) {
			GenInAppPurchaseManager.getSharedManager().downloadBonusProduct(requireActivity());
		} else {
			String selected = getMainFragment().getSelectedVolumeId();
			if (multipane && volumeId.equals(selected)) {
				showVolumeInfo(volumeId);
			}

			GenInAppPurchaseManager.getSharedManager().downloadMissingProduct(volumeId, requireActivity());
		}
	}

    protected void synchronizeVolume(String volumeId) {
        if (isShowingWaitDialog()) {
            return;
        }
        showWaitDialog(R.string.GenActivityMessagePleaseWait);

        waitingVolumeId = volumeId;
        GenInAppPurchaseManager.getSharedManager().downloadProduct(volumeId);
    }

    /**
     * Clears every puzzle and recomputes progress. It then posts systemVolumesUpdated, which this
     * container's onVolumesUpdated observer receives while started and uses to reload the table.
     */
    protected void resetVolume(String volumeId) {
		GenVolumesManager.Family family = GenVolumesManager.getSharedManager().getFamily();
		GenVolumesManager.Volume volume = family.getVolumeWithId(volumeId);

		for (GenVolumesManager.Puzzle puzzle : volume.getPuzzles()) {
			puzzle.clear();
		}

        volume.calculateProgress();

		GenNotificationCenter.getSharedCenter().postNotification("systemVolumesUpdated", this, null);
	}

	/**
	 * Sets the flag in the model first, then lets the list fragment update its rows if it is
	 * attached.
	 */
	protected void archiveVolume(String volumeId) {
		GenVolumesManager.Family family = GenVolumesManager.getSharedManager().getFamily();
		GenVolumesManager.Volume volume = family.getVolumeWithId(volumeId);

		volume.setArchived(true);
		
		GenVolumesListFragment mainFragment = getMainFragment();
		if(mainFragment != null)
			mainFragment.archiveVolume(volumeId);
	}

	private void unarchiveVolume(String volumeId) {
		GenVolumesManager.Family family = GenVolumesManager.getSharedManager().getFamily();
		GenVolumesManager.Volume volume = family.getVolumeWithId(volumeId);

		volume.setArchived(false);
		
		GenVolumesListFragment mainFragment = getMainFragment();
		if(mainFragment != null)
			mainFragment.unarchiveVolume(volumeId);
	}

	private void toggleVolumeWish(String volumeId) {
		GenVolumesManager.Family family = GenVolumesManager.getSharedManager().getFamily();
		GenVolumesManager.Volume volume = family.getVolumeWithId(volumeId);

		// Inverts the current wish flag and mirrors the new state in the list fragment.
		boolean wish = volume.getIsWish() == false;
		volume.setWish(wish);
		
		GenVolumesListFragment mainFragment = getMainFragment();
		if(mainFragment != null) {
			if (wish)
				mainFragment.wishVolume(volumeId);
			else
				mainFragment.unwishVolume(volumeId);
		}
	}

	@Override
	public void onPuzzleSelected(String puzzleId) {
		GenVolumesManager.Puzzle puzzle = GenVolumesManager.getSharedManager().getCurrentPuzzle();
		if (puzzle != null && puzzle.getPuzzleId().equals(puzzleId)) {
			startActivity(new Intent(requireActivity(),
					GenericApplication.getConcreteClass(GenPuzzleActivity.class)));
			requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}
	
	/**
	 * Returns null when no list fragment with this data source's tag exists, which is why callers
	 * check it.
	 */
	protected GenVolumesListFragment getMainFragment() {
		String tag = "volumesListFragment" + dataSourceType;
		GenVolumesListFragment mainFragment =
				(GenVolumesListFragment) getSupportFragmentManager().findFragmentByTag(tag);
		return mainFragment;
	}

	private final GenNotificationCenter.Observer onCatalogProgress = notification -> onVolumesUpdateProgress();

	/**
	 * Reloads the header. If a wait dialog is up, it shows the error text unless userInfo has any
	 * value under "cancelled", then hides the dialog in both cases.
	 */
	private final GenNotificationCenter.Observer onCatalogFailure = notification -> {
        GenVolumesListFragment reloadFragment = getMainFragment();
        if (reloadFragment != null)
            reloadFragment.reloadVolumesHeader();

        if (isShowingWaitDialog()) {
            String errorString = (String) notification.getUserInfo().get("error");
            Object cancelled = notification.getUserInfo().get("cancelled");
            if (cancelled == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(R.string.GenErrorAlertTitle).setMessage(errorString)
                        .setCancelable(false)
                        .setPositiveButton(R.string.GenButtonTitleOk, null);
                builder.create().show();
            }
            hideWaitDialog();
        }

        onVolumesUpdateProgress();
	};

	private final GenNotificationCenter.Observer onCatalogUpdated = notification -> {
        if (isShowingWaitDialog()) {
            hideWaitDialog();
        }

        GenVolumesListFragment mainFragment = getMainFragment();
        if (mainFragment != null) {
            mainFragment.reloadVolumesHeader();
            mainFragment.reloadVolumesTable();
        }

        onVolumesUpdateProgress();
	};
	
	/**
	 * Acts only for the awaited volume; "cancelled" is parsed from a string, and a missing value
	 * counts as false. A pending volume hides the dialog. Otherwise, no dialog and not cancelled
	 * shows one again, while a dialog that was cancelled is hidden. waitingVolumeId stays set
	 * here.
	 */
	private final GenNotificationCenter.Observer onVolumePurchaseSuccess = notification -> {
        String volumeId = (String) notification.getUserInfo().get("productId");
        if (volumeId.equals(waitingVolumeId)) {
            String cancelString = (String) notification.getUserInfo().get("cancelled");
            boolean isCancelled = Boolean.parseBoolean(cancelString);
            GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId);

            if (volume.getIsPending()) {
                hideWaitDialog();
            } else if (!isShowingWaitDialog() && !isCancelled) {
                showWaitDialog(R.string.GenActivityMessagePleaseWait);
            } else if (isShowingWaitDialog() && isCancelled) {
                hideWaitDialog();
            }
        }
	};
	
	/**
	 * Clears the dialog and the awaited ID only for the matching volume, but always runs the
	 * catalog-updated handler so the header and table reload.
	 */
	private final GenNotificationCenter.Observer onVolumeDownloadSuccess = notification -> {
        String volumeId = (String) notification.getUserInfo().get("productId");
        if (volumeId.equals(waitingVolumeId) && isShowingWaitDialog()) {
            hideWaitDialog();
            waitingVolumeId = null;
        }

		onCatalogUpdated.onNotification(notification);
	};

	private final GenNotificationCenter.Observer onVolumeDownloadFailure = notification -> {
        String productId = (String) notification.getUserInfo().get("productId");

        // The error alert is suppressed when userInfo has any "cancelled" value. Either way the
        // dialog is hidden and the awaited ID cleared.
        if (productId.equals(waitingVolumeId) && isShowingWaitDialog()) {
            String errorString = (String) notification.getUserInfo().get("error");
            Object cancelled = notification.getUserInfo().get("cancelled");
            if (cancelled == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(R.string.GenErrorAlertTitle).setMessage(errorString)
                        .setCancelable(false)
                        .setPositiveButton(R.string.GenButtonTitleOk, null);
                builder.create().show();
            }

            hideWaitDialog();
            waitingVolumeId = null;
        }
	};

	private final GenNotificationCenter.Observer onVolumesUpdated = notification -> {
        GenVolumesListFragment mainFragment = getMainFragment();
        if (mainFragment != null)
            mainFragment.reloadVolumesTable();

        refreshCustomActionBar();
	};
	
	/**
	 * Objects.equals allows a null productId. While the manager still downloads metadata, the
	 * progress fraction is scaled to a percentage, so 0.37 becomes 37. When it is done, the dialog
	 * closes, and a failure notification adds an alert.
	 */
	private final GenNotificationCenter.Observer onVolumeMetadataUpdate = notification -> {
        String productId = (String) notification.getUserInfo().get("productId");

        if (isShowingWaitDialog() && Objects.equals(productId, waitingVolumeId)) {
            if (!GenInAppPurchaseManager.getSharedManager().isDownloadingProductMetadata(productId)) {
                hideWaitDialog();
                waitingVolumeId = null;

                if (notification.getName().equals("systemProductUpdateFailure")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    builder.setTitle(R.string.GenErrorAlertTitle).setMessage(R.string.GenVolumeDataRefreshErrorMessage)
                            .setCancelable(false)
                            .setPositiveButton(R.string.GenButtonTitleOk, null);
                    builder.create().show();
                }
            } else {
                float progress = GenInAppPurchaseManager.getSharedManager().getProductUpdateProgress(waitingVolumeId);
                updateWaitDialogProgress((int) (progress * 100));
            }
        }

        onVolumesUpdateProgress();
	};

	private final GenNotificationCenter.Observer onNetworkChanged = notification -> onVolumesUpdateProgress();
}
