/*
 * Shows the puzzles of one volume as a list or a grid, under a header with counts of new, saved
 * and solved puzzles and the volume's thumbnail and name. onCreateView builds both views, each
 * with its own adapter and header, and hides whichever does not match the stored display type. The
 * segmented control in each header swaps the views and saves the choice. The volume comes from the
 * "selectedVolumeId" argument, or the manager's current volume when that is absent, and both
 * adapters and the header re-read it on each reload. A tap records the volume and puzzle as
 * current and hands the puzzle id to the listener, while notifications drive reloads and the
 * metadata refresh spinner.
 */
package com.valvodex.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class GenPuzzlesListFragment extends Fragment implements AdapterView.OnItemClickListener, GenNotificationCenter.Observer, RadioGroup.OnCheckedChangeListener{

    /**
     * Preferences key holding a DisplayType name; it is read in onCreateView and written in
     * onCheckedChanged.
     */
    public static final String DISPLAY_TYPE = "puzzlesDisplayType";

    public enum DisplayType {List, Grid}

    /**
     * Held as a weak reference and read only through requireListener, which substitutes a no-op
     * when it is unset or cleared.
     */
    private WeakReference<PuzzlesListFragmentListener> listener;
    private View gridHeader;

    private static final PuzzlesListFragmentListener EmptyListener = puzzleId -> {};

    public interface PuzzlesListFragmentListener {
        void onPuzzleSelected(String puzzleId);
    }

    /**
     * One adapter per view, each holding its own copy of the selected volume's puzzle list;
     * reloadPuzzleTable refreshes both together.
     */
    private PuzzlesArrayAdapter listAdapter;
    private PuzzlesArrayAdapter gridAdapter;

    public GenPuzzlesListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_puzzles_list, container, false);

        final ProgressBar refreshSpinner = view.findViewById(R.id.refreshSpinner);
        // Sets the spinner for the first draw; later changes come from onVolumeMetadataUpdate.
        if(isVolumeMetadataUpdating()){
            refreshSpinner.setVisibility(View.VISIBLE);
        }else{
            refreshSpinner.setVisibility(View.INVISIBLE);
        }

        // With no stored value this falls back to List; valueOf throws IllegalArgumentException if
        // the stored string is not a DisplayType name.
        DisplayType displayType = DisplayType.valueOf(GenericApplication.getUserDefaults().getString(DISPLAY_TYPE, DisplayType.List.name()));

        listAdapter = createAdapter(view.getContext(), DisplayType.List);
        ListView listView = view.findViewById(R.id.listview);
        View listHeader = inflater.inflate(R.layout.activity_puzzles_list_header_item, listView, false);
        // The header is added with no data and as non-selectable, so it is not a puzzle row.
        listView.addHeaderView(listHeader, null, false);
        listView.setDividerHeight(0); // prevent pixel between list items
        listView.setDivider(null);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        RadioGroup listHeaderGroup = listHeader.findViewById(R.id.segmentedControlDisplay);
        // Each header has its own RadioGroup: the list header starts with listButton checked and
        // the grid header with gridButton, and onCheckedChanged resets them to these.
        listHeaderGroup.check(R.id.listButton);
        listHeaderGroup.setOnCheckedChangeListener(this);
        if (displayType != DisplayType.List)
            listView.setVisibility(View.GONE);

        gridAdapter = createAdapter(view.getContext(), DisplayType.Grid);
        GridViewWithHeaderAndFooter gridView = view.findViewById(R.id.gridview);
        gridHeader = inflater.inflate(R.layout.activity_puzzles_grid_header_item, gridView, false);
        gridView.addHeaderView(gridHeader, null, false);
        // The isLandscape resource picks the column count, 5 in landscape and 3 otherwise;
        // onConfigurationChanged updates it on rotation.
        int orientation = getResources().getBoolean(R.bool.isLandscape) ? GridView.AUTO_FIT : 3;
        if (orientation == GridView.AUTO_FIT)
            gridView.setNumColumns(5);
        else
            gridView.setNumColumns(3);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        RadioGroup gridHeaderGroup = gridHeader.findViewById(R.id.segmentedControlDisplay);
        gridHeaderGroup.check(R.id.gridButton);
        gridHeaderGroup.setOnCheckedChangeListener(this);
        if (displayType != DisplayType.Grid)
            gridView.setVisibility(View.GONE);

        // showTime must be set before the adapters bind rows; each adapter's notifyDataSetChanged
        // refreshes it afterwards.
        showTime = GenSettingsActivity.getShowTime();

        // Must run after listAdapter is created, because the header counts come from its data.
        reloadPuzzlesHeader(view);

        // These observers live as long as the view and are removed in onDestroyView, unlike the
        // systemVolumesUpdated observer tied to onResume and onPause.
        GenNotificationCenter.getSharedCenter().addObserver("systemProductUpdateBegin", null, onVolumeMetadataUpdate);
        GenNotificationCenter.getSharedCenter().addObserver("systemProductUpdateSuccess", null, onVolumeMetadataUpdate);
        GenNotificationCenter.getSharedCenter().addObserver("systemProductUpdateFailure", null, onVolumeMetadataUpdate);

        return view;
    }

    @Override
    public void onDestroyView() {
        GenNotificationCenter.getSharedCenter().removeObserver(onVolumeMetadataUpdate);
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait change the column count; any other orientation value keeps
        // the current one.
        GridViewWithHeaderAndFooter gridView = requireView().findViewById(R.id.gridview);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setNumColumns(5);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(3);
        }

        // The grid header is swapped for a fresh inflation, and its RadioGroup is re-checked and
        // rewired the same way onCreateView does it.
        gridView.removeHeaderView(gridHeader);
        gridHeader = getLayoutInflater().inflate(R.layout.activity_puzzles_grid_header_item, gridView, false);
        gridView.addHeaderView(gridHeader, null, false);
        RadioGroup gridHeaderGroup = gridHeader.findViewById(R.id.segmentedControlDisplay);
        gridHeaderGroup.check(R.id.gridButton);
        gridHeaderGroup.setOnCheckedChangeListener(this);

        // The placeholder bitmaps are redrawn because their pixel size comes from the current
        // display metrics.
        listAdapter.createDefaultThumbnail();
        gridAdapter.createDefaultThumbnail();
    }

    /**
     * Protected factory so a subclass can supply its own adapter; onCreateView calls it once for
     * each display type.
     */
    protected PuzzlesArrayAdapter createAdapter(Context context, DisplayType displayType) {
        return new PuzzlesArrayAdapter(context, displayType);
    }

    /**
     * A "selectedVolumeId" argument takes priority; without arguments or without that key, the
     * manager's current volume is used.
     */
    private GenVolumesManager.Volume getSelectedVolume() {
        String volumeId = null;
        if (getArguments() != null)
            volumeId = getArguments().getString("selectedVolumeId");
        return volumeId != null
                ? GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId)
                : GenVolumesManager.getSharedManager().getCurrentVolume();
    }

    public void setListener(PuzzlesListFragmentListener listener){
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Returns the shared no-op when no listener was set or its referent is gone, so callers need
     * no null check.
     */
    protected PuzzlesListFragmentListener requireListener(){
        if(listener == null || listener.get() == null)
            return EmptyListener;
        return listener.get();
    }

    @Override
    public void onStart() {
        // Progress is recalculated before super.onStart, so the values are current when onResume
        // reloads the tables.
        final GenVolumesManager.Volume volume = getSelectedVolume();
        if(volume != null)
            volume.calculateProgress();

        super.onStart();
    }

    @Override
    public void onPause() {
        // Undoes the onResume registration of this fragment; the metadata observer is a separate
        // object and stays registered.
        GenNotificationCenter.getSharedCenter().removeObserver(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        GenNotificationCenter.getSharedCenter().addObserver("systemVolumesUpdated", null, this);

        reloadPuzzleTable();

        Appirater.checkRatingConditionsAndPrompt();
    }

    /**
     * Both adapters fetch fresh data first, and only then are the header counts recomputed,
     * because they read listAdapter's data.
     */
    public void reloadPuzzleTable() {
        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
        reloadPuzzlesHeader(requireView());
    }

    private void reloadPuzzlesHeader(View view) {
        int newPuzzlesCounter = 0;
        int savedPuzzlesCounter = 0;
        int solvedPuzzleCounter = 0;
        // Each puzzle is counted once: solved wins over saved, and only puzzles that are neither
        // count as new, so a puzzle that is both solved and saved counts as solved.
        for (GenVolumesManager.Puzzle puzzle : listAdapter.data) {
            if (puzzle.getIsSolved())
                ++solvedPuzzleCounter;
            else if(puzzle.getIsSaved())
                ++savedPuzzlesCounter;
            else
                ++newPuzzlesCounter;
        }

        TextView newPuzzlesLabel = view.findViewById(R.id.newCounterLabel);
        newPuzzlesLabel.setText(Integer.toString(newPuzzlesCounter));

        TextView savedPuzzlesLabel = view.findViewById(R.id.savedCounterLabel);
        savedPuzzlesLabel.setText(Integer.toString(savedPuzzlesCounter));

        TextView solvedPuzzlesLabel = view.findViewById(R.id.solvedCounterLabel);
        solvedPuzzlesLabel.setText(Integer.toString(solvedPuzzleCounter));

        GenVolumesManager.Volume volume = getSelectedVolume();

        ImageView thumbnailImage = view.findViewById(R.id.thumbnailImage);
        // The volume's bitmap is set directly here, without the thumbnail_puzzles fallback that
        // onVolumeMetadataUpdate uses.
        thumbnailImage.setImageBitmap(volume.getLargeThumbnail());
        TextView titleLabel = view.findViewById(R.id.titleLabel);
        titleLabel.setText(volume.getName());
    }

    @Override
    public void onCheckedChanged(RadioGroup segmentedControlDisplay, int checkedId) {
        // Ignores callbacks that arrive when the fragment has no view.
        if(getView() == null)
            return;

        ListView listView = getView().findViewById(R.id.listview);
        GridView gridView = getView().findViewById(R.id.gridview);
        SharedPreferences.Editor userDefaultsEditor = GenericApplication.getUserDefaults().edit();

        // The tapped group sits in the header of the view being hidden. After the swap it is set
        // back to that view's own button, with its listener detached so no callback fires, so the
        // header shows the right choice when the view reappears. For example, tapping Grid in the
        // list header shows the grid, resets the list header to List and stores Grid.
        if (checkedId == R.id.listButton) {
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            // Scrolls the hidden view back to its top.
            gridView.smoothScrollToPosition(0);

            segmentedControlDisplay.setOnCheckedChangeListener(null);
            segmentedControlDisplay.check(R.id.gridButton);
            segmentedControlDisplay.setOnCheckedChangeListener(this);
            userDefaultsEditor.putString(DISPLAY_TYPE, DisplayType.List.name());
        } else if (checkedId == R.id.gridButton) {
            listView.setVisibility(View.GONE);
            listView.smoothScrollToPosition(0);
            gridView.setVisibility(View.VISIBLE);

            segmentedControlDisplay.setOnCheckedChangeListener(null);
            segmentedControlDisplay.check(R.id.listButton);
            segmentedControlDisplay.setOnCheckedChangeListener(this);
            userDefaultsEditor.putString(DISPLAY_TYPE, DisplayType.Grid.name());
        }

        // If checkedId matches neither button, no view changes and the editor has nothing to
        // write.
        userDefaultsEditor.apply();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Log.e("Puzzle list fragment onItemClick");

        // For the grid, the position is shifted by the cells the header takes up before the
        // lookup: with one header and 3 columns, position 0 becomes 0 + 1 * 3 = 3.
        if (parent instanceof GridViewWithHeaderAndFooter) {
            GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter) parent;
            position += gridView.getHeaderViewCount() * gridView.getNumColumns();
        }

        GenVolumesManager.Puzzle puzzle = (GenVolumesManager.Puzzle) parent.getItemAtPosition(position);

        // The current volume and puzzle are stored in the shared manager before the listener is
        // told.
        GenVolumesManager.getSharedManager().setCurrentVolumeId(getSelectedVolume().getVolumeId());
        GenVolumesManager.getSharedManager().setCurrentPuzzleId(puzzle.getPuzzleId());

        requireListener().onPuzzleSelected(puzzle.getPuzzleId());
    }

    @Override
    public void onNotification(GenNotificationCenter.Notification notification) {
        // Only systemVolumesUpdated is handled; any other notification name is ignored.
        if (notification.getName().equals("systemVolumesUpdated")) {
            reloadPuzzleTable();
            Appirater.checkRatingConditionsAndPrompt();
        }
    }

    /**
     * Inner class, so it reads the fragment's showTime, selected volume, context and resources;
     * type picks the row layout, the thumbnail size and the placeholder icon.
     */
    public class PuzzlesArrayAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        /**
         * Filled from the selected volume when the adapter is built, so the fragment's arguments
         * must be set by then; notifyDataSetChanged replaces it.
         */
        private List<GenVolumesManager.Puzzle> data = getSelectedVolume().getPuzzles();

        protected DisplayType type;
        private Bitmap defaultThumbnail;

        public PuzzlesArrayAdapter(Context context, DisplayType type) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.type = type;
            createDefaultThumbnail();
        }

        /**
         * Draws the placeholder used when a puzzle has no thumbnail: a filled square, a tinted
         * pencil icon inset by a margin, and a 1-pixel grey border. It needs the fragment attached
         * because it calls getContext and getResources.
         */
        public void createDefaultThumbnail() {
            DisplayMetrics dm = GenAppUtils.getDisplayMetrics();
            float density = dm.density;
            // The side is 44 dp for the list, or the large thumbnail size for the grid, scaled by
            // density; at density 2 the list side is 88 px.
            int thumbnailSize = Math.round((type == DisplayType.List ? 44 : GenGraphicUtils.getPuzzleLargeThumbnailSize()) * density);
            defaultThumbnail = Bitmap.createBitmap(dm, thumbnailSize, thumbnailSize, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(defaultThumbnail);
            canvas.drawColor(GenGraphicUtils.colorRes(getContext(), R.color.mode_white_black3_color));

            int color = GenGraphicUtils.colorRes(getContext(), R.color.mode_family_mid_grey_color);

            Drawable icon;
            int iconMargin;
            int iconSize;
            if (type == DisplayType.List) {
                icon = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_pencil_list, null));
                // setBounds takes right and bottom edges, so iconSize is used as an edge: for an
                // 88 px list side the margin is 20 and the bounds run from 20 to 68, which centres
                // a 48 px icon.
                iconMargin = Math.round(density * 10.0f);
                iconSize = thumbnailSize - iconMargin;
            } else {
                icon = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_pencil_grid, null));
                // The grid margin is 28/88 of the side: an 88 px side gives a margin of 28 and
                // bounds from 28 to 60, which centres a 32 px icon.
                iconMargin = Math.round(thumbnailSize / 88.0f * 28.0f);
                iconSize = thumbnailSize - iconMargin;
            }
            icon.setBounds(iconMargin, iconMargin, iconSize, iconSize);
            // SRC_IN keeps the icon's shape and replaces its colours with the grey tint.
            DrawableCompat.setTintMode(icon, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTint(icon, color);

            icon.draw(canvas);

            // The rectangle ends at size - 1 so the 1-pixel stroke stays inside the bitmap.
            RectF rect = new RectF(0, 0, thumbnailSize - 1, thumbnailSize - 1);
            Paint paint = new Paint();
            paint.setColor(Color.rgb(95, 95, 95));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.0f);

            canvas.drawRect(rect, paint);
        }

        @Override
        public void notifyDataSetChanged() {
            // Refreshes the fragment-wide showTime and swaps in a fresh puzzle list before rows
            // are rebound.
            showTime = GenSettingsActivity.getShowTime();
            data = getSelectedVolume().getPuzzles();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            GenVolumesManager.Puzzle puzzle = (GenVolumesManager.Puzzle) getItem(position);
            // The item id is the hash of the puzzle id, which fits hasStableIds returning true.
            return puzzle.getPuzzleId().hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {
            // Rows are recycled and only new ones are inflated, so every field below is set on
            // each call to overwrite the previous puzzle's values.
            if (convertView == null) {
                if (type == DisplayType.List)
                    convertView = inflater.inflate(R.layout.activity_puzzles_list_item, parentView, false);
                else
                    convertView = inflater.inflate(R.layout.activity_puzzles_grid_item, parentView, false);
            }

            GenVolumesManager.Puzzle puzzle = (GenVolumesManager.Puzzle) getItem(position);

            TextView bulletLabel = convertView.findViewById(R.id.bulletLabel);
            // Numbering is 1-based: position 0 shows "1".
            bulletLabel.setText(String.format(Locale.ROOT, "%d", position + 1));

            TextView sizeLabel = convertView.findViewById(R.id.sizeLabel);
            sizeLabel.setText(puzzle.getSize());

            TextView timeLabel = convertView.findViewById(R.id.timeLabel);

            int time = puzzle.getTime();
            // Seconds are split into hours, minutes and seconds, so 3725 shows as 01:02:05; with
            // showTime off, the text is cleared so a recycled row keeps no old time.
            if (showTime)
                timeLabel.setText(String.format(Locale.ROOT, "%02d:%02d:%02d", time / 3600, (time % 3600) / 60, time % 60));
            else
                timeLabel.setText("");

            TextView difficultyLabel = convertView.findViewById(R.id.difficultyLabel);
            difficultyLabel.setText(puzzle.getDifficulty());

            ProgressBar progressBar = convertView.findViewById(R.id.progressBar);
            progressBar.setMax(100);
            // Progress is scaled to 0-100 and truncated, so 0.456 becomes 45.
            progressBar.setProgress((int)(puzzle.getProgress() * 100));

            ImageView bulletImage = convertView.findViewById(R.id.bulletImage);
            // Uses the same precedence as the header counts: solved, then saved, then new.
            if (puzzle.getIsSolved())
                bulletImage.setImageResource(R.drawable.bullet_list_green);
            else if (puzzle.getIsSaved())
                bulletImage.setImageResource(R.drawable.bullet_list_orange);
            else
                bulletImage.setImageResource(R.drawable.bullet_list_blue);

            View nowSolvingImage = convertView.findViewById(R.id.nowSolvingImage);
            // Only the row of the puzzle the manager reports as playing shows the marker;
            // Objects.equals also handles a null playing id.
            nowSolvingImage.setVisibility(Objects.equals(puzzle.getPuzzleId(), GenVolumesManager.getSharedManager().getPlayingPuzzleId()) ? View.VISIBLE : View.INVISIBLE);

            ImageView thumbnailImage = convertView.findViewById(R.id.thumbnailImage);
            Bitmap bitmap = type == DisplayType.List ? puzzle.getSmallThumbnail() : puzzle.getLargeThumbnail();
            // The list uses the small thumbnail and the grid the large one, with the placeholder
            // when that is null.
            thumbnailImage.setImageBitmap(bitmap != null ? bitmap : defaultThumbnail);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * One setting shared by both adapters and refreshed by each of their reloads.
     */
    private boolean showTime;

    /**
     * Registered for the three product update notifications in onCreateView and removed in
     * onDestroyView.
     */
    private GenNotificationCenter.Observer onVolumeMetadataUpdate = notification -> {
        if(getView() == null)
            return;

        final GenVolumesManager.Volume currentVolume = getSelectedVolume();
        // Only systemProductUpdateSuccess counts as success; the begin and failure notifications
        // only refresh the spinner.
        final boolean success = notification.getName().equals("systemProductUpdateSuccess");

        final String volumeId = (String) notification.getUserInfo().get("productId");
        // Notifications whose productId is another volume are ignored.
        if(volumeId.equals(currentVolume.getVolumeId())) {
            if(success) {
                final ImageView thumbnailImage = getView().findViewById(R.id.thumbnailImage);
                Bitmap bitmap = currentVolume.getLargeThumbnail();
                if(bitmap != null)
                    thumbnailImage.setImageBitmap(bitmap);
                else
                    thumbnailImage.setImageResource(R.drawable.thumbnail_puzzles);
            }

            final ProgressBar refreshSpinner = getView().findViewById(R.id.refreshSpinner);
            if (isVolumeMetadataUpdating())
                refreshSpinner.setVisibility(View.VISIBLE);
            else
                refreshSpinner.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * True while product metadata for the selected volume is being downloaded.
     */
    private boolean isVolumeMetadataUpdating() {
        final GenVolumesManager.Volume volume = getSelectedVolume();
        return GenInAppPurchaseManager.getSharedManager().isDownloadingProductMetadata(volume.getVolumeId());
    }
}
