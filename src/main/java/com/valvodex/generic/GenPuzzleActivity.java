/*
 * Hosts one puzzle in a cocos2d-x game view and connects the Android screen around it (action bar
 * menu, an optional second bar, dialogs, other screens) to the native game library loaded in the
 * static block. Calls into the game are queued with runOnGLThread, or with runOnGLThreadAndWait
 * when the caller needs the result before going on. Calls from the game arrive through the static
 * onNative* methods, which reach the live screen through the static currentPuzzleActivity and post
 * their work to the UI thread. The solved, cleared, undo and redo flags are copied from native on
 * each puzzle change and decide which menu items are enabled. Choices made on the actions screen
 * come back as a string key in onLauncherResult and start checks, assistant hints, solving or
 * restarting.
 */
package com.valvodex.generic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Subclasses call setAlternateActionBar to add the second bar and override the empty extension
 * hooks (loadPreferences, onNativePuzzleChangedExt, onPrepareAlternateBar, puzzleTutorialId).
 */
public class GenPuzzleActivity extends Cocos2dxActivity {
    // The intent data action result code argument
    protected final static int ACTION_RESULT_CODE = 1;

    // The intent data settings result code argument
    protected final static int SETTINGS_RESULT_CODE = 2;

    // The native interface puzzle change types
    protected final static int NATIVE_CHANGE_NONE = 0;
    /**
     * Values that native code passes to onNativePuzzleChanged. In this class only
     * NATIVE_CHANGE_NONE is compared, to fade out the loading overlay; all of them are handed to
     * onNativePuzzleChangedExt.
     */
    protected final static int NATIVE_CHANGE_USER = 1;
    protected final static int NATIVE_CHANGE_SOLVE = 2;
    protected final static int NATIVE_CHANGE_CLEAR = 3;
    protected final static int NATIVE_CHANGE_EXTRA = 4;
    protected final static int NATIVE_CHANGE_LOADED = 5;

    // load native library
    static {
        // Runs once when the class is first used, before any of the native methods at the end of
        // the class can be called.
        System.loadLibrary("game");
    }

    /**
     * Lets the static native callbacks find the running screen. It is set in onCreate and cleared
     * in onDestroy only while it still points to this instance, so a newer screen created before
     * an old one is destroyed keeps its reference.
     */
    protected static GenPuzzleActivity currentPuzzleActivity;
    /**
     * These four flags copy native state. onNativePuzzleChanged writes them on the UI thread, and
     * the menu and the actions screen read them.
     */
    protected boolean isPuzzleSolved = false;
    protected boolean isPuzzleCleared = false;
    protected boolean isPuzzleWithUndo = false;
    protected boolean isPuzzleWithRedo = false;
    /**
     * Pixel height passed to nativeSetBottomInset: the bar's height while a bottom bar is shown,
     * otherwise 0.
     */
    protected int puzzleBottomInset = 0;

    /**
     * Set by loadPlayingPuzzle; onResume reads its save to decide whether to restart the native
     * puzzle.
     */
    private GenVolumesManager.Puzzle playingPuzzle;
    /**
     * Position of the playing puzzle in its volume; the previous and next callbacks step from it.
     */
    private int playingPuzzleIndex;

    /**
     * Records whether the ACTION_DOWN of the current gesture was passed on. Later events of the
     * same gesture then still pass even if isTouchEnabled turns false partway through.
     */
    private boolean touchDownDispatched = false;

    /**
     * Zero means there is no alternate bar; any other value is the layout placed inside the bar's
     * wrapper.
     */
    private int alternateBarResId = 0;
    private View alternateBar = null;
    /**
     * A pinned bar stays up when the user touches elsewhere. A bar at the bottom is always pinned
     * while it is shown.
     */
    protected boolean isAlternateBarPinned = false;
    /**
     * True from ACTION_DOWN to ACTION_UP on the bar's wrapper, so dispatchTouchEvent does not hide
     * the bar when that touch is released.
     */
    protected boolean isAlternateBarTouched = false;
    protected boolean isAlternateBarBottom = false;
    /**
     * Starts true because the bar is inflated invisible.
     */
    protected boolean isAlternateBarHidden = true;

    /**
     * Opaque view placed over the game view in init. It fades out on the first NATIVE_CHANGE_NONE
     * callback.
     */
    private View loadOverlayView = null;

    /**
     * False until the enter transition ends. Until then the bar shows and hides with slide_none,
     * so no slide is seen while the screen is still entering.
     */
    protected boolean isReady = false;

    /**
     * True while a next-move hint is being computed. Any touch in that time brings up
     * nextMoveHintProgress.
     */
    protected boolean isGettingNextMoveHint = false;
    protected AppCompatDialog nextMoveHintProgress = null;

    /**
     * Chooses between the tutorial and the help screen in firstTimeRules.
     */
    protected boolean isTutorialAvailable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first because the action bar and the delegate views used below need
        // the base setup.
        super.onCreate(savedInstanceState);

        // Must come before inflateAlternateActionBar, because layoutAlternateBar looks up the
        // action bar container to attach a top bar.
        setCustomActionBar(R.layout.activity_puzzle_view_action_bar);
        // Inflates here when a subclass chose a bar before this screen became the Cocos2dx
        // context; setAlternateActionBar skips inflating in that case.
        if (alternateBarResId != 0)
            inflateAlternateActionBar();

        currentPuzzleActivity = this;

        SharedPreferences prefs =
                getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        // Subclasses read their settings here; onLauncherResult calls the same hook again when
        // settings change.
        loadPreferences(prefs);

        loadPlayingPuzzle();

        // show tutorial
        if (GenericApplication.getIsBackupAndRestoreSupported()) {
            SharedPreferences appPrefs = GenericApplication.getUserDefaults();
            // The flag is saved right away, not when the rules open, so the rules are suggested at
            // most once even if the screen closes during the one second delay.
            if (!appPrefs.getBoolean("RulesWereSuggested", false)) {
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper with a one second delay, so the rules screen opens
                // over the puzzle screen after it has started.
                handler.postDelayed(() -> firstTimeRules(this), 1000);
                SharedPreferences.Editor editor = appPrefs.edit();
                editor.putBoolean("RulesWereSuggested", true);
                editor.apply();
            }
        }

