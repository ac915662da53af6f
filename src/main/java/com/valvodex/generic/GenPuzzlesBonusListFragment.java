/*
 * Shows the puzzles of the bonus volume held by the shared volumes manager as a list, with a
 * header countdown to that volume's next update and a web-view footer that loads a mobile news
 * page. onCreateView builds the list, footer and header state. onResume starts a once-a-minute
 * timer and subscribes to "systemVolumesUpdated", and onPause undoes both; each of these paths
 * ends in reloadPuzzleTable. The footer's height is settled in steps: onPageStarted sets
 * pageLoadStarted, onPageFinished asks the page's script for its body height, and the resize
 * bridge method turns that height into pixels. Puzzle picks and refresh requests go to a weakly
 * held listener, with a no-op listener used when none is set.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.common.base.Strings;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own list click handler and notification observer, so registration in
 * onResume and removal in onPause refer to this same instance.
 */
public class GenPuzzlesBonusListFragment
        extends Fragment
        implements AdapterView.OnItemClickListener, GenNotificationCenter.Observer {
    /**
     * Callbacks for the host: a puzzle was picked (by id), or a refresh of a volume was requested
     * (by volume id).
     */
    public interface BonusPuzzlesListFragmentListener {
        void onPuzzleSelected(String puzzleId);

        void onPuzzlesUpdateSelected(String volumeId);
    }

    /**
     * No-op listener returned by requireListener, so callers never need to check for a missing
     * host.
     */
    private static final BonusPuzzlesListFragmentListener EmptyListener =
            new BonusPuzzlesListFragmentListener() {
                @Override
                public void onPuzzlesUpdateSelected(String volumeId) {}

                @Override
                public void onPuzzleSelected(String puzzleId) {}
            };

    /**
     * Cached setting that decides whether each row prints its solving time; it is re-read in
     * calculatePuzzlesStatus and in the adapter's notifyDataSetChanged.
     */
    private boolean showTime = false;
    /**
     * Held weakly so the fragment does not keep the host alive; once the referent is cleared,
     * requireListener falls back to EmptyListener.
     */
    private WeakReference<BonusPuzzlesListFragmentListener> listener;
    private PuzzlesArrayAdapter puzzlesAdapter;
    /**
     * Hook for subclasses to supply their own adapter; called once in every onCreateView.
     */
    protected PuzzlesArrayAdapter createAdapter(Context context) {
        return new PuzzlesArrayAdapter(context);
    }

    public void setListener(BonusPuzzlesListFragmentListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    protected BonusPuzzlesListFragmentListener requireListener() {
        if (listener == null || listener.get() == null)
            return EmptyListener;
        return listener.get();
    }

    /**
     * Created in onResume and cancelled in onPause, so the minute timer runs only while the
     * fragment is resumed.
     */
    private Handler bonusTimeHandler;
    private Runnable bonusTimeRunnable;
    private ViewGroup mobileNewsView;
    /**
     * True from onPageStarted until onPageFinished. While it is set, height reports from the page
     * are dropped because they belong to a page still loading.
     */
    private boolean pageLoadStarted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_puzzles_bonus_list, container, false);
        // Reset for the new view hierarchy, whose web view has not started loading anything yet.
        pageLoadStarted = false;

        // set width on tablet devices
        if (GenAppUtils.isDeviceTablet()) {
            // On tablets the root is as wide as the shorter screen side, e.g. a 1600x2560 display
            // gives a 1600-pixel-wide list in either orientation.
            ViewGroup.LayoutParams params = root.getLayoutParams();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            requireActivity()
                    .getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(displayMetrics);
            params.width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            root.setLayoutParams(params);
        }

        ImageButton refreshButton = root.findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(view -> {
            onRefreshSelected();
        });

        TextView headerExpireLabel = root.findViewById(R.id.expireLabel);
        headerExpireLabel.setText(R.string.GenBonusVolumeHeaderLabelExpire);

        ListView listView = root.findViewById(R.id.listview);
        {
            // Inflated against the list view so it gets list layout params, but not attached yet.
            // It stays invisible until reloadMobileNews decides whether to show it.
            mobileNewsView =
                (ViewGroup)inflater.inflate(
                    R.layout.activity_puzzles_mobile_news_footer,
                    listView,
                    false);
            mobileNewsView.setVisibility(View.INVISIBLE);

            // The footer is added as not selectable, so tapping it never reaches onItemClick. It
            // is added before setAdapter, which older platform versions require.
            listView.addFooterView(mobileNewsView, null, false);
        }

        puzzlesAdapter = createAdapter(root.getContext());
        listView.setAdapter(puzzlesAdapter);
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);

        // The web view needs JavaScript for the height callback, and caching is off so each reload
        // fetches fresh content.
        WebView webView = mobileNewsView.findViewById(R.id.mobileNewsWebView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setUseWideViewPort(true); // For the viewport tag
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new MobileNewsWebClient());
        // Exposes this fragment to page scripts under the name used by requestMobileNewsHeight, so
        // the page can call resize.
        webView.addJavascriptInterface(this, "GenPuzzlesBonusListFragment");
        // Algorithmic darkening is preferred where the WebView supports it; otherwise force-dark
        // is switched on or off to match the app theme.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
        } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            if (GenAppUtils.getIsDarkTheme(getContext())) {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            } else {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            }
        }

        // The footer's size is derived from the web view's dimensions, so the news is reloaded
        // only when the root's width or height changes, not when it merely moves.
        root.addOnLayoutChangeListener(
                (View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
                    if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                        reloadMobileNews();
                    }
                });

        // Sets the header countdown, badge and empty-list bubble for the first time.
        calculatePuzzlesStatus(root);

        return root;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The default thumbnail takes its colors from mode-dependent resources and its size from
        // screen density, so it is redrawn when the configuration changes.
        puzzlesAdapter.createDefaultThumbnail();
    }

    @Override
    public void onResume() {
        // The runnable reschedules itself every 60 seconds, and the first post runs it at once, so
        // the table and header refresh as soon as the fragment resumes.
        bonusTimeHandler = new Handler(Looper.getMainLooper());
        bonusTimeRunnable = new Runnable() {
            @Override
            public void run() {
                reloadPuzzleTable();
                bonusTimeHandler.postDelayed(this, 60 * 1000);
            }
        };
        bonusTimeHandler.post(bonusTimeRunnable);
        reloadMobileNews();

        // Registered here and removed in onPause, so volume updates only reload the table while
        // the fragment is resumed.
        GenNotificationCenter.getSharedCenter().addObserver("systemVolumesUpdated", null, this);

        super.onResume();

        Appirater.checkRatingConditionsAndPrompt();
    }

    @Override
    public void onPause() {
        // onPause always follows onResume, so the handler and runnable exist by the time they are
        // removed here.
        bonusTimeHandler.removeCallbacks(bonusTimeRunnable);
        GenNotificationCenter.getSharedCenter().removeObserver(this);

        super.onPause();
    }

    @Override
    public void onNotification(GenNotificationCenter.Notification notification) {
        // Only the volumes-updated notification is handled; any other name is ignored.
        if (notification.getName().equals("systemVolumesUpdated")) {
            reloadPuzzleTable();

            Appirater.checkRatingConditionsAndPrompt();
        }
    }

    /**
     * Compares milliseconds to the bonus volume's next update, shifted by the server time offset.
     * Example: update due at T, offset +2000 ms, now T+5000 ms gives -3000, so the volume is past
     * due. If it also holds puzzles, the user must confirm replacing them. With no bonus volume,
     * timeLeft is Long.MAX_VALUE and the request is sent straight away.
     */
    protected void onRefreshSelected() {
        GenVolumesManager.Volume bonusVolume =
                GenVolumesManager.getSharedManager().getFamily().getBonusVolume();
        long timeOffset = GenServerInfoManager.getSharedManager().getTimeOffset();
        long timeLeft = bonusVolume == null ? Long.MAX_VALUE :
                bonusVolume.getNextUpdateDate().getTime() + timeOffset - new Date().getTime();
        int numberToDownload = bonusVolume == null ? 0 : bonusVolume.getPuzzles().size();

        if (timeLeft < 0 && numberToDownload > 0) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder
                    .setTitle(R.string.GenWarningAlertTitle)
                    .setMessage(R.string.GenBonusReplaceWarningAlertMessage)
                    .setCancelable(false)
                    .setNegativeButton(R.string.GenButtonTitleCancel, null)
                    .setPositiveButton(R.string.GenButtonTitleOk,
                            (dialog, which) -> requireListener().onPuzzlesUpdateSelected(bonusVolume.getVolumeId()));
            AlertDialog alertDialog = alertBuilder.create();

            alertDialog.show();
        } else {
            requireListener().onPuzzlesUpdateSelected(GenVolumesManager.getSharedManager().getFamily().getBonusVolumeId());
        }
    }

    /**
     * Saves the first visible position and that row's pixel offset below the top padding, then
     * restores both after the data change so the list does not jump back to the top.
     */
    public void reloadPuzzleTable() {
        int savedIndex = 0;
        int savedTop = 0;
        View rootView = getView();

        if (rootView != null) {
            ListView listView = rootView.findViewById(R.id.listview);

            savedIndex = listView.getFirstVisiblePosition();

            View v = listView.getChildAt(0);
            savedTop = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
        }

        // Both notifications are sent. The overridden notifyDataSetChanged re-reads the puzzle
        // list from the bonus volume before telling the list.
        puzzlesAdapter.notifyDataSetInvalidated();
        puzzlesAdapter.notifyDataSetChanged();

        calculatePuzzlesStatus(getView());

        reloadMobileNews();

        if (rootView != null) {
            ListView listView = rootView.findViewById(R.id.listview);
            listView.setSelectionFromTop(savedIndex, savedTop);
        }
    }

    /**
     * Works in whole seconds until the next update, shifted by the server offset. A negative value
     * shows the expired text and the refresh badge. More than 28 days hides all three views, and
     * so does a missing volume, which yields Long.MAX_VALUE. Otherwise the time is bucketed into
     * minutes, hours, days or weeks, adding one to the truncated quotient. Example: 3000 s gives
     * 3000/60+1 = 51 minutes.
     */
    private void calculatePuzzlesStatus(View v) {
        GenVolumesManager.Volume bonusVolume =
                GenVolumesManager.getSharedManager().getFamily().getBonusVolume();
        long timeOffset = GenServerInfoManager.getSharedManager().getTimeOffset();
        long timeLeft = bonusVolume == null ? Long.MAX_VALUE :
                (bonusVolume.getNextUpdateDate().getTime() + timeOffset - System.currentTimeMillis()) / 1000L;
        View expireLabel = v.findViewById(R.id.expireLabel);
        TextView counterLabel = v.findViewById(R.id.counterLabel);
        View refreshBadge= v.findViewById(R.id.refreshBadge);

        // set when bonus list is expired/ready for refresh
        if (timeLeft < 0) {
            String expiredString = getString(R.string.GenBonusVolumeHeaderCounterExpired);

            expireLabel.setVisibility(View.INVISIBLE);
            counterLabel.setVisibility(View.VISIBLE);
            refreshBadge.setVisibility(View.VISIBLE);

            counterLabel.setText(expiredString);
        }
        // make everything hidden when over four weeks left
        else if (timeLeft > (long)4*7*24*3600) {
            expireLabel.setVisibility(View.INVISIBLE);
            counterLabel.setVisibility(View.INVISIBLE);
            refreshBadge.setVisibility(View.INVISIBLE);
        } else {
            String activeString;

            if (timeLeft < 60) {
                activeString = getString(R.string.GenBonusVolumeHeaderCounterExpire1Minute);
            } else if (timeLeft < 3600) {
                long minutes = timeLeft / 60 + 1;

                // Within the last minute of each bucket the next larger unit is shown instead. For
                // example, 3550 s shows the one-hour text rather than 60 minutes.
                if (timeLeft > 3540) {
                    activeString = getString(R.string.GenBonusVolumeHeaderCounterExpire1Hour);
                } else {
                    activeString = getString(R.string.GenBonusVolumeHeaderCounterExpireMinutes, minutes);
                }
            } else if (timeLeft <= 24*3600) {
                long hours = timeLeft / 3600 + 1;

                if (timeLeft > 23*3600) {
                    activeString = getString(R.string.GenBonusVolumeHeaderCounterExpire1Day);
                } else {
                    activeString = getString(R.string.GenBonusVolumeHeaderCounterExpireHours, hours);
                }
            } else if (timeLeft <= 7*24*3600) {
                long days = timeLeft / (24*3600) + 1;

                if (timeLeft > 6*24*3600) {
                    activeString = getString(R.string.GenBonusVolumeHeaderCounterExpire1Week);
                } else {
                    activeString = getString(R.string.GenBonusVolumeHeaderCounterExpireDays, days);
                }
            } else {
                // This branch only covers more than 7 and up to 28 days. For example, 10 days
                // (864000 s) gives 864000/604800+1 = 2 weeks.
                long weeks = timeLeft / (7*24*3600) + 1;

                activeString = getString(R.string.GenBonusVolumeHeaderCounterExpireWeeks, weeks);
            }

            // populate the text labels
            expireLabel.setVisibility(View.VISIBLE);
            counterLabel.setVisibility(View.VISIBLE);
            refreshBadge.setVisibility(View.INVISIBLE);

            counterLabel.setText(activeString);
        }

        View bubbleLabel = v.findViewById(R.id.bubbleLabel);
        // The bubble is shown only when the bonus list is empty.
        bubbleLabel.setVisibility(puzzlesAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);

        showTime = GenSettingsActivity.getShowTime();
    }

    // AdapterView.OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is not selectable, so every clicked position maps to a puzzle. The current
        // puzzle id is stored before the listener is told, and the reload then redraws the
        // now-solving markers.
        GenVolumesManager.Puzzle puzzle = (GenVolumesManager.Puzzle) parent.getItemAtPosition(position);

        GenVolumesManager.getSharedManager().setCurrentPuzzleId(puzzle.getPuzzleId());
        requireListener().onPuzzleSelected(puzzle.getPuzzleId());

        reloadPuzzleTable();
    }

    /**
     * Backs the list with the bonus volume's puzzle list, or an empty list when there is no bonus
     * volume; notifyDataSetChanged swaps in the latest list.
     */
    public class PuzzlesArrayAdapter extends BaseAdapter {
        private List<GenVolumesManager.Puzzle> data;
        private LayoutInflater inflater;
        private Bitmap defaultThumbnail;

        public PuzzlesArrayAdapter(Context context) {
            GenVolumesManager.Volume bonusVolume =
                    GenVolumesManager.getSharedManager().getFamily().getBonusVolume();

            if (bonusVolume != null) {
                this.data = bonusVolume.getPuzzles();
            } else {
                this.data = Collections.emptyList();
            }
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            createDefaultThumbnail();
        }

        /**
         * Draws the fallback thumbnail: a 44 dp square filled with the background color, a tinted
         * pencil icon inset 10 dp on every side, and a one-pixel grey frame. Example: at density 2
         * the bitmap is 88x88 and the pencil spans 20 to 68.
         */
        public void createDefaultThumbnail() {
            DisplayMetrics metrics = GenAppUtils.getDisplayMetrics();
            int canvasWidth = Math.round(44 * metrics.density);
            int pencilOffset = Math.round(10 * metrics.density);

            defaultThumbnail = Bitmap.createBitmap(metrics, canvasWidth, canvasWidth, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(defaultThumbnail);
            canvas.drawColor(GenGraphicUtils.colorRes(getContext(), R.color.mode_white_black3_color));

            int pencilColor = GenGraphicUtils.colorRes(getContext(), R.color.mode_family_mid_grey_color);
            Drawable pencilDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_pencil_list, null));
            pencilDrawable.setBounds(pencilOffset, pencilOffset, canvasWidth - pencilOffset, canvasWidth - pencilOffset);
            DrawableCompat.setTint(pencilDrawable, pencilColor);
            pencilDrawable.draw(canvas);

            // The frame rectangle ends one pixel short of the edge so the right and bottom strokes
            // still fall inside the bitmap.
            RectF rectangle = new RectF(0, 0, canvasWidth - 1, canvasWidth - 1);
            Paint framePaint = new Paint();
            framePaint.setColor(Color.rgb(0x5f, 0x5f, 0x5f));
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(1);
            canvas.drawRect(rectangle, framePaint);
        }

        @Override
        public void notifyDataSetChanged() {
            // The list is replaced before super is called, so the list view sees the new count and
            // items when it redraws.
            GenVolumesManager.Volume bonusVolume =
                    GenVolumesManager.getSharedManager().getFamily().getBonusVolume();

            if (bonusVolume != null) {
                this.data = bonusVolume.getPuzzles();
            } else {
                this.data = Collections.emptyList();
            }
            showTime = GenSettingsActivity.getShowTime();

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
            // Ids are the hash of the puzzle id string. Because hasStableIds returns true, the
            // list view treats equal ids as the same row across data changes.
            GenVolumesManager.Puzzle puzzle = (GenVolumesManager.Puzzle)getItem(position);
            String id = puzzle.getPuzzleId();
            return id.hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Recycles convertView when given one. Items are cast to the bonus puzzle type, so the
         * bonus volume's list is expected to hold only those.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = inflater.inflate(R.layout.activity_puzzles_list_bonus_item, parent, false);
            }

            GenVolumesManager.BonusPuzzle puzzle = (GenVolumesManager.BonusPuzzle)getItem(position);
            TextView subtitleText = view.findViewById(R.id.variantLabel);

            subtitleText.setText(GenAppUtils.getLocalizedVariantName(puzzle.getVariant()));

            TextView titleText = view.findViewById(R.id.difficultyLabel);
            titleText.setText(String.format("%s %s", puzzle.getSize(), puzzle.getDifficulty()));

            TextView timeText = view.findViewById(R.id.timeLabel);
            int solvingTime = puzzle.getTime();
            if (showTime) {
                // Solving time in seconds is shown as hours, minutes and seconds, e.g. 3725
                // becomes 01:02:05. Locale.ROOT keeps the digits ASCII.
                timeText.setText(String.format(Locale.ROOT,
                        "%02d:%02d:%02d", solvingTime / 3600, solvingTime % 3600 / 60, solvingTime % 60));
            } else {
                timeText.setText("");
            }

            ProgressBar progressBar = view.findViewById(R.id.progressBar);
            progressBar.setMax(100);
            // Progress is a fraction scaled to percent, e.g. 0.42 fills 42 of 100.
            progressBar.setProgress((int)(puzzle.getProgress() * 100.0f));

            // Each puzzle's own countdown comes from its publish seconds and uses the same buckets
            // as the header, but a negative value shows that puzzle as expired.
            long timeLeft = puzzle.getPublishTotalSeconds() - puzzle.getPublishCurrentSeconds();
            String expireText;
            if (timeLeft < 0) {
                expireText = getString(R.string.GenBonusPuzzleCounterExpired);
            } else if (timeLeft < 60) {
                expireText = getString(R.string.GenBonusPuzzleCounterExpire1Minute);
            } else if (timeLeft < 3600) {
                long minutes = timeLeft / 60 + 1;

                if (timeLeft > 3540) {
                    expireText = getString(R.string.GenBonusPuzzleCounterExpire1Hour);
                } else {
                    expireText = getString(R.string.GenBonusPuzzleCounterExpireMinutes, minutes);
                }
            } else if (timeLeft <= 24*3600) {
                long hours = timeLeft / 3600 + 1;

                if (timeLeft > 23*3600) {
                    expireText = getString(R.string.GenBonusPuzzleCounterExpire1Day);
                } else {
                    expireText = getString(R.string.GenBonusPuzzleCounterExpireHours, hours);
                }
            } else if (timeLeft <= 7*24*3600) {
                long days = timeLeft / (24*3600) + 1;

                if (timeLeft > 6*24*3600) {
                    expireText = getString(R.string.GenBonusPuzzleCounterExpire1Week);
                } else {
                    expireText = getString(R.string.GenBonusPuzzleCounterExpireDays, days);
                }
            } else {
                long weeks = timeLeft / (7*24*3600) + 1;

                expireText = getString(R.string.GenBonusPuzzleCounterExpireWeeks, weeks);
            }

            TextView expireLabel = view.findViewById(R.id.expireLabel);
            expireLabel.setText(expireText);
            // Less than a day left turns the text red; otherwise the theme color is used.
            expireLabel.setTextColor(timeLeft < 24*3600
                    ? 0xFFC51015
                    : GenGraphicUtils.colorRes(getContext(), R.color.mode_black_grey_color));

            // Eight bars show how much of the publish period remains; bar i is fully opaque when
            // i*0.125 is below the remaining share. Example: 60 percent elapsed leaves 0.4, so
            // bars 0 to 3 (0, 0.125, 0.25, 0.375) are solid and the other four are dimmed to 0.3.
            float percentLeft = 1 - puzzle.getPublishCurrentPercentage();

            for (int i = 0; i < 8; i++) {
                // Bar views are looked up by resource name, expireView1 through expireView8.
                View barView = view.findViewById(GenAppUtils.getRId("id", "expireView" + (i+1)));

                barView.setBackgroundColor(GenGraphicUtils.colorRes(getContext(), R.color.mode_family_blue_color));
                barView.setAlpha(i*0.125f < percentLeft ? 1.0f : 0.3f);
            }

            ImageView nowSolvingImage = view.findViewById(R.id.nowSolvingImage);
            String playingPuzzleId = GenVolumesManager.getSharedManager().getPlayingPuzzleId();
            // Marks only the row whose puzzle id equals the manager's playing puzzle id.
            nowSolvingImage.setVisibility(puzzle.getPuzzleId().equals(playingPuzzleId) ? View.VISIBLE : View.INVISIBLE);

            ImageView thumbnailView = view.findViewById(R.id.thumbnailImage);
            Bitmap bitmap = puzzle.getSmallThumbnail();

            // Puzzles without a small thumbnail show the shared default bitmap.
            thumbnailView.setImageBitmap(bitmap == null ? defaultThumbnail : bitmap);
            return view;
        }
    }

    /**
     * Does nothing without an activity and view. The footer shows only for a non-empty news URL
     * other than about:blank, and only when the bonus volume has available puzzles. It is
     * pre-sized from the web view's current size; the page's own height later replaces this
     * through resize. Otherwise the footer is hidden and shrunk to 10 pixels.
     */
    public void reloadMobileNews() {
        FragmentActivity activity = getActivity();
        View rootView = getView();

        if (activity == null || rootView == null)
            return;

        GenVolumesManager.Volume bonusVolume = GenVolumesManager.getSharedManager().getFamily().getBonusVolume();
        String url = GenAppUtils.getMobileNewsURL();

        Log.d("reloadMobileNews url: %s", url);
        if (!Strings.isNullOrEmpty(url) && !url.equalsIgnoreCase("about:blank") &&
                bonusVolume != null && bonusVolume.getAvailablePuzzlesCount() != 0) {
            mobileNewsView.setVisibility(View.VISIBLE);

            WebView webView = mobileNewsView.findViewById(R.id.mobileNewsWebView);
            // Tablets use the smaller of width minus one pixel and height; phones use the larger
            // of the two dimensions.
            if (GenAppUtils.isDeviceTablet()) {
                // On tablets use the smaller dimension, with the width reduced by one pixel
                resizeMobileNews(Math.min(webView.getWidth() - 1, webView.getHeight()));
            } else {
                resizeMobileNews(Math.max(webView.getWidth(), webView.getHeight()));
            }

            // Stopping first cancels any load still in progress before the new one starts.
            webView.stopLoading();
            webView.loadUrl(url);
        } else {
            mobileNewsView.setVisibility(View.GONE);

            WebView webView = mobileNewsView.findViewById(R.id.mobileNewsWebView);
            resizeMobileNews(10);

            webView.stopLoading();
            webView.loadUrl(url);
        }
    }

    /**
     * Sets the frame to the content height plus the web view's top and bottom margins, e.g. 300
     * plus 8 and 8 gives 316. It returns early once the fragment has no view.
     */
    private void resizeMobileNews(int height) {
        WebView webView = mobileNewsView.findViewById(R.id.mobileNewsWebView);
        FrameLayout frame = mobileNewsView.findViewById(R.id.mobileNewsWebFrame);
        View rootView = getView();

        if (rootView == null) {
            return;
        }

        FrameLayout.LayoutParams webViewParams = (FrameLayout.LayoutParams)webView.getLayoutParams();
        ViewGroup.LayoutParams frameParams = frame.getLayoutParams();

        Log.d("resizeMobileNews: contentHeight = %d", height);
        frameParams.height = height + (webViewParams.topMargin + webViewParams.bottomMargin);
        frame.setLayoutParams(frameParams);
    }

    /**
     * The script passes the body's scroll height, or 0 when there is no body, along with this web
     * view's hash, so resize can tell whether the report comes from the current web view.
     */
    private void requestMobileNewsHeight() {
        WebView webView = mobileNewsView.findViewById(R.id.mobileNewsWebView);

        webView.loadUrl("javascript:GenPuzzlesBonusListFragment.resize((document.body?document.body.scrollHeight:0), " + webView.hashCode() + ")");
    }

    /**
     * Called from page script, which runs off the UI thread, so the view work is posted to the UI
     * thread. Zero heights and reports made during a new load are dropped, and pageLoadStarted is
     * checked again on the UI thread because it may have changed.
     */
    @JavascriptInterface
    public void resize(float height, int hashCode) {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (height != 0 && !pageLoadStarted) {
            activity.runOnUiThread(() -> {
                if (!pageLoadStarted) {
                    WebView webView = mobileNewsView.findViewById(R.id.mobileNewsWebView);
                    float modifiedHeight;
                    float density;

                    density = GenAppUtils.getDeviceDensity();
                    // The page reports CSS pixels, which are multiplied by density, e.g. 500 at
                    // density 2.75 gives 1375 pixels. A report whose hash belongs to another web
                    // view is only logged.
                    if (webView.hashCode() == hashCode) {
                        if (webView.getContext() != null && webView.getContext().getResources() != null) {
                            density = webView.getContext().getResources().getDisplayMetrics().density;
                        }
                        modifiedHeight = (height * density);
                        Log.d("GenPuzzlesBonus::resize display density(%f) html height(%f) valid", density, height);
                        resizeMobileNews((int)modifiedHeight);
                        return;
                    }
                    Log.d("GenPuzzlesBonus::resize display density(%f) html height(%f) **invalid**", density, height);
                }
            });
        }
    }

    /**
     * Sends each navigation the page requests to an external view intent and returns true so the
     * web view itself does not navigate; both overloads do the same.
     */
    private class MobileNewsWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());

            startActivity(intent);

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            startActivity(intent);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("onPageFinished pageLoadStarted(%d) view=%s url=%s", pageLoadStarted ? 1 : 0, view.toString(), url);
            // The flag guard means at most one height request per started load. It is cleared
            // after the request because the script's answer arrives later, and resize accepts
            // answers only once the flag is false.
            if (pageLoadStarted) {
                requestMobileNewsHeight();
                pageLoadStarted = false;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("onPageStarted view=%s url=%s", view.toString(), url);
            // Marks a load in progress, so resize drops any height reports until this page
            // finishes.
            pageLoadStarted = true;
            super.onPageStarted(view, url, favicon);
        }
    }
}
