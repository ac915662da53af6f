/*
 * Shows the volumes of one data source (library, shop, archive or wishlist, picked by an argument)
 * in a swipeable RecyclerView under a header with a counter, filter, sort and custom buttons.
 * setArguments loads the list and picks an initial selection, and onCreateView builds the header
 * and list and subscribes to notification-center events that onDestroyView removes again. On each
 * resume the list is reloaded, the adapter diffs fresh snapshot objects against the previous ones,
 * the selection is checked against the new list and the scroll position saved in per-source
 * preferences is restored. Row clicks, context menu items, swipe buttons and confirmed dialogs are
 * reported to a weakly held listener as a volume id plus an action. Metadata downloads are
 * requested only for the visible rows, and only while the list is not scrolling.
 */
package com.valvodex.generic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Expects setArguments with a non-null bundle before the view is created, because the adapter
 * constructor and the header read data.
 */
public class GenVolumesListFragment extends Fragment {
    // Interface to activity
    public interface VolumesListFragmentListener {
        /**
         * volumeId is null when the selection was cleared or the reloaded list is empty.
         */
        void onVolumeSelected(@Nullable String volumeId, GenVolumeSelectAction action);

        void onCustomActionSelected();

        void onSortSelected();

        void onFilterSelected();

        void onEmptyList();
    }

    /**
     * No-op listener returned by requireListener when no listener was set or it has been
     * collected, so callers never need a null check.
     */
    private static final VolumesListFragmentListener EmptyListener = new VolumesListFragmentListener() {
        @Override
        public void onVolumeSelected(@Nullable String volumeId, GenVolumeSelectAction action) {
        }

        @Override
        public void onCustomActionSelected() {
        }

        public void onSortSelected() {
        }

        public void onFilterSelected() {
        }

        public void onEmptyList() {
        }
    };
    /**
     * Set by VolumeScrollListener. While it is true, reloadVolumesTable and onNetworkChanged skip
     * metadata downloads, and the idle scroll state requests them later.
     */
    private boolean isScrolling; // current scrolling status

    // Provided properties
    public static final String NEED_CHECK_STATE = "needCheckState";
    /**
     * Bundle keys read by setArguments and onResume; the selected id uses the separate literal key
     * "selectedVolumeId".
     */
    public static final String DATA_SOURCE_TYPE = "dataSourceType";

    /* Activity properties */
    private int dataSourceType;
    /**
     * Read again from the arguments in each onResume. When true, rows show their selected state
     * and selection changes are reported to the listener.
     */
    private boolean checkState;
    /**
     * Null after a refresh on an empty list or after removeSelectedVolume; set to an empty string
     * by setArguments when the list is empty.
     */
    private String selectedVolumeId;

    // Other properties
    private WeakReference<VolumesListFragmentListener> listener;
    /**
     * The list the manager's family returns for dataSourceType, replaced on each reload; the
     * adapter keeps its own snapshots of it and reloadVolumeCell maps volumes to rows by their
     * index here.
     */
    private List<GenVolumesManager.Volume> data;
    private SwipeMenuRecyclerView recyclerView;
    private VolumeArrayAdapter volumesAdapter;

    //----------------------------
    // Fragment livecycle
    //----------------------------
    @Override
    public void setArguments(Bundle arguments) {
        // Called first so later getArguments calls, as in onResume, return this bundle.
        super.setArguments(arguments);

        // Fill dataSourceType and selectedVolumeId if arguments not null
        if (arguments != null) {
            // Get dataSourceType
            dataSourceType = arguments.getInt(DATA_SOURCE_TYPE);
            // Loaded here so the selection fallbacks below can test membership in data.
            reloadVolumesDataSource();

            // Get selectedVolumeId
            GenVolumesManager.Volume currentVolume = GenVolumesManager.getSharedManager().getCurrentVolume();
            // Priority: an explicit id argument, used even if it is not in the list, then the
            // manager's current volume if this list contains it, then the first volume, else an
            // empty string. Example: no argument, current volume archived and the library list [A,
            // B] gives A.
            if (arguments.containsKey("selectedVolumeId")) {
                // Select if provided arguments
                selectedVolumeId = arguments.getString("selectedVolumeId");
            } else if (currentVolume != null && data.contains(currentVolume)) {
                selectedVolumeId = currentVolume.getVolumeId();
            } else if (!data.isEmpty()) {
                // Select first if current not in data
                selectedVolumeId = data.get(0).getVolumeId();
            } else {
                selectedVolumeId = "";
            }
        }
    }