        // Built once and reused: no title and not cancelable. dispatchTouchEvent shows it while a
        // hint is pending, and the assistant alert's show listener or onDestroy dismisses it.
        nextMoveHintProgress = new AppCompatDialog(this);
        nextMoveHintProgress.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        nextMoveHintProgress.getDelegate().setContentView(R.layout.gen_progress_circle_indicator);
        nextMoveHintProgress.setCancelable(false);
    }

    /*
    Loads the preferences - extension implementations
     */
    protected void loadPreferences(SharedPreferences prefs) {

    }

    /*
    For registered observer onNativePuzzleChanged callback - extension implementations
     */
    protected void onNativePuzzleChangedExt(int changeType) {

    }

    /**
     * Turns the volume manager's current volume and puzzle into the playing ones and sends them to
     * native. onCreate calls it, and so do the previous and next callbacks after they change the
     * current puzzle id.
     */
    private void loadPlayingPuzzle() {
        // update playing volume and puzzle
        GenVolumesManager volumesManager = GenVolumesManager.getSharedManager();

        // The current ids are copied to the playing ids first, so getPlayingPuzzle below returns
        // the puzzle just chosen.
        volumesManager.setPlayingVolumeId(volumesManager.getCurrentVolumeId());
        volumesManager.setPlayingPuzzleId(volumesManager.getCurrentPuzzleId());

        playingPuzzle = volumesManager.getPlayingPuzzle();
        // With no puzzle to play, the state of the volume manager is logged and the screen closes.
        if (playingPuzzle == null) {
            Log.e("Error! playing puzzle object is null");
            // for debug
            GenVolumesManager.Volume crntVol = volumesManager.getCurrentVolume();
            if (crntVol == null)
                Log.e("Volume info: current volume is null");
            else
                Log.e("Volume Id: current volumeId from object: %s", crntVol.getVolumeId());

            GenVolumesManager.Volume playVol = volumesManager.getPlayingVolume();
            if (playVol == null)
                Log.e("Volume info: playing volume is null");
            else
                Log.e("Volume Id: playing volumeId from object: %s", playVol.getVolumeId());

            GenVolumesManager.Puzzle crntPuzz = volumesManager.getCurrentPuzzle();
            if (crntPuzz == null)
                Log.e("Puzzle info: current puzzle is null");
            else
                Log.e("Puzzle Id: current puzzleId from object: %s", crntPuzz.getPuzzleId());

            finish();
        } else {
            GenVolumesManager.Volume playingVolume = volumesManager.getPlayingVolume();
            // Without a playing volume, native gets an empty volume id and a count of 0.
            String volumeId = playingVolume != null ? playingVolume.getVolumeId() : "";
            String puzzleId = playingPuzzle.getPuzzleId();
            int puzzleIndex = volumesManager.getPlayingPuzzleIndex();
            int count = playingVolume != null ? playingVolume.getAvailablePuzzlesCount() : 0;

            // update menu buttons and buttons stateS
            this.getDelegate().invalidateOptionsMenu();
            this.invalidateAlternateBar();

            // A pinned bottom bar covers the bottom of the game view, so native is told the action
            // bar height as a bottom inset. For example, 56dp at a density of 2.625 gives 147
            // pixels; 144 is used when the theme has no such attribute.
            if (alternateBar != null && isAlternateBarBottom && isAlternateBarPinned) {
                TypedValue tv = new TypedValue();
                int bottomInset;
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                    bottomInset = TypedValue.complexToDimensionPixelSize(tv.data, this.getResources().getDisplayMetrics());
                else
                    bottomInset = 144;
                // Tasks queued on the GL thread run in order, so the inset is set before
                // nativeSetPuzzleParams receives the new puzzle.
                runOnGLThread(() -> GenPuzzleActivity.this.nativeSetBottomInset(bottomInset));
            } else
                runOnGLThread(() -> GenPuzzleActivity.this.nativeSetBottomInset(0));

            // call native interface method
            runOnGLThread(() -> GenPuzzleActivity.this.nativeSetPuzzleParams(puzzleId, volumeId, puzzleIndex, count));

            // Saved after the native call is queued; onNativePlayPrevPuzzle and
            // onNativePlayNextPuzzle step from this value.
            playingPuzzleIndex = puzzleIndex;
        }

        // Same once-only rules suggestion as in onCreate, but the flag is read from and written to
        // the preferences file named after the puzzle family.
        if (GenericApplication.getIsBackupAndRestoreSupported()) {
            SharedPreferences prefs =
                    GenericApplication
                            .getAppContext()
                            .getSharedPreferences(GenAppUtils.getFamilyName(), Context.MODE_PRIVATE);
            if (!prefs.getBoolean("RulesWereSuggested", false)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> firstTimeRules(this), 1000);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("RulesWereSuggested", true);
                editor.apply();
            }
        }
    }

    /**
     * Returns the tutorial resource id passed to the tutorial screen; subclasses override it, and
     * the default is empty.
     */
    public String puzzleTutorialId() {
        return "";
    }

    /**
     * Opens the rules. The screen class is resolved through getConcreteClass, so a subclass of the
     * tutorial or help screen can be used. Only the tutorial gets the standalone and resourceId
     * extras.
     */
    protected void firstTimeRules(@NonNull Activity currentActivity) {
        Class<?> mainActivityClass = isTutorialAvailable ?
                GenericApplication.getConcreteClass(GenTutorialActivity.class) :
                GenericApplication.getConcreteClass(GenHelpActivity.class);

        Intent intent = new Intent(currentActivity, mainActivityClass);

        if (isTutorialAvailable) {
            intent.putExtra("standalone", true);

            intent.putExtra("resourceId", puzzleTutorialId());
        }

        startActivity(intent);
        // Slides the new screen in from above while this one stays still.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_none);
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();

        // Marks the screen ready, so later showing or hiding of the bar slides.
        isReady = true;
    }

    /**
     * Keeps the layout id and inflates at once only when this activity is already the Cocos2dx
     * context; otherwise onCreate inflates.
     */
    protected void setAlternateActionBar(int resourceId) {
        alternateBarResId = resourceId;
        if (this.getContext() == this)
            inflateAlternateActionBar();
    }

    /**
     * Inflates the shared wrapper with no root, so its layout params come from layoutAlternateBar.
     * The subclass layout goes inside alternateWrap. The bar starts invisible, matching
     * isAlternateBarHidden.
     */
    protected void inflateAlternateActionBar() {
        alternateBar = getLayoutInflater().inflate(R.layout.activity_puzzle_view_alternate_bar, null);
        if (alternateBar != null) {
            layoutAlternateBar();

            ViewGroup alternateWrap = alternateBar.findViewById(R.id.alternateWrap);
            getLayoutInflater().inflate(alternateBarResId, alternateWrap);
            // The listener consumes touches on empty parts of the wrapper and records that the bar
            // itself is being touched.
            alternateWrap.setOnTouchListener(alternateBarTouchListener);

            alternateBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Attaches the bar to the window content view when it sits at the bottom, or to the action bar
     * container when it sits at the top. It moves the view only when the parent differs, so
     * repeated calls from showAlternateBar change nothing once the bar is in place.
     */
    private void layoutAlternateBar() {
        ViewGroup parent = null;
        if (isAlternateBarBottom) {
            int contentId = getResources().getIdentifier("content", "id", "android");
            parent = getDelegate().findViewById(contentId);
        } else
            parent = getDelegate().findViewById(R.id.action_bar_container);

        ViewGroup originParent = (ViewGroup)alternateBar.getParent();
        if (originParent != parent) {
            if (originParent != null)
                originParent.removeView(alternateBar);

            // 144 pixels is the fallback height when the theme does not resolve actionBarSize.
            int alternateBarHeight = 144;
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                alternateBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, this.getResources().getDisplayMetrics());

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, alternateBarHeight);
            // Bottom gravity places a bottom bar at the foot of the content view and a top bar at
            // the bottom edge of the action bar container.
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            parent.addView(alternateBar, lp);
        }
    }

    @Override
    public void init() {
        // The base init builds the game view and mFrameLayout, which are used below.
        super.init();

        // disable native keyboard
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        Cocos2dxEditText editText = glSurfaceView.getCocos2dxEditText();
        // Hides the engine's text field, so native text input never brings up the keyboard.
        editText.setVisibility(View.GONE);

        // set puzzle loading overlay
        if (loadOverlayView == null) {
            // Added after the game view, so it draws over it until the puzzle reports loaded. The
            // null check keeps a second init call from adding another overlay.
            loadOverlayView = new View(this);
            loadOverlayView.setBackgroundResource(R.drawable.background);
            mFrameLayout.addView(loadOverlayView);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window.
        if (nextMoveHintProgress != null && nextMoveHintProgress.isShowing())
            nextMoveHintProgress.dismiss();
        nextMoveHintProgress = null;

        // Cleared only if no newer puzzle screen has replaced it, so native callbacks stop
        // reaching a destroyed screen.
        if (currentPuzzleActivity == this)
            currentPuzzleActivity = null;

        super.onDestroy();
    }

    //  touch listener for alternate action bar
    private final View.OnTouchListener alternateBarTouchListener = (view, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            isAlternateBarTouched = true;
        else if (event.getAction() == MotionEvent.ACTION_UP)
            isAlternateBarTouched = false;

        return true;
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // A gesture passes to the game if its down event passed or if touches are currently
        // enabled.
        boolean isValid = false;
        if (touchDownDispatched || isTouchEnabled())
            isValid = true;

        // A floating bar (shown and unpinned) takes over touch handling: taps outside the bar area
        // close it and are not passed on.
        if (alternateBar != null && !isAlternateBarPinned && !isAlternateBarHidden) {
            View mainBar = this.getSupportActionBar().getCustomView();
            int[] position = new int[2];
            mainBar.getLocationOnScreen(position);
            // The touch is at or above the lower edge of the main bar, so it is in the bar area. A
            // release inside the wrapper rectangle that did not start on the wrapper background,
            // such as a tap on one of its buttons, hides the bar after the tap.
            if (position[1] + mainBar.getHeight() > event.getY()) {
                View alternateWrap = this.getDelegate().findViewById(R.id.alternateWrap);
                alternateWrap.getLocationOnScreen(position);
                Rect rect = new Rect(position[0], position[1],
                        position[0] + alternateWrap.getWidth(),
                        position[1] + alternateWrap.getHeight());
                if (!isAlternateBarTouched && event.getAction() == MotionEvent.ACTION_UP)
                    if (rect.contains((int) event.getX(), (int) event.getY()))
                        hideAlternateBar();
            } else {
                // A touch below the bars is blocked from the game; its release hides the bar, so a
                // tap outside only closes the bar and makes no move.
                isValid = false;
                if (event.getAction() == MotionEvent.ACTION_UP)
                    hideAlternateBar();
            }
        }

        // For example, a down that passes sets this to true, so the following moves and the up
        // also pass; the up then resets it for the next gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            touchDownDispatched = isValid;
        else if (event.getAction() == MotionEvent.ACTION_UP)
            touchDownDispatched = false;

        // While a hint is pending, the first touch shows the progress circle and is consumed. The
        // modal, non-cancelable dialog then receives later touches.
        if (isGettingNextMoveHint && nextMoveHintProgress != null && !nextMoveHintProgress.isShowing()) {
            nextMoveHintProgress.show();
            return true;
        }

        // A blocked event returns true without being dispatched, so nothing else in the window
        // handles it.
        return (!isValid || super.dispatchTouchEvent(event));
    }

    /**
     * Blocks the calling thread until the runnable has run on the GL thread. It returns false if
     * the wait is interrupted, and the runnable may still run later. It must not be called on the
     * GL thread, because the latch is counted down only by the queued task.
     */
    public final boolean runOnGLThreadAndWait(Runnable runnable) {
        final CountDownLatch latch = new CountDownLatch(1);
        runOnGLThread(() -> {
            runnable.run();
            latch.countDown();
        });
        try {
            latch.await();
        } catch(InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // action bar UI menu extensions
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getDelegate().getMenuInflater().inflate(R.menu.puzzle_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Undo is enabled only while the puzzle is unsolved, native reports undo steps and no
        // assistant hint is shown; redo follows the same rule.
        MenuItem menuItem = menu.findItem(R.id.barbutton_undo);
        boolean enabled = (!isPuzzleSolved && isPuzzleWithUndo);

        final AtomicBoolean isHintDisplayed = new AtomicBoolean(false);
        // Blocks the UI thread until the GL thread answers, so the result is known before the
        // items are set up.
        runOnGLThreadAndWait(() -> isHintDisplayed.set(GenPuzzleActivity.this.nativeGetIsAssistantHintDisplayed()));
        if (isHintDisplayed.get())
            enabled = false;

        menuItem.setEnabled(enabled);
        // Disabled items are dimmed to alpha 130 of 255.
        menuItem.getIcon().setAlpha(enabled ? 255 : 130);

        menuItem = menu.findItem(R.id.barbutton_redo);
        enabled = (!isPuzzleSolved && isPuzzleWithRedo);

        if (isHintDisplayed.get())
            enabled = false;

        menuItem.setEnabled(enabled);
        menuItem.getIcon().setAlpha(enabled ? 255 : 130);

        // tint menu icons
        for (int i = 0; i < menu.size(); i++) {
            // Every menu icon is tinted with the mode color through SRC_IN, which keeps the icon's
            // shape and replaces its colors.
            menuItem = menu.getItem(i);
            menuItem.getIcon().setTint(GenGraphicUtils.colorRes(this, R.color.mode_white_blue_color));
            menuItem.getIcon().setTintMode(PorterDuff.Mode.SRC_IN);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // update button state
        getDelegate().invalidateOptionsMenu();

        // if it's new puzzle, reset - just in case
        if (playingPuzzle.getSave() == null) {
            // A puzzle with no save is restarted in native, so no leftover state from another
            // puzzle shows.
            runOnGLThread(GenPuzzleActivity::nativeRestart);
        }

        // The observer is registered only while the screen is in the foreground; onPause removes
        // it.
        GenNotificationCenter.getSharedCenter().addObserver("systemVolumesUpdated", null, onVolumesUpdated);

        super.onResume();
    }

    @Override
    protected void onPause() {
        GenNotificationCenter.getSharedCenter().removeObserver(onVolumesUpdated);

        super.onPause();
    }

    private final GenNotificationCenter.Observer onVolumesUpdated = (notification) -> {
        // Each volume update notice checks whether to ask for a rating.
        Appirater.checkRatingConditionsAndPrompt();
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Undo and redo are only queued here. The flags change when native then calls
        // onNativePuzzleChanged, which rebuilds the menu again.
        if (item.getItemId() == R.id.barbutton_undo) {
            runOnGLThread(GenPuzzleActivity::nativeUndo);
        } else if (item.getItemId() == R.id.barbutton_redo) {
            runOnGLThread(GenPuzzleActivity::nativeRedo);
        } else if (item.getItemId() == R.id.barbutton_actions) {
            Intent actionsIntent = new Intent(this, GenPuzzleActionsActivity.class);
            actionsIntent.putExtra("solved", isPuzzleSolved);
            // The play time is attached only when the time setting is on and the puzzle is
            // unsolved. The GL call is awaited so the extra is in the intent before the launch
            // below.
            if (GenSettingsActivity.getShowTime() && !isPuzzleSolved) {
                runOnGLThreadAndWait(() -> {
                    long playTime = nativeGetPlayTime();
                    actionsIntent.putExtra("time", playTime);
                    nativeActionsShowed();
                });
            } else
                runOnGLThreadAndWait(GenPuzzleActivity::nativeActionsShowed);
            launchActivityForResult(actionsIntent, ACTION_RESULT_CODE);
            // The actions screen opens with no transition animation.
            overridePendingTransition(0, 0);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        // update button state
        getDelegate().invalidateOptionsMenu();

        return result;
    }

    /**
     * Does nothing when no alternate bar was inflated.
     */
    protected void invalidateAlternateBar() {
        if (alternateBar != null)
            prepareAlternateBar();
    }

    /**
     * Toggles pinning. Unpinning hides the bar. Pinning shows a hidden bar; for a visible bar it
     * only sets the flag, so dispatchTouchEvent stops closing it.
     */
    private View.OnClickListener onPinButtonClickListener = view -> {
        ImageButton button = (ImageButton)view;
        isAlternateBarPinned = !isAlternateBarPinned;
        button.setImageResource(isAlternateBarPinned ?
                R.drawable.barbutton_pinned :
                R.drawable.barbutton_unpinned);

        if (!isAlternateBarPinned)
            GenPuzzleActivity.this.hideAlternateBar();
        else
            GenPuzzleActivity.this.showAlternateBar();
    };

    /**
     * Brings the bar's views up to date: the pin button, the back badge and the subclass content.
     */
    private void prepareAlternateBar() {
        if (alternateBar != null) {
            ImageButton button = alternateBar.findViewById(R.id.barbutton_pin);
            if (button != null) {
                // A bottom bar is always pinned while shown, so its pin button is hidden and its
                // listener removed.
                if (isAlternateBarBottom) {
                    button.setOnClickListener(null);
                    button.setVisibility(View.INVISIBLE);
                } else {
                    button.setOnClickListener(onPinButtonClickListener);
                    button.setImageResource(isAlternateBarPinned ?
                            R.drawable.barbutton_pinned :
                            R.drawable.barbutton_unpinned);
                    button.setVisibility(View.VISIBLE);
                }
            }
            TextView badge = alternateBar.findViewById(R.id.backBadge);
            if (badge != null) {
                int count = GenVolumesManager.getSharedManager().getFamily().getMoreVolumesCount();
                // Locale.ROOT keeps the digits ASCII whatever the device locale. A count of 0
                // hides the badge.
                badge.setText(String.format(Locale.ROOT,"%d", count));
                badge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            }
            View alternateWrap = alternateBar.findViewById(R.id.alternateWrap);
            if (alternateWrap != null)
                onPrepareAlternateBar(alternateWrap);
        }
    }

    /*
    Called when the alternate bar is prepared - extension implementations
     */
    protected void onPrepareAlternateBar(View alternateWrap) {
    }

    /**
     * Runs only when the bar exists and is hidden, so repeated calls while it is shown change
     * nothing.
     */
    protected void showAlternateBar() {
        if (alternateBar != null && isAlternateBarHidden) {
            isAlternateBarHidden = false;
            if (isAlternateBarBottom)
                isAlternateBarPinned = true;

            // update button state
            getDelegate().invalidateOptionsMenu();

            // Layout comes before prepare, because layout may move the bar to its other parent
            // before its views are refreshed.
            layoutAlternateBar();
            prepareAlternateBar();

            // apply animation
            Animation showAnimation = null;
            if (isAlternateBarBottom) {
                if (isReady)
                    showAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
                else
                    showAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_none);

                // The bar's current height becomes the inset while a bottom bar is shown; a top
                // bar leaves the game view's bottom clear.
                puzzleBottomInset = alternateBar.getHeight();
            } else {
                if (isReady)
                    showAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
                else
                    showAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_none);

                puzzleBottomInset = 0;
            }
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The bar becomes visible when the slide starts, so it enters from off screen.
                    alternateBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The inset is sent only after the slide ends, so the game view shrinks once
                    // the bar is fully in place.
                    runOnGLThread(() -> GenPuzzleActivity.this.nativeSetBottomInset(puzzleBottomInset));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Stops any slide still running before the new one starts.
            alternateBar.clearAnimation();
            alternateBar.startAnimation(showAnimation);
        }
    }

    /**
     * Runs only when the bar exists and is shown. It also unpins, so a later show of a top bar
     * starts unpinned.
     */
    protected void hideAlternateBar() {
        if (alternateBar != null && !isAlternateBarHidden) {
            isAlternateBarHidden = true;
            isAlternateBarPinned = false;

            // update button state
            getDelegate().invalidateOptionsMenu();

            // apply animation
            Animation hideAnimation = null;
            if (isAlternateBarBottom) {
                if (isReady)
                    hideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
                else
                    hideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_none);
            } else {
                if (isReady)
                    hideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);
                else
                    hideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_none);
            }
            puzzleBottomInset = 0;
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The zero inset is sent when the slide starts, so the game view regains its
                    // full height while the bar slides away.
                    runOnGLThread(() -> GenPuzzleActivity.this.nativeSetBottomInset(puzzleBottomInset));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bar is hidden only after the slide ends, so the slide stays visible.
                    alternateBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            alternateBar.clearAnimation();
            alternateBar.startAnimation(hideAnimation);
        }
    }

    /**
     * Reports the error count from a check. A Show errors button is added only when the count is
     * above zero, and it queues nativeShowErrors.
     */
    protected void showErrorsAlert(final int errors) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.AllCheckPuzzleAlertTitle)
                .setMessage(String.format(getString(R.string.AllCheckPuzzleAlertMessage), Integer.valueOf(errors)))
                .setCancelable(false)
                .setNegativeButton(R.string.GenButtonTitleClose,
                        null);

        if (errors > 0) {
            builder.setPositiveButton(R.string.AllButtonTitleShowErrors,
                    (dialog, id) -> {
                        runOnGLThread(GenPuzzleActivity::nativeShowErrors);
                    }
            );
        }

        builder.create().show();
    }

    protected void showAssistantErrorsAlert(final int errors) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        // The custom layouts have four stacked buttons that are set up after show().
        builder.setCustomTitle(inflater.inflate(R.layout.gen_alertdialog_title, null))
                .setView(inflater.inflate(R.layout.gen_alertdialog_four_buttons, null))
                .setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // Shown before the lookups below, because the dialog's views exist only once it has been
        // shown.
        alertDialog.show();

        ((TextView)alertDialog.findViewById(R.id.title)).setText(R.string.GenAssistantAlertTitle);
        ((TextView)alertDialog.findViewById(R.id.message)).setText(String.format(getString(R.string.AllCheckPuzzleAlertMessage), Integer.valueOf(errors)));

        Button button = alertDialog.findViewById(R.id.verticalButton1);
        button.setText(R.string.GenButtonTitleShowErrors);
        button.setOnClickListener(v -> {
            runOnGLThread(GenPuzzleActivity::nativeShowErrors);
            alertDialog.dismiss();
        });

        button = alertDialog.findViewById(R.id.verticalButton2);
        button.setText(R.string.GenButtonTitleFixErrors);
        button.setOnClickListener(v -> {
            runOnGLThread(GenPuzzleActivity::nativeFixErrors);
            alertDialog.dismiss();
        });

        button = alertDialog.findViewById(R.id.verticalButton3);
        button.setText(R.string.GenButtonTitleShowHint);
        // Shown but disabled: while errors remain, the dialog offers only showing them, letting
        // native correct them, or closing.
        button.setEnabled(false);

        button = alertDialog.findViewById(R.id.verticalButton4);
        button.setText(R.string.GenButtonTitleClose);
        button.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }

    /**
     * Returns the listener for the hint button. The base version asks native for the assistant
     * with autofill off and closes the dialog; subclasses can override it to act on hintCategory.
     */
    protected View.OnClickListener onShowHintClickListener(final AlertDialog alertDialog, final int hintCategory) {
        return v -> {
            runOnGLThread(() -> GenPuzzleActivity.this.nativeShowAssistant(false));
            alertDialog.dismiss();
        };
    }

    protected void showAssistantAlert(final int hintCategory) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A negative category means native found no next move, so a plain message is shown instead
        // of the button dialog.
        if (hintCategory < 0) {
            builder.setTitle(R.string.GenAssistantAlertTitle)
                    .setMessage(R.string.GenAssistantAlertNoMoveMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.GenButtonTitleClose,
                            null);
            final AlertDialog alertDialog = builder.create();
            // When the answer appears, the pending-hint flag is cleared and the progress circle
            // dismissed, so touches reach the game again.
            alertDialog.setOnShowListener(dialog -> {
                isGettingNextMoveHint = false;
                if (nextMoveHintProgress != null && nextMoveHintProgress.isShowing())
                    nextMoveHintProgress.dismiss();
            });
            alertDialog.show();
        } else {
            LayoutInflater inflater = this.getLayoutInflater();
            builder.setCustomTitle(inflater.inflate(R.layout.gen_alertdialog_title, null))
                    .setView(inflater.inflate(R.layout.gen_alertdialog_four_buttons, null))
                    .setCancelable(false);
            final AlertDialog alertDialog = builder.create();
            // Same handling as the no-move branch: the wait ends once the dialog is shown.
            alertDialog.setOnShowListener(dialog -> {
                isGettingNextMoveHint = false;
                if (nextMoveHintProgress != null && nextMoveHintProgress.isShowing())
                    nextMoveHintProgress.dismiss();
            });
            alertDialog.show();

            ((TextView) alertDialog.findViewById(R.id.title)).setText(R.string.GenAssistantAlertTitle);
            ((TextView) alertDialog.findViewById(R.id.message))
                    .setText(String.format(getString(R.string.AllCheckPuzzleAlertMessage), Integer.valueOf(0)));

            Button button = alertDialog.findViewById(R.id.verticalButton1);
            button.setText(R.string.GenButtonTitleShowErrors);
            button.setEnabled(false);

            button = alertDialog.findViewById(R.id.verticalButton2);
            button.setText(R.string.GenButtonTitleFixErrors);
            button.setEnabled(false);

            button = alertDialog.findViewById(R.id.verticalButton3);
            button.setText(R.string.GenButtonTitleShowHint);
            button.setOnClickListener(onShowHintClickListener(alertDialog, hintCategory));

            button = alertDialog.findViewById(R.id.verticalButton4);
            button.setText(R.string.GenButtonTitleClose);
            button.setOnClickListener(v -> {
                alertDialog.dismiss();
            });
        }
    }

    @Override
    protected boolean onLauncherResult(int requestCode, int resultCode, Intent data) {
        // The base handling runs first, then this screen acts on the two request codes it launches
        // with.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SETTINGS_RESULT_CODE) {
            // After an OK from settings, the subclass reloads its preferences and native is told
            // the settings changed.
            if (resultCode == RESULT_OK) {
                // update button state
                this.getDelegate().invalidateOptionsMenu();

                SharedPreferences prefs =
                        getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                loadPreferences(prefs);

                // call native
                runOnGLThread(GenPuzzleActivity::nativeSettingsChanged);
            }
        } else if (requestCode == ACTION_RESULT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The actions screen returns its choice under the key extra; an unknown key falls
                // through the switch and does nothing.
                String actionKey = data.getStringExtra("key");
                switch (actionKey) {
                    case "settings":
                        showSettings();
                        break;
                    case "help":
                        showHelp();
                        break;
                    case "info":
                        showInfo();
                        break;
                    case "check":
                        // The count is read on the GL thread and the alert is shown on the UI
                        // thread; a negative count shows nothing.
                        runOnGLThread(() -> {
                            final int errors = GenPuzzleActivity.this.nativeGetErrorsCount();
                            if (errors >= 0)
                                runOnUiThread(() -> showErrorsAlert(errors));
                        });
                        break;
                    case "assistant":
                        // Three thread hops: the errors count on the GL thread, the decision on
                        // the UI thread, and, when there are no errors, the hint category on the
                        // GL thread again, then back to the UI thread for the alert.
                        runOnGLThread(() -> {
                            final int errors = GenPuzzleActivity.this.nativeGetErrorsCount();
                            runOnUiThread(() -> {
                                if (errors > 0)
                                    showAssistantErrorsAlert(errors);
                                else {
                                    // Set on the UI thread before the hint is requested, so
                                    // touches during the computation bring up the progress circle.
                                    isGettingNextMoveHint = true;
                                    runOnGLThread(() -> {
                                        final int hint = GenPuzzleActivity.this.nativeGetNextMoveHintCategory();
                                        GenPuzzleActivity.this.runOnUiThread(() -> showAssistantAlert(hint));
                                    });
                                }
                            });
                        });
                        break;
                    case "solve": {
                        // Solving and restarting ask for confirmation first; native runs only when
                        // the positive button is pressed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.GenWarningAlertTitle)
                                .setMessage(R.string.GenSolvePuzzleWarningAlertMessage)
                                .setCancelable(false)
                                .setNegativeButton(R.string.GenButtonTitleCancel,
                                        null)
                                .setPositiveButton(R.string.GenButtonTitleSolve,
                                        (dialog, id) -> {
                                            runOnGLThread(GenPuzzleActivity::nativeSolve);
                                        }
                                );
                        builder.create().show();
                    }
                    break;
                    case "restart": {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.GenWarningAlertTitle)
                                .setMessage(R.string.GenRestartPuzzleWarningAlertMessage)
                                .setCancelable(false)
                                .setNegativeButton(R.string.GenButtonTitleCancel,
                                        null)
                                .setPositiveButton(R.string.GenButtonTitleRestart,
                                        (dialog, id) -> {
                                            runOnGLThread(GenPuzzleActivity::nativeRestart);
                                        }
                                );
                        builder.create().show();
                    }
                    break;
                }
            }
        }

        // Always reports the result as handled.
        return true;
    }

    private void showHelp() {
        Class<?> helpActivityClass = GenericApplication.getConcreteClass(GenHelpActivity.class);
        // Opens help over the puzzle with the same slide used for the rules.
        startActivity(new Intent(this, helpActivityClass));
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_none);
    }

    private void showSettings() {
        Class<?> settingsActivityClass = GenericApplication.getConcreteClass(GenSettingsActivity.class);
        // Launched for a result, so its OK comes back through onLauncherResult with
        // SETTINGS_RESULT_CODE.
        launchActivityForResult(new Intent(this, settingsActivityClass), SETTINGS_RESULT_CODE);
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_none);
    }

    /**
     * Builds a text summary of the current puzzle (name, size, id, difficulty and an optional
     * title), shows it in a dialog and can copy it to the clipboard.
     */
    private void showInfo() {
        GenVolumesManager.Puzzle puzzle = GenVolumesManager.getSharedManager().getCurrentPuzzle();
        String infoName = getString(R.string.GenPuzzleInfoNameFmt,
                GenAppUtils.getLocalizedVariantName(puzzle.getVariant()),
                GenAppUtils.getLocalizedFamilyName());
        String infoSize = getString(R.string.GenPuzzleInfoSizeFmt, puzzle.getSize());
        String infoId =getString(R.string.GenPuzzleInfoIdFmt, puzzle.getPuzzleId());
        String infoDifficulty = getString(R.string.GenPuzzleInfoDifficultyFmt, puzzle.getDifficulty());
        // A puzzle with an empty name adds nothing after the difficulty line.
        String infoTitle = puzzle.getName().isEmpty() ? "" :
                getString(R.string.GenPuzzleInfoTitleFmt, puzzle.getName());

        if (GenericApplication.isMultiSudoku()) {
            infoName = GenAppUtils.getLocalizedFamilyName();
            String model = puzzle.getModel();
            if (model.length() > 0) {
                // The size comes from the part of the model before its first dot, so a model "A.B"
                // gives "A".
                String[] modelparts = model.split("\\.");
                if (modelparts.length > 0)
                    infoSize = getString(R.string.SudPuzzleInfoSizeFmt, modelparts[0]);
            }
        }

        if (GenericApplication.isDotAPix()) {
            String variant = puzzle.getVariant();
            // A multi-line puzzle has variant "3" or a model with "3" among its dot-separated
            // parts, so model "1.3" counts. && binds tighter than ||, so the model check applies
            // only when the variant test fails.
            infoName = getString((variant != null && variant.equals("3")) || (puzzle.getModel().length() > 0) &&
                    (Arrays.asList(puzzle.getModel().split("\\.")).contains("3")) ?
                            R.string.DapPuzzleMultiLine : R.string.DapPuzzleSingleLine);

            int dots = puzzle.getDots();
            // The dot count replaces the size only when it is positive.
            if (dots > 0)
                infoSize = getString(R.string.DapPuzzleInfoSizeFmt,
                        String.format(Locale.ROOT,"%d", Integer.valueOf(dots)));
        }

        // The title string is appended directly after the difficulty with no separator of its own.
        String infoMessage = String.format("%s\n%s\n%s\n%s%s", infoName, infoSize, infoId, infoDifficulty, infoTitle);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.GenPuzzleInfoAlertTitle)
                .setMessage(infoMessage)
                .setCancelable(false)
                .setNegativeButton(R.string.GenButtonTitleClose,
                        null)
                .setPositiveButton(R.string.GenButtonTitleCopy,
                        (dialog, id) -> {
                            ClipboardManager clipboardManager =
                                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(getString(R.string.GenPuzzleInfoAlertTitle),
                                    infoMessage);
                            // The dialog title is the clip label, and the message is the copied
                            // text.
                            clipboardManager.setPrimaryClip(clip);
                        }
                );

        builder.create().show();
    }

    /*
    Native Interface Methods Implementation
     */
    static String getNativeLocalizedString(String localizedStringName) {
        // Looks up a string resource by name and turns Android positional formats into plain ones:
        // "%1$d of %2$d" becomes "%d of %d", and "%.2d" becomes "%02d". An unknown name gives id
        // 0, and getString then throws Resources.NotFoundException.
        final Context context = Cocos2dxActivity.getContext();
        final int resId = context.getResources().getIdentifier(localizedStringName, "string", context.getPackageName());
        final String format = context.getString(resId);
        return format.replaceAll("%\\d+\\$", "%").replaceAll("%\\.(\\d+)d", "%0$1d");
    }

    public static int getNativeDeviceOrientation() {
        if (currentPuzzleActivity != null) {
            // Returns the display rotation constant, or -1 when no puzzle screen or display is
            // available.
            Display display = currentPuzzleActivity.getWindowManager().getDefaultDisplay();
            if (display != null)
                return display.getRotation();
        }

        return -1;
    }

    public static boolean getNativeIsDarkmode() {
        // Tells native whether the dark theme is active for the current context.
        return GenAppUtils.getIsDarkTheme(Cocos2dxActivity.getContext());
    }

    static int getNativeColorResource(String colorResourceName) {
        final Context context = Cocos2dxActivity.getContext();
        // Color resources are found by name as for strings, then resolved through
        // GenGraphicUtils.colorRes.
        final int resId = context.getResources().getIdentifier(colorResourceName, "color", context.getPackageName());
        return GenGraphicUtils.colorRes(context, resId);
    }

    // called from native
    public static void onNativePuzzleChanged(final int puzzleChange) {
        // Reads all four native flags on the calling thread before anything else, then copies them
        // on the UI thread. The extension hook runs first, still on the calling thread.
        final boolean isSolved = nativeIsSolved();
        final boolean isCleared = nativeIsCleared();
        final boolean hasUndo = nativeHasUndo();
        final boolean hasRedo = nativeHasRedo();

        if (GenPuzzleActivity.currentPuzzleActivity != null) {
            GenPuzzleActivity.currentPuzzleActivity.onNativePuzzleChangedExt(puzzleChange);
            GenPuzzleActivity.currentPuzzleActivity.runOnUiThread(() -> {
                // Checked again on the UI thread, because onDestroy may clear the reference
                // between posting and running.
                if (GenPuzzleActivity.currentPuzzleActivity != null) {
                    GenPuzzleActivity.currentPuzzleActivity.isPuzzleSolved = isSolved;
                    GenPuzzleActivity.currentPuzzleActivity.isPuzzleCleared = isCleared;
                    GenPuzzleActivity.currentPuzzleActivity.isPuzzleWithUndo = hasUndo;
                    GenPuzzleActivity.currentPuzzleActivity.isPuzzleWithRedo = hasRedo;

                    // update ui
                    GenPuzzleActivity.currentPuzzleActivity.getDelegate().invalidateOptionsMenu();
                    // A solved puzzle hides the bar, unpinning it too.
                    if (GenPuzzleActivity.currentPuzzleActivity.isPuzzleSolved)
                        GenPuzzleActivity.currentPuzzleActivity.hideAlternateBar();

                    // The overlay fades only on a NATIVE_CHANGE_NONE callback while it is still
                    // visible, so the fade runs at most once per load.
                    if (GenPuzzleActivity.currentPuzzleActivity.loadOverlayView != null &&
                            GenPuzzleActivity.currentPuzzleActivity.loadOverlayView.getVisibility() ==
                                    View.VISIBLE &&
                            puzzleChange == NATIVE_CHANGE_NONE) {
                        // Cancels any running fade before starting a new 400 ms fade to alpha 0.
                        GenPuzzleActivity.currentPuzzleActivity.loadOverlayView.animate().cancel();
                        GenPuzzleActivity.currentPuzzleActivity.loadOverlayView.animate()
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // Skipped if the screen was destroyed during the fade;
                                        // otherwise the overlay is set GONE so it is no longer
                                        // laid out or drawn.
                                        if (GenPuzzleActivity.currentPuzzleActivity != null)
                                            GenPuzzleActivity.currentPuzzleActivity.loadOverlayView.setVisibility(View.GONE);
                                    }
                                })
                                .alpha(0.0f)
                                .setDuration(400)
                                .start();
                    }
                }
            });
        }
    }

    /**
     * Shows a one-button tip about the cursor, on the UI thread, when native asks for it.
     */
    public static void onNativeAlertCursorTip() {
        if (GenPuzzleActivity.currentPuzzleActivity != null) {
            GenPuzzleActivity.currentPuzzleActivity.runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(GenPuzzleActivity.currentPuzzleActivity);
                builder.setTitle(R.string.GenTipAlertTitle)
                        .setMessage(R.string.GenCursorTipAlertMessage)
                        .setCancelable(false)
                        .setPositiveButton(R.string.GenButtonTitleOk,
                                null);
                builder.create().show();
            });
        }
    }

    public static void onNativeExitPuzzle() {
        if (GenPuzzleActivity.currentPuzzleActivity != null) {
            // Native asks to leave the puzzle, and the screen navigates up on the UI thread.
            GenPuzzleActivity.currentPuzzleActivity.runOnUiThread(() ->
                    GenPuzzleActivity.currentPuzzleActivity.navigateUpActivity());
        }
    }

    public static void onNativePlayPrevPuzzle() {
        if (GenPuzzleActivity.currentPuzzleActivity != null) {
            GenPuzzleActivity.currentPuzzleActivity.runOnUiThread(() -> {
                GenVolumesManager volumesManager = GenVolumesManager.getSharedManager();
                GenVolumesManager.Volume playingVolume = volumesManager.getPlayingVolume();
                int playingPuzzleIndex = GenPuzzleActivity.currentPuzzleActivity.playingPuzzleIndex;
                // Loads the previous puzzle in the volume. For example, index 3 loads index 2;
                // index 0 or an index past the count does nothing.
                if (playingPuzzleIndex > 0 &&
                        playingVolume != null &&
                        playingPuzzleIndex < playingVolume.getAvailablePuzzlesCount()) {
                    GenVolumesManager.Puzzle puzzle = playingVolume.getPuzzleAtIndex(GenPuzzleActivity.currentPuzzleActivity.playingPuzzleIndex - 1);
                    // The current puzzle id is set first, because loadPlayingPuzzle copies it to
                    // the playing id.
                    volumesManager.setCurrentPuzzleId(puzzle.getPuzzleId());

                    GenPuzzleActivity.currentPuzzleActivity.loadPlayingPuzzle();
                }
            });
        }
    }

    public static void onNativePlayNextPuzzle() {
        if (GenPuzzleActivity.currentPuzzleActivity != null) {
            GenPuzzleActivity.currentPuzzleActivity.runOnUiThread(() -> {
                GenVolumesManager volumesManager = GenVolumesManager.getSharedManager();
                GenVolumesManager.Volume playingVolume = volumesManager.getPlayingVolume();
                int playingPuzzleIndex = GenPuzzleActivity.currentPuzzleActivity.playingPuzzleIndex;
                // Loads the next puzzle. With 10 puzzles, index 8 loads 9 and index 9 does
                // nothing.
                if (playingPuzzleIndex >= 0 &&
                        playingVolume != null &&
                        playingPuzzleIndex < playingVolume.getAvailablePuzzlesCount() - 1) {
                    GenVolumesManager.Puzzle puzzle = playingVolume.getPuzzleAtIndex(GenPuzzleActivity.currentPuzzleActivity.playingPuzzleIndex + 1);
                    volumesManager.setCurrentPuzzleId(puzzle.getPuzzleId());

                    GenPuzzleActivity.currentPuzzleActivity.loadPlayingPuzzle();
                }
            });
        }
    }

    // Native interface external callbacks
    protected static native void nativeSetPuzzleParams(final String puzzleId, final String volumeId,
                                                     final int index, final int count);
    /**
     * Callers in this class queue these through runOnGLThread or runOnGLThreadAndWait, except
     * onNativePuzzleChanged, which is itself entered from native code.
     */
    protected static native long nativeGetPlayTime();
    protected static native boolean nativeHasUndo();
    protected static native boolean nativeHasRedo();
    protected static native boolean nativeIsSolved();
    protected static native boolean nativeIsCleared();
    protected static native void nativeUndo();
    protected static native void nativeRedo();
    protected static native void nativeShowErrors();
    protected static native void nativeFixErrors();
    protected static native void nativeShowAssistant(final boolean autofill);
    protected static native boolean nativeGetIsAssistantHintDisplayed();
    protected static native boolean nativeGetIsAutoFillOn();
    protected static native void nativeRestart();
    protected static native void nativeSolve();
    protected static native void nativeActionsShowed();
    protected static native void nativeSettingsChanged();
    /**
     * Takes a height in pixels: the action bar height or the bar height when a bottom bar is
     * shown, otherwise 0.
     */
    protected static native void nativeSetBottomInset(final int inset);
    protected static native int nativeGetBottomInset();
    /**
     * A negative result means no next move was found; showAssistantAlert then shows the no-move
     * message.
     */
    protected static native int nativeGetNextMoveHintCategory();
    /**
     * The check alert appears only for a result of zero or more; the assistant shows its errors
     * dialog for counts above zero.
     */
    protected static native int nativeGetErrorsCount();
}
