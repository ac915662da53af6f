/*
 * Hosts navigation-graph fragments under a row of custom tab buttons. Switching tabs makes the
 * graph's start destination the tab's id, so that id also serves as the "current tab" state: it is
 * saved across recreation and used to highlight buttons. navigateToTab pops the old tab, navigates
 * to the new one, then gives an optional list of extra destinations to
 * NavDestinationChangedListener, which pushes them once the tab is reached. onNowSolving sets
 * reloadNavStack, and the next onResume rebuilds the library or bonus stack for the current
 * volume. Settings and help open as separate activities, and back needs two presses within 1.5 s
 * to leave when nothing can be popped.
 */
package com.valvodex.generic;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class GenTabbarActivity extends GenericActivity {
    /**
     * Slide animations for pushes inside a tab; navigateTo uses them when no options are given.
     */
    public final static NavOptions slideNavOptions = new NavOptions.Builder()
            .setEnterAnim(R.anim.slide_in_left)
            .setExitAnim(R.anim.slide_out_left)
            .setPopEnterAnim(R.anim.slide_in_right)
            .setPopExitAnim(R.anim.slide_out_right)
            .build();
    /**
     * Entering screens appear with no slide, while popping still slides; used when onResume
     * rebuilds a stack so the restored screens show up at once.
     */
    public final static NavOptions noneNavOptions = new NavOptions.Builder()
            .setEnterAnim(R.anim.slide_none)
            .setExitAnim(R.anim.slide_none)
            .setPopEnterAnim(R.anim.slide_in_right)
            .setPopExitAnim(R.anim.slide_out_right)
            .build();

    /**
     * Created lazily on the first shop tap while the catalog is empty and reused for later taps.
     */
    private GenProgressDialog updateProgressDialog = null;
    /**
     * Armed by a back press that has nothing to pop and cleared again 1500 ms later.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * Set by onNowSolving and consumed once by onResume; it is also saved in the instance state so
     * a recreated activity still rebuilds the stack.
     */
    private boolean reloadNavStack = false;
    /**
     * Volume that was current when the Library tab was last left, restored when returning to
     * Library with an unsuitable current volume.
     */
    private String libraryVolumeId;
    private NavDestinationChangedListener navDestinationChangedListener;
    private NavController navController;
    /**
     * Refreshes highlight and badges on each "systemVolumesUpdated" notification; registered in
     * onCreate and removed in onDestroy.
     */
    private final GenNotificationCenter.Observer onVolumesUpdated = notification -> updateTabButtons();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDelegate().setContentView(R.layout.activity_tabbar);
        ViewGroup tabbarView = getDelegate().findViewById(R.id.tabbar);

        navController = Navigation.findNavController(this, R.id.fragment_container);
        // navigateToTab calls setParams on this listener, so it must exist before any tab
        // navigation happens.
        navDestinationChangedListener = new NavDestinationChangedListener();
        navController.addOnDestinationChangedListener(navDestinationChangedListener);

        // On recreation the saved tab becomes the graph's start destination. A value of 0 (the key
        // is missing) keeps the graph's own start.
        if (savedInstanceState != null) {
            int currentTabId = savedInstanceState.getInt("currentTab");
            if (currentTabId > 0) {
                navController.getGraph().setStartDestination(currentTabId);
            }
            reloadNavStack = savedInstanceState.getBoolean("reloadNavStack", false);
        }

        // Each button's view id is its tab's destination id, so the click handler and the
        // highlight logic compare view ids directly with navigation ids.
        addTabButton(R.id.navigation_library, R.drawable.tabbar_library, R.string.GenTabbarButtonTitleLibrary, tabbarView);
        addTabButton(R.id.navigation_shop, R.drawable.tabbar_shop, R.string.GenTabbarButtonTitleShop, tabbarView);
        addTabButton(R.id.navigation_weeklybonus, R.drawable.tabbar_weeklybonus, R.string.GenTabbarButtonTitleWeeklyBonus, tabbarView);
        addTabButton(R.id.navigation_settings, R.drawable.tabbar_settings, R.string.GenTabbarButtonTitleSettings, tabbarView);
        addTabButton(R.id.navigation_help, R.drawable.tabbar_help, R.string.GenTabbarButtonTitleHelp, tabbarView);

        // Run once here so the restored or default tab is highlighted before any navigation
        // happens.
        updateTabButtons();

        // Fitting needs measured widths, so if the bar has no layout yet it waits for the first
        // global layout with a nonzero width, then removes the listener so fitting runs only once.
        if (tabbarView.isLaidOut()) {
            fitTabButtonsText();
        } else {
            tabbarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (tabbarView.getWidth() > 0) {
                        tabbarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        fitTabButtonsText();
                    }
                }
            });
        }

        GenNotificationCenter.getSharedCenter().addObserver("systemVolumesUpdated", null, onVolumesUpdated);
    }

    @Override
    protected void onDestroy() {
        GenNotificationCenter.getSharedCenter().removeObserver(onVolumesUpdated);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // variable outState will get saved
        outState.putInt("currentTab", navController.getGraph().getStartDestinationId());
        outState.putBoolean("reloadNavStack", reloadNavStack);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (reloadNavStack) {
            // Cleared before navigating so the rebuild happens only once per onNowSolving.
            reloadNavStack = false;
            GenVolumesManager volumesManager = GenVolumesManager.getSharedManager();
            Bundle args = new Bundle();
            args.putString("selectedVolumeId", volumesManager.getCurrentVolumeId());
            args.putString("selectedPuzzleId", volumesManager.getCurrentPuzzleId());

            boolean isWeeklyBonus = Objects.equals(volumesManager.getCurrentVolumeId(), GenVolumesManager.getSharedManager().getFamily().getBonusVolumeId());
            // The archive check only runs for non-bonus volumes, and its result decides whether
            // the archives screen goes under the puzzle list.
            boolean isArchive = !isWeeklyBonus && volumesManager.getCurrentVolume().getIsArchived();

            if (isWeeklyBonus) {
                navigateToTab(R.id.navigation_weeklybonus, args, null, noneNavOptions);
            } else if (GenAppUtils.isDevicePhone()) {
                // On phones the puzzle list is pushed above the library root, with archives below
                // it for an archived volume. On other devices only archives is pushed for an
                // archived volume, and otherwise nothing is.
                List<Pair<Integer, NavOptions>> stack = isArchive
                        ? Lists.newArrayList(new Pair<>(R.id.navigation_library_archives, noneNavOptions), new Pair<>(R.id.navigation_library_puzzles, noneNavOptions))
                        : Lists.newArrayList(new Pair<>(R.id.navigation_library_puzzles, noneNavOptions));
                navigateToTab(R.id.navigation_library, args, stack, noneNavOptions);
            } else {
                List<Pair<Integer, NavOptions>> stack = isArchive
                        ? Lists.newArrayList(new Pair<>(R.id.navigation_library_archives, noneNavOptions))
                        : null;
                navigateToTab(R.id.navigation_library, args, stack, noneNavOptions);
            }
        }
    }

    /**
     * Inflates the button template unattached (attachToRoot false), gives it the tab's destination
     * id, then adds it at the end of the bar.
     */
    private void addTabButton(@IdRes int viewId, @DrawableRes int iconId, @StringRes int titleTextId, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(GenTabbarActivity.this);
        View view = layoutInflater.inflate(R.layout.activity_tabbar_button, parent, false);

        view.setId(viewId);

        ImageView icon = view.findViewById(R.id.buttonIcon);
        icon.setImageResource(iconId);

        TextView label = view.findViewById(R.id.buttonLabel);
        label.setText(titleTextId);

        view.setOnClickListener(onTabButtonClicked);

        parent.addView(view);
    }

    /**
     * Tints the icon (SRC_IN) and label of the button matching the current start destination,
     * resets the others to grey, and sets the bonus and shop badges.
     */
    private void updateTabButtons() {
        int colorOn = getColor(R.color.mode_family_blue_color);
        int colorOff = getColor(R.color.mode_black_grey_color);
        ViewGroup parent = getDelegate().findViewById(R.id.tabbar);
        int currentTabId = navController.getGraph().getStartDestinationId();

        for( int ctr = 0; ctr < parent.getChildCount(); ctr++ )
        {
            View view = parent.getChildAt(ctr);
            ImageView icon = view.findViewById(R.id.buttonIcon);
            TextView label = view.findViewById(R.id.buttonLabel);

            // highlight active tab
            if (view.getId() == currentTabId) {
                icon.setColorFilter(colorOn, PorterDuff.Mode.SRC_IN);
                label.setTextColor(colorOn);
            } else {
                icon.setColorFilter(null);
                label.setTextColor(colorOff);
            }

            // show/hide icon on bonus puzzles tab button
            if (view.getId() == R.id.navigation_weeklybonus) {
                // The badge shows once the device clock reaches the next bonus update time plus
                // the server time offset. Example: update at 1,000,000 ms with offset 5,000 gives
                // 1,005,000, so the badge appears when the current time is at or past that.
                long timeOffset = GenServerInfoManager.getSharedManager().getTimeOffset();
                long updateDateTime = GenVolumesManager.getSharedManager().getFamily().getBonusVolume().getNextUpdateDate().getTime() + timeOffset;
                boolean mustShowIcon = updateDateTime <= new Date().getTime();
                View badge = view.findViewById(R.id.buttonBadge);
                badge.setVisibility(mustShowIcon ? View.VISIBLE : View.INVISIBLE);
            } else if (view.getId() == R.id.navigation_shop) {
                // The shop badge shows only while another tab is selected and the count is
                // nonzero. Selecting the shop zeroes the count, so the badge stays hidden until
                // the count changes again.
                boolean shopSelected = currentTabId == R.id.navigation_shop;
                int count = GenVolumesManager.getSharedManager().getFamily().getMoreVolumesCount();
                View badge = view.findViewById(R.id.buttonBadge);
                badge.setVisibility((!shopSelected && count != 0) ? View.VISIBLE : View.INVISIBLE);

                // if shop selected, hide badges and reset counter
                if (shopSelected) {
                    GenVolumesManager.getSharedManager().getFamily().setMoreVolumesCount(0, 0);
                }
            }
        }
    }

    /**
     * Picks the label with the most characters (the first one on ties), then lowers a pixel size
     * from its current size one pixel at a time until Paint measures the text within its inner
     * width. That size is applied to every label so all titles match. Example: width 200 with 10
     * px padding on each side leaves 180; text measuring 190 at 30 px is retried at 29, 28, and so
     * on until it fits.
     */
    private void fitTabButtonsText() {
        // Find longest text and fit all titles
        TextView viewTitle = null;
        ViewGroup parent = getDelegate().findViewById(R.id.tabbar);
        for( int ctr = 0; ctr < parent.getChildCount(); ctr++ )
        {
            View view = parent.getChildAt(ctr);
            TextView label = view.findViewById(R.id.buttonLabel);
            if (viewTitle == null || viewTitle.getText().length() < label.getText().length()) {
                viewTitle = label;
            }
        }
        // A width of 0 means the label is not measured yet, so nothing is changed.
        if (viewTitle != null && viewTitle.getWidth() > 0) {
            String text = viewTitle.getText().toString();

            // How much space we have, if we will utilize whole view
            int viewWidth = viewTitle.getWidth() - viewTitle.getPaddingStart() - viewTitle.getPaddingEnd();

            // Start from the current font size
            int fontSize = (int) viewTitle.getTextSize();

            // Get text required width by given font size
            Paint p = new Paint();
            p.setTypeface(viewTitle.getTypeface());
            p.setTextSize(fontSize);
            float textWidth = p.measureText(text);

            // If text's width exceeded view width, then reduce text's font size
            while (textWidth > viewWidth) {
                fontSize--;
                p.setTextSize(fontSize);
                textWidth = p.measureText(text);
            }

            // now update font size for all
            for( int ctr = 0; ctr < parent.getChildCount(); ctr++ )
            {
                View view = parent.getChildAt(ctr);
                TextView label = view.findViewById(R.id.buttonLabel);
                // getTextSize returns pixels, so the size is set in PX; setting it in SP would
                // scale it again.
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
        }
    }

    private final View.OnClickListener onTabButtonClicked = (View view) -> {
        int currentNavId = navController.getGraph().getStartDestinationId();
        int navId = view.getId();

        // Remembers the library's volume whenever Library is the tab being left or tapped again.
        if (currentNavId == R.id.navigation_library) {
            libraryVolumeId = GenVolumesManager.getSharedManager().getCurrentVolumeId();
        }
        if (navId == R.id.navigation_library) {
            // if current volume was not purchased or is the bonus volume, restore the volume
            // that was active when the Library tab was last left
            GenVolumesManager.Volume currentVolume = GenVolumesManager.getSharedManager().getCurrentVolume();
            // The remembered volume replaces the current one when there is none, it is not
            // purchased, or it is the bonus volume.
            if (currentVolume == null || !currentVolume.getIsPurchased() || currentVolume.getVolumeId().equals(GenVolumesManager.getSharedManager().getFamily().getBonusVolumeId())) {
                GenVolumesManager.getSharedManager().setCurrentVolumeId(libraryVolumeId);
            }
            navigateToTab(navId);
        } else if (navId == R.id.navigation_shop ) { // while the shop catalog is empty, show its update progress instead
            // While the shop has no volumes, the tab does not switch. Instead the dialog shows the
            // catalog update message and progress scaled from a fraction to 0–100 (0.42 shows 42),
            // and a sync starts unless one is already working.
            if (GenVolumesManager.getSharedManager().getFamily().getShopVolumesWithFilters(null).size() == 0) {
                if (updateProgressDialog == null) {
                    updateProgressDialog = new GenProgressDialog(this);
                    updateProgressDialog.setMax(100);
                    updateProgressDialog.setCanceledOnTouchOutside(true);
                }
                updateProgressDialog.setMessage(GenInAppPurchaseManager.getSharedManager().getCatalogUpdateStateMessage());
                updateProgressDialog.setProgress((int) (100 * GenInAppPurchaseManager.getSharedManager().getCatalogUpdateProgress()));

                if (!updateProgressDialog.isShowing()) {
                    updateProgressDialog.show();
                }
                if (!GenInAppPurchaseManager.getSharedManager().isWorking()) {
                    GenInAppPurchaseManager.getSharedManager().synchronizeCatalog();
                }
            }
            else {
                navigateToTab(navId);
            }
        } else if (navId == R.id.navigation_weeklybonus) {
            // The bonus volume is made current before navigating, so the bonus tab opens on it.
            GenVolumesManager.getSharedManager().setCurrentVolumeId(GenVolumesManager.getSharedManager().getFamily().getBonusVolumeId());
            navigateToTab(navId);
        } else if (navId == R.id.navigation_settings) {
            // settings opens as a separate activity
            Class<?> showActivity = GenericApplication.getConcreteClass(GenSettingsActivity.class);
            startActivity(new Intent(GenTabbarActivity.this, showActivity));
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_none);
        } else if (navId == R.id.navigation_help) {
            // help opens as a separate activity
            Class<?> showActivity = GenericApplication.getConcreteClass(GenHelpActivity.class);
            startActivity(new Intent(GenTabbarActivity.this, showActivity));
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_none);
        }
    };

    public void navigateToTab(@IdRes int tabId)
    {
        navigateToTab(tabId, null, null, null);
    }

    public void navigateToTab(@IdRes int tabId, Bundle args)
    {
        navigateToTab(tabId, args, null, null);
    }

    public void navigateToTab(@IdRes int tabId, Bundle args, List<Pair<Integer, NavOptions>> stack)
    {
        navigateToTab(tabId, args, stack, null);
    }

    /**
     * Moving to a different tab uses the given animations or fades, and pops up to and including
     * the old tab's start destination, so the old tab's stack is discarded. The new tab then
     * becomes the start destination, so saved state and highlighting follow it. Tapping the
     * current tab instead navigates to navigation_current_root.
     */
    public void navigateToTab(@IdRes int tabId, Bundle args, List<Pair<Integer, NavOptions>> stack, NavOptions expectedAnimation)
    {
        int currentTabId = navController.getGraph().getStartDestinationId();
        if (currentTabId != tabId) {
            NavOptions options = new NavOptions.Builder()
                    .setEnterAnim(expectedAnimation != null ? expectedAnimation.getEnterAnim() : R.anim.fade_in)
                    .setExitAnim(expectedAnimation != null ? expectedAnimation.getExitAnim() : R.anim.fade_out)
                    .setPopEnterAnim(expectedAnimation != null ? expectedAnimation.getPopEnterAnim() : R.anim.fade_in)
                    .setPopExitAnim(expectedAnimation != null ? expectedAnimation.getPopExitAnim() : R.anim.fade_out)
                    .setPopUpTo(currentTabId, true)
                    .build();
            navController.navigate(tabId, args, options);
            navController.getGraph().setStartDestination(tabId);
            updateTabButtons();
        } else {
            navController.navigate(R.id.navigation_current_root);
        }
        // navigate may reach the new tab before these parameters are stored; setParams checks for
        // that case itself so the stack is still pushed.
        navDestinationChangedListener.setParams(tabId, args, stack);
    }

    /**
     * Pushes within the current tab with slide animations by default.
     */
    public void navigateTo(@IdRes int actionId) {
        navigateTo(actionId, null, slideNavOptions);
    }
    public void navigateTo(@IdRes int actionId, Bundle args) {
        navigateTo(actionId, args, slideNavOptions);
    }
    public void navigateTo(@IdRes int actionId, Bundle args, NavOptions expectedAnimation) {
        navController.navigate(actionId, args, expectedAnimation);
    }

    @Override
    public void onUpPressed(View view) {
        if (canNavigateBack()) {
            navigateBack();
        }
    }

    public void navigateBack() {
        navController.popBackStack();
    }

    /**
     * True only when a controller exists and there is a back-stack entry below the current one.
     */
    public boolean canNavigateBack() {
        return (
            navController != null
            &&
            navController.getPreviousBackStackEntry() != null
        );
    }

    /**
     * A second press while armed performs the default back; otherwise the tab's stack is popped,
     * and only when nothing can be popped is the exit armed with a toast.
     */
    @Override public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (canNavigateBack()) {
            navigateBack();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(GenTabbarActivity.this, R.string.GenToastClickBackToExit, Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 1500);
        }
    }

    /**
     * Does nothing unless a puzzle is being played. Otherwise the playing volume and puzzle become
     * current, and reloadNavStack makes the next onResume rebuild the tabs' stack around them
     * after the puzzle screen closes.
     */
    public void onNowSolving(View view) {
        GenVolumesManager volumesManager = GenVolumesManager.getSharedManager();
        if (!volumesManager.hasPlayingPuzzle())
            return;
        volumesManager.setCurrentVolumeId(volumesManager.getPlayingVolumeId());
        volumesManager.setCurrentPuzzleId(volumesManager.getPlayingPuzzleId());
        reloadNavStack = true;
        Class<?> cls = GenericApplication.getConcreteClass(GenPuzzleActivity.class);
        Intent intent = new Intent(GenTabbarActivity.this, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Holds the pending extra destinations for a tab switch and pushes them, in list order with
     * the shared args and each entry's own options, once a destination whose parent graph id
     * equals newTabId is reached.
     */
    private class NavDestinationChangedListener implements NavController.OnDestinationChangedListener {

        private Bundle args;
        private List<Pair<Integer, NavOptions>> stack;
        private int newTabId;

        public void setParams(@IdRes int tabId, Bundle args, List<Pair<Integer, NavOptions>> stack) {
            this.args = args;
            this.stack = stack;
            this.newTabId = tabId;
            // The parent graph id of the current destination identifies the tab now shown, or -1
            // when there is none.
            int currentTabId = navController.getCurrentDestination() != null && navController.getCurrentDestination().getParent() != null
                    ? navController.getCurrentDestination().getParent().getId()
                    : -1;
            if (currentTabId == tabId) {
                // The tab was already reached before the params were stored, so
                // onDestinationChanged will not push them; pushing is posted to run after the
                // current navigation call returns.
                new Handler(Looper.getMainLooper()).postDelayed(this::navigateToStack, 1L);
            }
        }

        @Override
        public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
            if (destination.getParent() != null && destination.getParent().getId() == newTabId ) {
                navigateToStack();
            }
        }

        private void navigateToStack() {
            // Cleared before pushing so the destinations reached by these pushes, which share the
            // tab's parent, do not push the stack again.
            newTabId = 0;
            if (stack != null) {
                for (Pair<Integer, NavOptions> pair : stack) {
                    navController.navigate(pair.first, args, pair.second);
                }
            }
        }
    }
}
