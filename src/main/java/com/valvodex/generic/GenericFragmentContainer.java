/*
 * Base fragment for tabbed screens that forwards activity-style calls (action bar, intent, view
 * lookup) to the host GenTabbarActivity it is attached to, so screen code written for activities
 * can run inside a fragment. It builds a custom action bar whose back and now-solving buttons
 * reflect navigation history and whether a puzzle is being played. It owns a lazily created
 * progress dialog, and launches activities for result through the host GenericActivity, disabling
 * touch until the result arrives.
 */
package com.valvodex.generic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

class GenericFragmentContainer extends Fragment {

    public static final String SELECTED_VOLUME_ID = "selectedVolumeId";
    public static final String SELECTED_PUZZLE_ID = "selectedPuzzleId";

    private GenProgressDialog waitDialog;

    protected GenericApplication application;

    protected final Handler mainThread = new Handler(Looper.getMainLooper());

    // region Life cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set in onAttach; the cast requires a GenTabbarActivity host, and the helpers below read it,
     * so they work only after attach.
     */
    protected GenTabbarActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        activity = (GenTabbarActivity)context;
    }

    // endregion Life cycle

    protected void setCustomActionBar(int resId, int drawableResId) {
        // Returns quietly without an action bar; the custom layout replaces title and home items,
        // and the image is set only for a positive drawable id when the layout has titleImage.
        ActionBar actionBar = this.getActionBar();
        if (actionBar == null) return;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(resId);
        ImageView imageView = actionBar.getCustomView().findViewById(R.id.titleImage);
        if (imageView != null && drawableResId > 0)
            imageView.setImageResource(drawableResId);

        refreshCustomActionBar();
    }

    protected void refreshCustomActionBar() {
        // Expects a custom view to be set; missing wraps are skipped, and hidden ones use
        // INVISIBLE so they keep their layout space.
        View customView = getActionBar().getCustomView();

        ViewGroup backButtonWrap = customView.findViewById(R.id.backButtonWrap);
        if (backButtonWrap != null)
            backButtonWrap.setVisibility(canNavigateBack() ? View.VISIBLE : View.INVISIBLE);

        ViewGroup nowSolvingButtonWrap = customView.findViewById(R.id.nowSolvingButtonWrap);
        if (nowSolvingButtonWrap != null)
            nowSolvingButtonWrap.setVisibility(GenVolumesManager.getSharedManager().hasPlayingPuzzle() ? View.VISIBLE : View.INVISIBLE);
    }

    protected boolean canNavigateBack() {
        try {
            // findNavController throws when the fragment is not in a navigation host; that case
            // counts as no way back.
            NavController navController = NavHostFragment.findNavController(this);
            return navController.getPreviousBackStackEntry() != null;
        } catch (Exception ignored) { }
        return false;
    }

    protected <T extends View> T findViewById(int id) {
        return requireView().findViewById(id);
    }

    protected ActionBar getActionBar() {
        return activity.getSupportActionBar();
    }

    protected Intent getIntent() {
        return activity.getIntent();
    }

    /**
     * The child manager, so fragments added through it are nested in this fragment rather than in
     * the activity.
     */
    protected FragmentManager getSupportFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Created once and reused; the message is updated whether or not the dialog is already
     * showing.
     */
    public void showWaitDialog(int messageId) {
        if (waitDialog == null)
            waitDialog = new GenProgressDialog(activity);
        waitDialog.setMessage(getString(messageId));
        if (!waitDialog.isShowing())
            waitDialog.show();
    }

    public void hideWaitDialog() {
        // hide keeps the dialog so later calls reuse it.
        if (waitDialog != null)
            waitDialog.hide();
    }

    public void updateWaitDialogProgress(int progress) {
        if (waitDialog != null)
            waitDialog.setProgress(progress);
    }

    public boolean isShowingWaitDialog() {
        return waitDialog != null && waitDialog.isShowing();
    }

    /**
     * Touch on the host stays off until onLauncherResult runs; an override that skips the super
     * call leaves it off.
     */
    public void launchActivityForResult(Intent intent, int requestCode) {
        ((GenericActivity)requireActivity()).launchActivityForResult(intent, requestCode, null, this::onLauncherResult);
        ((GenericActivity)requireActivity()).setTouchEnabled(false);
    }
    protected boolean onLauncherResult(int resultCode, int requestCode, Intent data) {
        ((GenericActivity)requireActivity()).setTouchEnabled(true);
        return true;
    }
}