    /**
     * Only library and shop get working sort, filter and custom buttons; other sources hide every
     * header control and shrink the header to a thin strip.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Using fragment layout
        View view = inflater.inflate(R.layout.fragment_volumes_list, container, false);

        /***********************
         * Initialize controls *
         ***********************/
        // Setup header
        if (dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY || dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_SHOP) {
            // Button Sort
            view.findViewById(R.id.sortButton).setOnClickListener(v -> requireListener().onSortSelected());
            // Button Filter
            view.findViewById(R.id.filterButton).setOnClickListener(v -> requireListener().onFilterSelected());
            // Button Custom
            ImageButton customButton = view.findViewById(R.id.customButton);
            // The library's custom button leads to the archive and the shop's to the wishlist;
            // both only report onCustomActionSelected.
            customButton.setImageResource(dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY ? R.drawable.icon_archive : R.drawable.icon_wishlist);
            ((TextView) view.findViewById(R.id.customLabel)).setText(dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY ? R.string.GenButtonTitleArchive : R.string.GenButtonTitleWishlist);
            customButton.setOnClickListener(v -> requireListener().onCustomActionSelected());
        } else {
            // Hide all controls in the header
            view.findViewById(R.id.sortButton).setVisibility(View.GONE);
            view.findViewById(R.id.sortLabel).setVisibility(View.GONE);
            view.findViewById(R.id.filterButton).setVisibility(View.GONE);
            view.findViewById(R.id.filterLabel).setVisibility(View.GONE);
            view.findViewById(R.id.customButton).setVisibility(View.GONE);
            view.findViewById(R.id.counterLabel).setVisibility(View.GONE);

            // Set a desired header size
            ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.header).getLayoutParams();
            // 20 dp converted to pixels with the device density and truncated by the cast; with
            // density 2.0 the header becomes 40 px tall.
            layoutParams.height = (int) (20.0f * GenAppUtils.getDeviceDensity());
            view.findViewById(R.id.header).setLayoutParams(layoutParams);
        }

        // List view
        volumesAdapter = new VolumeArrayAdapter(view.getContext());

        // The fragment's recyclerView field; the adapter has its own field of the same name that
        // it fills in onCreateViewHolder.
        recyclerView = view.findViewById(R.id.listview);
        recyclerView.addItemDecoration(new VolumeDividerDecoration(view.getContext(), R.drawable.volume_listitem_divider));
        recyclerView.setAdapter(volumesAdapter);
        // Use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Set before any holder exists, because each VolumeViewHolder copies these interpolators
        // into its swipe layout.
        recyclerView.setOpenInterpolator(new LinearInterpolator());
        recyclerView.setCloseInterpolator(new LinearInterpolator());
        recyclerView.setOnSwipeListener(new VolumeSwipeListener());
        recyclerView.addOnScrollListener(new VolumeScrollListener());
        // Replaces change animations so rows refreshed by notifyItemChanged redraw at once without
        // a crossfade.
        recyclerView.setItemAnimator(new VolumeItemAnimator());

        // The new view is passed in directly because getView() still returns null until
        // onCreateView returns.
        reloadVolumesHeader(view);

        /******************
         * Pull to update *
         ******************/
        boolean isPullable = dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY || dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_SHOP;
        // Pull to refresh is enabled only for library and shop.
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swiper);
        swipeRefreshLayout.setEnabled(isPullable);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Starts a catalog sync unless the purchase manager is already busy, then hides the
            // spinner at once instead of waiting for the sync to end.
            if (!GenInAppPurchaseManager.getSharedManager().isWorking()) {
                GenInAppPurchaseManager.getSharedManager().synchronizeCatalog();
            }
            swipeRefreshLayout.setRefreshing(false);
        });

        /*******************************
         * Subscribe to system updates *
         *******************************/
        GenNotificationCenter.getSharedCenter().addObserver("systemProductUpdateBegin", null, onVolumeMetadataUpdate);
        // All three product update events share one observer, which redraws the row named by the
        // notification's productId.
        GenNotificationCenter.getSharedCenter().addObserver("systemProductUpdateSuccess", null, onVolumeMetadataUpdate);
        GenNotificationCenter.getSharedCenter().addObserver("systemProductUpdateFailure", null, onVolumeMetadataUpdate);
        // A reachability change may allow the visible rows' metadata to be downloaded.
        GenNotificationCenter.getSharedCenter().addObserver("systemReachabilityChanged", null, onNetworkChanged);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribe from system updates
        GenNotificationCenter.getSharedCenter().removeObserver(onVolumeMetadataUpdate);
        // Each view lifetime adds these observers once in onCreateView and removes them here,
        // before the view is released.
        GenNotificationCenter.getSharedCenter().removeObserver(onNetworkChanged);

        // View was released
        super.onDestroyView();
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, @Nullable ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    public void setListener(VolumesListFragmentListener listener) {
        // Held weakly, so the fragment does not keep the listener alive; once it is collected,
        // requireListener falls back to EmptyListener.
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Resolves the listener at each call, so callbacks that run later, such as delayed posts or
     * dialog buttons, see the listener that is current at that time.
     */
    protected VolumesListFragmentListener requireListener() {
        if (listener != null && listener.get() != null) {
            return listener.get();
        }

        return EmptyListener;
    }

    @Override
    public void onStart() {
        // Recalculate progress of the current volume
        GenVolumesManager.Volume current = GenVolumesManager.getSharedManager().getCurrentVolume();
        if (current != null) {
            // Done before super.onStart so that rows bound during the coming resume show fresh
            // progress.
            current.calculateProgress();
        }

        super.onStart();
    }

    @Override
    public void onPause() {
        // Saves the adapter position of the first visible row and its pixel offset so onResume can
        // restore the exact scroll position.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int index = linearLayoutManager.findFirstVisibleItemPosition();
        View view = recyclerView.getChildAt(0);
        // With no child views the offset is stored as 0.
        int top = view == null ? 0 : view.getTop();

        // Save scroll position
        // noinspection ConstantConditions
        SharedPreferences sharedPrefs = GenericApplication.getAppContext()
                .getSharedPreferences(String.valueOf(dataSourceType), Context.MODE_PRIVATE);
        // The preferences file is named after the numeric dataSourceType, so each source remembers
        // its own position.
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putInt("lastVisibleIndex", index);
        sharedPrefsEditor.putInt("lastVisibleTop", top);
        sharedPrefsEditor.apply();

        super.onPause();
    }

    @Override
    public void onResume() {
        // Order matters here: the table is reloaded first, so refreshSelectedVolume checks the
        // selection against the fresh list, and checkState is read before it, because the refresh
        // reports a change only when checkState is true.
        super.onResume();

        // Update list and header
        reloadVolumesTable();

        // Update checkState
        checkState = getArguments() != null && getArguments().getBoolean(GenVolumesListFragment.NEED_CHECK_STATE, false);

        // Update selected volume
        refreshSelectedVolume();

        // Restore scroll position
        // noinspection ConstantConditions
        SharedPreferences sharedPrefs = GenericApplication.getAppContext()
                .getSharedPreferences(String.valueOf(dataSourceType), Context.MODE_PRIVATE);
        int index = sharedPrefs.getInt("lastVisibleIndex", 0);
        int top = sharedPrefs.getInt("lastVisibleTop", 0);
        if (recyclerView != null) {
            // When the list has shrunk below the saved index it scrolls to the top; for example a
            // saved index of 12 with 5 items scrolls to row 0.
            if (volumesAdapter.getItemCount() > index) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(index, top);
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    //----------------------------
    // Livecycle helpers
    //----------------------------
    private void reloadVolumesDataSource() {
        // Get current data source
        GenVolumesManager.Family family = GenVolumesManager.getSharedManager().getFamily();
        // Picks the family list for the current source; library and shop lists are the filtered
        // ones.
        switch (dataSourceType) {
            case GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY:
                data = family.getLibraryVolumes();
                // If the active filters hide every volume while the family has volumes, the
                // filters are cleared and the list is read again, so filters alone never leave the
                // list empty.
                if (data.size() == 0 && family.getVolumes().size() > 0) {
                    // Unable to filter library shows empty, reset filter and update data
                    family.setLibraryActiveFilters(Collections.emptyMap());
                    data = family.getLibraryVolumes();
                }
                break;
            case GenVolumesManager.VOLUMES_DATASOURCE_SHOP:
                data = family.getShopVolumes();
                if (data.size() == 0 && family.getVolumes().size() > 0) {
                    // Unable to filter shop shows empty, reset filter and update data
                    family.setShopActiveFilters(Collections.emptyMap());
                    data = family.getShopVolumes();
                }
                break;
            case GenVolumesManager.VOLUMES_DATASOURCE_ARCHIVE:
                data = family.getArchivedVolumes();
                break;
            case GenVolumesManager.VOLUMES_DATASOURCE_WISHLIST:
                data = family.getWishlistVolumes();
                break;
            default:
                // Unknown source types show an empty list.
                data = Collections.emptyList();
        }
    }

    /**
     * Reloads the data, diffs it into the adapter and refreshes the header; after an empty reload
     * it tells the listener, and when not scrolling it requests metadata for the visible rows.
     */
    public void reloadVolumesTable() {
        // Update data source
        reloadVolumesDataSource();

        // Refresh table
        volumesAdapter.updateOnDatasetChanged();

        // Refresh header
        reloadVolumesHeader();

        // Notify listener that the list is empty
        if (data.size() == 0) {
            // Posted 150 ms later on the main looper; the listener is looked up when the post
            // runs, not when it is scheduled.
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    requireListener().onEmptyList(), 150);
        }

        // If not scrolling then update
        if (!isScrolling) {
            updateVisibleVolumeCellsMetadata();
        }
    }

    public void reloadVolumeCell(String volumeId) {
        // Does nothing after the view is destroyed.
        if (getView() == null) {
            return;
        }

        GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId);
        // The row position is the volume's index in data, which matches the adapter's items after
        // reloadVolumesTable has run on the same data; an id not in the list gives -1 and no
        // redraw.
        int index = data.indexOf(volume);
        if (index >= 0) {
            // Refresh row for an updated volume
            volumesAdapter.notifyItemChanged(index);
        }
    }

    public void reloadVolumesHeader() {
        // Only refreshes when a view exists; during onCreateView the overload taking the new view
        // is called instead.
        View view = getView();
        if (view != null) {
            reloadVolumesHeader(view);
        }
    }

    private void reloadVolumesHeader(View rootView) {
        // Fills the counter as the count plus a singular or plural label: 1 gives the singular
        // string, while 0 or 3 give the plural one.
        if (rootView == null) {
            return;
        }

        ((TextView) rootView.findViewById(R.id.counterLabel)).setText(String.format(
                Locale.ROOT,
                "%d %s", data.size(), getString(data.size() == 1 ? R.string.GenLibraryHeaderLabel1Volume : R.string.GenLibraryHeaderLabelXVolumes)));

        // Update filter button
        Map<String, Set<String>> filters;
        // For the library this holds the number of archived volumes, for the shop the number of
        // wished ones, and 0 for other sources, which hides the custom button.
        int wishlistCount;
        switch (dataSourceType) {
            case GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY:
                filters = GenVolumesManager.getSharedManager().getFamily().getLibraryActiveFilters();
                wishlistCount = GenVolumesManager.getSharedManager().getFamily().getArchivedVolumes().size();
                break;
            case GenVolumesManager.VOLUMES_DATASOURCE_SHOP:
                filters = GenVolumesManager.getSharedManager().getFamily().getShopActiveFilters();
                wishlistCount = GenVolumesManager.getSharedManager().getFamily().getWishlistVolumes().size();
                break;
            default:
                // Other data sources have no filters
                filters = Collections.emptyMap();
                wishlistCount = 0;
                break;
        }

        // The filter shows as active when any filter key has at least one value; {genre: {}, size:
        // {"small"}} counts as active, and {genre: {}} does not.
        boolean anySet = false;
        for (Set<String> item : filters.values()) {
            if (item.size() > 0) {
                anySet = true;
                break;
            }
        }
        ((ImageView) rootView.findViewById(R.id.filterButton)).setImageResource(anySet ? R.drawable.icon_filter_on : R.drawable.icon_filter_off);
        // The badge stays in the layout when hidden (INVISIBLE), so the header does not shift.
        rootView.findViewById(R.id.filter_badge).setVisibility(anySet ? View.VISIBLE : View.INVISIBLE);

        // Update custom button
        rootView.findViewById(R.id.customButton).setVisibility(wishlistCount > 0 ? View.VISIBLE : View.INVISIBLE);
        // The custom button and its label are shown only when their target list has at least one
        // volume.
        rootView.findViewById(R.id.customLabel).setVisibility(wishlistCount > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void archiveVolume(String volumeId) {
        if (dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY) {
            // Only the library list reacts. The selection is advanced before the reload, so its
            // index is looked up in the list as loaded before this reload.
            if (volumeId.equals(selectedVolumeId)) {
                advanceSelectedVolume();
            }
            reloadVolumesTable();
        }
    }

    public void unarchiveVolume(String volumeId) {
        if (dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_ARCHIVE) {
            // Same as archiveVolume, but only for the archive list.
            if (volumeId.equals(selectedVolumeId)) {
                advanceSelectedVolume();
            }
            reloadVolumesTable();
        }
    }

    public void wishVolume(String volumeId) {
        if (dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_SHOP || dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_WISHLIST) {
            // Wishing changes only the row's icon and the header, so the row and header are
            // redrawn without reloading the list.
            reloadVolumeCell(volumeId);
            reloadVolumesHeader();
        }
    }

    /**
     * Same as wishVolume; both only redraw the row and header.
     */
    public void unwishVolume(String volumeId) {
        if (dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_SHOP || dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_WISHLIST) {
            reloadVolumeCell(volumeId);
            reloadVolumesHeader();
        }
    }

    //----------------------------
    // Selection
    //----------------------------

    // Called after reloadVolumesDataSource
    private void refreshSelectedVolume() {
        // Remember old selection
        String oldVolumeId = selectedVolumeId;
        // Keeps the old selection if it is still in data; a missing volume gives -1, which the
        // clamp below turns into the first row.
        int oldVolumeIndex = -1;

        // Check old selection index
        if (selectedVolumeId != null) {
            GenVolumesManager.Volume selectedVolume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(selectedVolumeId);
            oldVolumeIndex = data.indexOf(selectedVolume);
        }

        // Choose the appropriate selection if the old one not available
        if (data.size() > 0) {
            // Example: old id gone from [C, D] gives index -1, then 0, so C becomes selected.
            oldVolumeIndex = Math.max(0, oldVolumeIndex);
            selectedVolumeId = data.get(oldVolumeIndex).getVolumeId();
        } else {
            selectedVolumeId = null; // no volumes ids data
        }

        // The listener hears only about a real change, and only in checkState mode.
        if (checkState && !Objects.equals(oldVolumeId, selectedVolumeId)) {
            requireListener().onVolumeSelected(selectedVolumeId, GenVolumeSelectAction.Open);
        }
    }

    // Called when the selected volume is archived or unarchived
    private void advanceSelectedVolume() {
        // Move selection to the next volume, or the previous one if it was the last
        if (selectedVolumeId != null) {
            GenVolumesManager.Volume selectedVolume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(selectedVolumeId);
            int indexOf = data.indexOf(selectedVolume);
            // Moves to the next row, or to the previous one if the selected row was last. With 3
            // rows, index 0 becomes 1 and index 2 becomes 1. With one row, 0 becomes -1 and the
            // selection is cleared.
            if (indexOf == data.size() - 1) {
                indexOf = data.size() - 2;
            } else {
                indexOf++;
            }
            selectedVolumeId = indexOf < 0 ? null : data.get(indexOf).getVolumeId();
        }

        // Unlike refreshSelectedVolume, this reports even when the id did not change.
        if (checkState) {
            requireListener().onVolumeSelected(selectedVolumeId, GenVolumeSelectAction.Open);
        }
    }

    // Unselect current volume
    public void removeSelectedVolume() {
        String oldVolumeId = selectedVolumeId;
        selectedVolumeId = null;

        // Rows show selection only in checkState mode, so only then is the old row redrawn and the
        // listener told.
        if (checkState) {
            reloadVolumeCell(oldVolumeId);
            requireListener().onVolumeSelected(selectedVolumeId, GenVolumeSelectAction.Open);
        }
    }

    public String getSelectedVolumeId() {
        return selectedVolumeId;
    }

    //--------------------------------
    // Display update on load callback
    //--------------------------------

    /**
     * Check is current VolumeCell metadata is updating
     *
     * @param volumeId string volumeId
     * @return boolean update in progress
     */
    private boolean isVolumeCellMetadataUpdating(String volumeId) {
        // Reads the purchase manager's live per-id download state; bind and VolumeAdapterObject
        // use it for the spinner and for diffing.
        return GenInAppPurchaseManager.getSharedManager().isDownloadingProductMetadata(volumeId);
    }

    /**
     * Update VolumeCells metadata if manager is ready
     */
    private void updateVisibleVolumeCellsMetadata() {
        // Skipped only when the network manager is monitoring and reports no connection; if it is
        // not monitoring, downloads are still requested.
        if (GenNetworkManager.getSharedManager().isMonitoring() && !GenNetworkManager.getSharedManager().isReachable()) {
            return;
        }

        // Fail if no view
        if (getView() == null) {
            return;
        }

        // Retrieve the visible cells
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // An empty layout reports NO_POSITION (-1), so first is clamped to 0 and last to the
            // final data index; with an empty list last is -1, the loop does not run and an empty
            // id list is sent.
            int first = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
            int last = Math.min(layoutManager.findLastVisibleItemPosition(), data.size() - 1);

            // Ids are collected in screen order, for example rows 3 through 8 give six ids from
            // top to bottom, and that order is passed to downloadProductsWithOrder.
            List<String> visibleVolumeIds = new ArrayList<>(data.size());
            for (int index = first; index <= last; index++) {
                visibleVolumeIds.add(data.get(index).getVolumeId());
            }

            // Then start the download
            GenInAppPurchaseManager.getSharedManager().downloadProductsWithOrder(visibleVolumeIds);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position was recorded by the adapter's onCreateContextMenu when the menu opened; it
        // indexes data, which is in step with the adapter's items.
        int itemIndex = volumesAdapter.getContextItemPosition();
        GenVolumesManager.Volume volume = data.get(itemIndex);

        int id = item.getItemId();
        if (id == R.id.menubutton_archive) {
            archiveVolumeAction(volume.getVolumeId());
        } else if (id == R.id.menubutton_unarchive) {
            unarchiveVolumeAction(volume.getVolumeId());
        } else if (id == R.id.menubutton_restart) {
            restartVolumeAction(volume.getVolumeId());
        } else if (id == R.id.menubutton_refresh) {
            refreshVolumeAction(volume.getVolumeId());
        }
        // Every item counts as handled, including ids not matched above.
        return true;
    }

    //-------------------------------
    // Alert actions
    //-------------------------------

    void archiveVolumeAction(String volumeId) {
        // Delegated to listener
        requireListener().onVolumeSelected(volumeId, GenVolumeSelectAction.Archive);
    }

    void unarchiveVolumeAction(String volumeId) {
        // Delegated to listener
        requireListener().onVolumeSelected(volumeId, GenVolumeSelectAction.Unarchive);
    }

    /**
     * Used by the heart button on shop and wishlist rows; the listener decides whether to wish or
     * unwish.
     */
    private void toggleWishVolumeAction(String volumeId) {
        // Delegated to listener
        requireListener().onVolumeSelected(volumeId, GenVolumeSelectAction.ToggleWish);
    }

    void restartVolumeAction(String volumeId) {
        // Restart needs confirmation: the dialog cannot be cancelled by back or outside touch,
        // Cancel does nothing and Restart sends Reset.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.GenWarningAlertTitle)
                .setMessage(R.string.GenVolumeInfoRestartAlertMessage)
                .setCancelable(false)
                .setNegativeButton(R.string.GenButtonTitleCancel, null)
                .setPositiveButton(R.string.GenButtonTitleRestart, (dialog, id) -> {
                    // Delegated to listener
                    requireListener().onVolumeSelected(volumeId, GenVolumeSelectAction.Reset);
                });
        alert.create().show();
    }

    void refreshVolumeAction(String volumeId) {
        // Same confirmation flow as restartVolumeAction, with Refresh sending Synchronize.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.GenWarningAlertTitle)
                .setMessage(R.string.GenVolumeInfoRefreshAlertMessage)
                .setCancelable(false)
                .setNegativeButton(R.string.GenButtonTitleCancel, null)
                .setPositiveButton(R.string.GenButtonTitleRefresh, (dialog, id) -> {
                    // Delegated to listener
                    requireListener().onVolumeSelected(volumeId, GenVolumeSelectAction.Synchronize);
                });
        alert.create().show();
    }

    //---------------------------------
    // Callback on network changed
    //---------------------------------
    private final GenNotificationCenter.Observer onNetworkChanged = notification -> {
        // When the network comes back, downloads start for the visible rows; while scrolling they
        // are left to the idle scroll event.
        if (GenNetworkManager.getSharedManager().isReachable()) {
            if (getView() != null && !isScrolling) {
                updateVisibleVolumeCellsMetadata();
            }
        }
    };

    //---------------------------------
    // Observe metadata update
    //---------------------------------
    private final GenNotificationCenter.Observer onVolumeMetadataUpdate = notification -> {
        // A notification may arrive when there is no view to update.
        if (getView() == null) {
            return;
        }

        // The notification's productId is treated as a volume id; reloadVolumeCell ignores ids not
        // in the current list.
        String volumeId = (String) notification.getUserInfo().get("productId");
        reloadVolumeCell(volumeId);
    };

    //---------------------------------
    // Adapter
    //---------------------------------
    private class VolumeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the row's views; bind sets every one of them on each call because holders are
         * reused for other volumes.
         */
        private final ImageView thumbnailImage, overlayImage, ribbonImage, hiddenImage;
        private final TextView titleLabel, countLabel, priceLabel, rightLabel;
        private final ImageButton rightButton;
        private final View archiveButton, unarchiveButton, moreButton;
        private final ProgressBar spinnerBar;

        /**
         * itemView must be a SwipeMenuLayout, as the inflated row layout provides; the cast below
         * relies on it.
         */
        public VolumeViewHolder(View itemView) {
            super(itemView);

            // Find views
            SwipeMenuLayout swipeLayout = (SwipeMenuLayout) itemView;
            titleLabel = itemView.findViewById(R.id.titleLabel);
            countLabel = itemView.findViewById(R.id.countLabel);
            priceLabel = itemView.findViewById(R.id.priceLabel);
            thumbnailImage = itemView.findViewById(R.id.thumbnailImage);
            overlayImage = itemView.findViewById(R.id.thumbnailOverlayImage);
            spinnerBar = itemView.findViewById(R.id.refreshSpinner);
            rightButton = itemView.findViewById(R.id.rightButton);
            rightLabel = itemView.findViewById(R.id.rightLabel);
            ribbonImage = itemView.findViewById(R.id.ribbonImage);
            hiddenImage = itemView.findViewById(R.id.hiddenImage);

            // Setup swipe
            swipeLayout.setSwipeEnable(dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY || dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_ARCHIVE); // Only on Library and Archived
            // Swipe is enabled only for library and archive rows, where it reveals the archive and
            // unarchive buttons.
            swipeLayout.setSwipeDirection(1);
            // Copies the interpolators set on the fragment's list in onCreateView.
            swipeLayout.setOpenInterpolator(recyclerView.getOpenInterpolator());
            swipeLayout.setCloseInterpolator(recyclerView.getCloseInterpolator());
            moreButton = itemView.findViewById(R.id.moreButton);
            archiveButton = itemView.findViewById(R.id.archiveButton);
            unarchiveButton = itemView.findViewById(R.id.unarchiveButton);
        }

        /**
         * Each branch sets visibility, text, color and click listeners explicitly so a recycled
         * row keeps nothing from the volume it showed before; listeners capture this volume's id.
         */
        public void bind(GenVolumesManager.Volume volume) {
            // Initialize controls
            // Text fields
            titleLabel.setText(volume.getName());
            priceLabel.setText(volume.getPrice());

            // Image
            if (volume.getSmallThumbnail() != null) {
                thumbnailImage.setImageBitmap(volume.getSmallThumbnail());
            } else {
                thumbnailImage.setImageResource(R.drawable.thumbnail_library);
            }

            // Image overlay
            if (isVolumeCellMetadataUpdating(volume.getVolumeId())) {
                // The spinner follows the live download state when the row is bound; snapshots in
                // the adapter make a state change trigger a rebind.
                spinnerBar.setVisibility(View.VISIBLE);
            } else {
                spinnerBar.setVisibility(View.INVISIBLE);
            }

            // A free volume shows the free overlay even if it is also tablet-only; a null bitmap
            // clears any previous overlay.
            if (volume.getIsFree()) {
                overlayImage.setImageResource(R.drawable.overlay_free);
            } else if (volume.getTabletOnly()) {
                overlayImage.setImageResource(R.drawable.overlay_tab);
            } else {
                overlayImage.setImageBitmap(null);
            }

            // Custom properties
            if (dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY || dataSourceType == GenVolumesManager.VOLUMES_DATASOURCE_ARCHIVE) {
                // Library or Archived
                priceLabel.setVisibility(View.INVISIBLE);

                ribbonImage.setVisibility(View.INVISIBLE);
                hiddenImage.setVisibility(View.INVISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setImageResource(R.drawable.icon_volumemenu);
                rightLabel.setText(R.string.GenButtonTitleMore);
                // The right button and moreButton both open the same context menu for this row.
                rightButton.setOnClickListener((view) -> requireActivity().openContextMenu(this.itemView));
                countLabel.setText(String.format(Locale.ROOT,
                        getString(R.string.GenVolumeCellLabelXPuzzlesSolvedFmt),
                        volume.getCompleted(),
                        volume.getPuzzlesCount()));

                // Apply text color for "solved" label
                if (volume.getPuzzlesCount() == volume.getCompleted() && volume.getCompleted() != 0) {
                    // Green only when all puzzles are solved and at least one exists: 5 of 5 is
                    // green, 0 of 0 and 3 of 5 use the default color.
                    countLabel.setTextColor(GenGraphicUtils.colorRes(getContext(), R.color.system_green_color));
                } else {
                    // The price label's default color serves as the neutral color; it must be
                    // reset because a recycled row may still be green.
                    countLabel.setTextColor(priceLabel.getTextColors().getDefaultColor());
                }

                // Exactly one of the archive and unarchive swipe buttons is shown, depending on
                // the volume's archived flag.
                archiveButton.setVisibility(volume.getIsArchived() ? View.GONE : View.VISIBLE);
                unarchiveButton.setVisibility(volume.getIsArchived() ? View.VISIBLE : View.GONE);
                moreButton.setOnClickListener((view) -> requireActivity().openContextMenu(this.itemView));
                archiveButton.setOnClickListener((view) -> archiveVolumeAction(volume.getVolumeId()));
                unarchiveButton.setOnClickListener((view) -> unarchiveVolumeAction(volume.getVolumeId()));
            } else {
                // Shop or Wishlist
                priceLabel.setVisibility(View.VISIBLE);

                // The ribbon marks new volumes only when the family itself is not new.
                ribbonImage.setVisibility(volume.getIsNew() && !GenVolumesManager.getSharedManager().getFamily().isNew() ? View.VISIBLE : View.INVISIBLE);
                hiddenImage.setVisibility(View.INVISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setImageResource(volume.getIsWish() ? R.drawable.icon_wishlist_on : R.drawable.icon_wishlist_off);
                rightLabel.setText(R.string.GenButtonTitleWish);
                rightButton.setOnClickListener((view) -> toggleWishVolumeAction(volume.getVolumeId()));
                countLabel.setText(String.format(Locale.ROOT,
                        getString(R.string.GenVolumeCellLabelXPuzzlesFmt),
                        volume.getPuzzlesCount()));
                countLabel.setTextColor(priceLabel.getTextColors().getDefaultColor());
            }

            // Selected row
            if (checkState) {
                // Selection state is touched only in checkState mode; otherwise setSelected is
                // left as it was.
                boolean selected = volume.getVolumeId().equals(selectedVolumeId);
                itemView.setSelected(selected);
            }
        }
    }

    /**
     * Displays VolumeAdapterObject snapshots rather than data directly, so updateOnDatasetChanged
     * can diff old against new. It also handles row clicks and builds each row's context menu.
     */
    private class VolumeArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnCreateContextMenuListener {
        private final LayoutInflater inflater;
        /**
         * Filled from the parent in onCreateViewHolder and used to turn row views into adapter
         * positions.
         */
        private RecyclerView recyclerView;
        /**
         * Position of the row whose context menu was last built, read back by the fragment's
         * onContextItemSelected.
         */
        private int contextItemPosition;
        /**
         * Snapshot list; its size is the item count, and it is replaced only in
         * updateOnDatasetChanged.
         */
        private List<VolumeAdapterObject> dataItems;

        public VolumeArrayAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Stable ids must be set before the adapter is attached, because RecyclerView rejects
            // the change once observers are registered.
            setHasStableIds(true);

            // Fill with current data items
            dataItems = data.stream().map(volume -> new VolumeAdapterObject(volume)).collect(Collectors.toList());
        }

        public void updateOnDatasetChanged() {
            // Call from the main thread only!
            // Generate new items to display cells as programmed
            List<VolumeAdapterObject> newItems = data.stream().map(volume -> new VolumeAdapterObject(volume)).collect(Collectors.toList());

            // Define new and old data with we are using the diff util
            VolumeAdapterDiffCallback diffCallback = new VolumeAdapterDiffCallback(dataItems, newItems);
            // The diff runs synchronously on the calling thread, so the callback is done with the
            // old list before it is cleared below.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

            // The list is changed in place after the diff and before dispatch, so getItemCount and
            // bindings already see the new items when updates are applied.
            dataItems.clear();
            dataItems.addAll(newItems);

            diffResult.dispatchUpdatesTo(this);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent passed here is the RecyclerView, stored for position lookups in onClick
            // and onCreateContextMenu.
            recyclerView = (RecyclerView) parent;
            View rootView = inflater.inflate(R.layout.activity_volumes_list_swipe_item, recyclerView, false);
            VolumeViewHolder holder = new VolumeViewHolder(rootView);
            rootView.setOnClickListener(this);
            rootView.setOnCreateContextMenuListener(this);
            // Called after setOnCreateContextMenuListener, which makes a view long-clickable; this
            // turns long press off again, so the menu opens only from the row buttons.
            rootView.setLongClickable(false);

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // Read actual item object
            VolumeAdapterObject item = dataItems.get(position);
            // Binds the live volume fetched by id, not the snapshot; snapshots only decide which
            // rows change.
            GenVolumesManager.Volume volume = item.getVolume();
            VolumeViewHolder holder = (VolumeViewHolder) viewHolder;

            holder.bind(volume);
        }

        @Override
        public int getItemCount() {
            return dataItems.size();
        }

        @Override
        public long getItemId(int position) {
            // The item id is the hash of the volume id string, so a row keeps its id across
            // reorders.
            return dataItems.get(position).getId().hashCode();
        }

        public int getContextItemPosition() {
            return contextItemPosition;
        }

        // Click to row
        @Override
        public void onClick(View view) {
            Log.e("Volume list fragment onItemClick");
            // A view whose holder is no longer bound to a position reports NO_POSITION (-1) and
            // the click is ignored.
            int childPosition = recyclerView.getChildAdapterPosition(view);
            if (childPosition < 0) {
                return;
            }

            String newSelectedVolumeId = dataItems.get(childPosition).getId();
            // The clicked volume also becomes the manager's current volume, which setArguments
            // uses as a fallback selection.
            GenVolumesManager.getSharedManager().setCurrentVolumeId(newSelectedVolumeId);

            String oldSelectedVolumeId = selectedVolumeId;
            selectedVolumeId = newSelectedVolumeId;

            // Both the old and new rows are redrawn to move the highlight; an old id not in the
            // list redraws nothing.
            reloadVolumeCell(oldSelectedVolumeId);
            reloadVolumeCell(selectedVolumeId);

            // Row clicks are always reported, whatever checkState is.
            requireListener().onVolumeSelected(selectedVolumeId, GenVolumeSelectAction.Open);
        }

        // Context menu for a row
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Remembered so onContextItemSelected can find the volume the menu belongs to.
            contextItemPosition = recyclerView.getChildAdapterPosition(v);
            VolumeAdapterObject item = dataItems.get(contextItemPosition);
            if (item != null) {
                @SuppressLint("RestrictedApi")
                MenuInflater inflater = ((AppCompatActivity) requireActivity())
                        .getDelegate()
                        .getMenuInflater();
                inflater.inflate(R.menu.volume_list_item_menu, menu);

                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) v;

                // The inflated menu is then trimmed. Restart is hidden for unstarted or archived
                // volumes; archive and unarchive are hidden when the swipe menu is open, and each
                // also by the archived flag. A started, unarchived volume with a closed swipe menu
                // keeps restart, archive and refresh.
                if (!item.isStarted || item.isArchived) {
                    menu.removeItem(R.id.menubutton_restart);
                }
                if (swipeMenuLayout.isScrolled() || item.isArchived) {
                    menu.removeItem(R.id.menubutton_archive);
                }
                if (swipeMenuLayout.isScrolled() || !item.isArchived) {
                    menu.removeItem(R.id.menubutton_unarchive);
                }
            }
        }
    }

    //---------------------------------
    // Scroll helper
    //---------------------------------
    private class VolumeScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Save scrolling state
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            // Dragging and settling both count as scrolling; once the list is idle, metadata is
            // requested for the rows that ended up visible.
            if (!isScrolling) {
                // Reload cells overlay if needed
                updateVisibleVolumeCellsMetadata();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        }
    }

    private class VolumeSwipeListener implements SwipeMenuRecyclerView.OnSwipeListener {
        @Override
        public void onSwipeStart(int position) {
            // Rows that are not laid out have no holder, and their backgrounds are left alone.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
                // Plain background while opening, item background while closing
                if (!swipeMenuLayout.isOpen()) {
                    // isOpen gives the state before the swipe: a closed row being opened gets a
                    // plain color, an open row being closed gets the item background back.
                    int color = GenGraphicUtils.colorRes(getContext(), R.color.mode_white_black_color);
                    swipeMenuLayout.getContentView().setBackgroundColor(color);
                } else {
                    swipeMenuLayout.getContentView().setBackgroundResource(R.drawable.volume_listitem_background);
                }
            }
        }

        @Override
        public void onSwipeEnd(int position) {
            // Reset content background
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
                // Plain background when open, item background when closed
                if (swipeMenuLayout.isOpen()) {
                    // isOpen now gives the state after the swipe: open rows keep the plain color,
                    // closed rows the item background.
                    int color = GenGraphicUtils.colorRes(getContext(), R.color.mode_white_black_color);
                    swipeMenuLayout.getContentView().setBackgroundColor(color);
                } else {
                    swipeMenuLayout.getContentView().setBackgroundResource(R.drawable.volume_listitem_background);
                }
            }
        }
    }

    /**
     * Reserves the divider's height below every row, including the last, and draws it across the
     * list width inside its padding.
     */
    private static class VolumeDividerDecoration extends RecyclerView.ItemDecoration {
        private final Drawable divider;

        /**
         * Uses the theme's listDivider drawable; the typed array is recycled even if reading it
         * fails.
         */
        public VolumeDividerDecoration(Context context) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            try {
                divider = styledAttributes.getDrawable(0);
            } finally {
                styledAttributes.recycle();
            }
        }

        public VolumeDividerDecoration(Context context, int resId) {
            divider = ResourcesCompat.getDrawable(context.getResources(), resId, null);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The offset equals the divider height, so onDraw has room to draw it without
            // overlapping the next row.
            outRect.bottom = divider.getIntrinsicHeight();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int dividerLeft = parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts at the row's bottom plus its bottom margin: a row ending at
                // 200 px with no margin and a 2 px divider draws from 200 to 202.
                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + divider.getIntrinsicHeight();
                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                divider.draw(c);
            }
        }
    }

    /**
     * Both change overloads mark the old and new holders finished at once and return false, so
     * changed rows get no animation and no pending animation is queued.
     */
    private static class VolumeItemAnimator extends DefaultItemAnimator {
        @Override
        public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
            dispatchAnimationFinished(oldHolder);
            dispatchAnimationFinished(newHolder);
            return false; // Skip change animations
        }

        @Override
        public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
            dispatchAnimationFinished(oldHolder);
            dispatchAnimationFinished(newHolder);
            return false; // Skip change animations
        }
    }

    /**
     * Snapshot of the fields that affect a row's look, taken when the adapter list is built;
     * equals compares the id and these display flags, and the diff uses it to decide which rows to
     * redraw.
     */
    public class VolumeAdapterObject {
        String id;
        boolean hasThumbnail;
        boolean isUpdating;
        int completedCount;
        boolean isSelected;
        boolean isArchived;
        boolean isWished;
        boolean isNew;
        boolean isStarted;

        public VolumeAdapterObject(GenVolumesManager.Volume volume) {
            id = volume.getVolumeId();
            hasThumbnail = volume.hasSmallThumbnail();
            // Storing the download state lets a started or finished download show up as a content
            // change in the next diff.
            isUpdating = isVolumeCellMetadataUpdating(volume.getVolumeId());
            completedCount = volume.getCompleted();
            // Compared to the selection at creation time, so a selection change marks the row as
            // changed.
            isSelected = volume.getVolumeId().equals(selectedVolumeId);
            isArchived = volume.getIsArchived();
            isWished = volume.getIsWish();
            isNew = volume.getIsNew() && !GenVolumesManager.getSharedManager().getFamily().isNew();
            isStarted = volume.getIsStarted();
        }

        /**
         * Two snapshots are equal when they have the same id and the same display flags.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            VolumeAdapterObject that = (VolumeAdapterObject) o;
            return hasThumbnail == that.hasThumbnail &&
                    isUpdating == that.isUpdating &&
                    completedCount == that.completedCount &&
                    isSelected == that.isSelected &&
                    isArchived == that.isArchived &&
                    isWished == that.isWished &&
                    isNew == that.isNew &&
                    id.equals(that.id);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, hasThumbnail, isUpdating, completedCount, isSelected, isArchived, isWished, isNew);
        }

        public String getId() {
            return id;
        }

        /**
         * Looks up the live volume by id in the current family at every call.
         */
        public GenVolumesManager.Volume getVolume() {
            return GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(id);
        }
    }

    /**
     * Diff rules for the adapter: rows are the same item when their ids match, and unchanged when
     * their snapshots are equal.
     */
    public class VolumeAdapterDiffCallback extends DiffUtil.Callback {
        private final List<VolumeAdapterObject> oldList;
        private final List<VolumeAdapterObject> newList;

        public VolumeAdapterDiffCallback(List<VolumeAdapterObject> oldList, List<VolumeAdapterObject> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            VolumeAdapterObject oldProduct = oldList.get(oldItemPosition);
            VolumeAdapterObject newProduct = newList.get(newItemPosition);
            // Objects.equals compares ids without failing on a null id.
            boolean objectHasChanged = !Objects.equals(oldProduct.getId(), newProduct.getId());

            return !objectHasChanged;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            VolumeAdapterObject oldProduct = oldList.get(oldItemPosition);
            VolumeAdapterObject newProduct = newList.get(newItemPosition);
            // A difference in any compared flag makes DiffUtil redraw that row.
            boolean objectHasChanged = !Objects.equals(oldProduct, newProduct);

            return !objectHasChanged;
        }
    }
}
