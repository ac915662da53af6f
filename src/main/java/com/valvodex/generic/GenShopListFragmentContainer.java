/*
 * Shop variant of the volumes list container: it selects the shop data source and title, and keeps
 * a small status banner over the activity window while the purchase catalog updates or product
 * metadata downloads. onVolumesUpdateProgress picks the banner text from the purchase manager's
 * state. showToast and removeToast move to the main thread before touching views, and
 * layoutToastView sizes the banner to its text and attaches it to the window's root view. Sort and
 * filter open separate activities through the launcher, and only a returned sort key is stored and
 * applied to the list.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.common.collect.Lists;

import java.util.Locale;

public class GenShopListFragmentContainer extends GenVolumesListFragmentContainer {

    private final static int SORT_REQUEST_CODE = 1;

    private final static int FILTER_REQUEST_CODE = 2;

    private View toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.dataSourceType = GenVolumesManager.VOLUMES_DATASOURCE_SHOP;
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setCustomActionBar(R.layout.activity_volumes_list_action_bar, R.drawable.title_shop);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the banner on return, since progress may have changed while paused.
        this.onVolumesUpdateProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner hangs on the activity's root view rather than the fragment view, so it is
        // hidden here.
        this.removeToast();
    }

    @Override
    protected void onVolumesUpdateProgress() {

        GenInAppPurchaseManager sharedManager = GenInAppPurchaseManager.getSharedManager();
        String message;

        // No banner while the wait dialog is up or the network is unreachable.
        if ( this.isShowingWaitDialog() || !GenNetworkManager.getSharedManager().isReachable() ) {
            this.removeToast();
        } else if ( sharedManager.getCatalogUpdateState() == GenInAppPurchaseManager.CatalogUpdateState.kIdle || sharedManager.getCatalogUpdateState() == GenInAppPurchaseManager.CatalogUpdateState.kCancelled ) {

            if (sharedManager.isDownloadingProducts()) {

                int totalCount = GenVolumesManager.getSharedManager().getFamily().getVolumesCount();
                int missingCount = sharedManager.getProductMetadataMissingCount();
                // Completed over total, e.g. 20 volumes with 5 metadata entries missing gives
                // (15/20); Locale.ROOT keeps ASCII digits under any device locale.
                message = String.format(Locale.ROOT, "%s (%d/%d)", this.getString(R.string.GenCatalogMetaInfoDownloadMessage), totalCount - missingCount, totalCount);

                // -1 keeps the banner up until a later update removes it.
                this.showToast(message, -1);
            } else {
                this.removeToast();
            }

        } else {

            // Progress 0 to 1 becomes a truncated percent, e.g. 0.427 gives 42, and %% prints a
            // literal percent sign: (42 %).
            int percentage = (int)(sharedManager.getCatalogUpdateProgress() * 100.0f);
            message = String.format(Locale.ROOT, "%s (%d %%)", sharedManager.getCatalogUpdateStateMessage(), percentage);

            this.showToast(message, -1);
        }
    }

    private void showToast(final String message, final int secondsToHide) {
        // Views change only on the main thread; calls from other threads re-post the same call to
        // the mainThread handler.
        if ( !Looper.getMainLooper().isCurrentThread() ) {
            // Invoke recursively.
            this.mainThread.post(() -> {
                showToast(message, secondsToHide);
            });
        } else {
            // Inflated once and reused, since removeToast only hides it.
            if (this.toast == null) {
                this.toast = getLayoutInflater().inflate(R.layout.toast, null);
            }

            TextView changingTextView = this.toast.findViewById(R.id.textView);
            changingTextView.setText(message);

            this.toast.setVisibility(View.VISIBLE);

            this.layoutToastView();

            if (secondsToHide > 0) {
                // secondsToHide 3 schedules removal after 3000 ms; zero or negative leaves it
                // shown.
                this.mainThread.postDelayed(this::removeToast, secondsToHide * 1000L);
            }
        }
    }

    private void layoutToastView() {

        // Looks up the platform content container id by name and climbs to its root view, so the
        // banner sits over the whole window.
        int contentLayoutId = this.getResources().getIdentifier("content", "id", "android");

        AppCompatActivity parentActivity = (AppCompatActivity)this.requireActivity();

        View contentLayout = parentActivity.getDelegate().findViewById(contentLayoutId);

        ViewGroup parentLayout = (ViewGroup) contentLayout.getRootView();

        ViewGroup toastParent = (ViewGroup) this.toast.getParent();

        ProgressBar progressBar = this.toast.findViewById(R.id.progressBar);
        TextView textView = this.toast.findViewById(R.id.textView);

        // Measures the text at a size one density unit larger, e.g. 28 px at density 2 measures at
        // 30 px, then adds the text, spinner and banner paddings and the spinner width to get an
        // explicit width.
        int textSize = (int) (textView.getPaint().getTextSize() + GenAppUtils.getDeviceDensity() * 1.0f);

        Paint paint = new Paint(textView.getPaint());
        paint.setTextSize(textSize);

        int width = 0;

        width += (int) (paint.measureText(textView.getText().toString()));
        width += textView.getPaddingLeft() + textView.getPaddingRight() + progressBar.getWidth() + progressBar.getPaddingLeft() + progressBar.getPaddingRight();
        width += this.toast.getPaddingLeft() + this.toast.getPaddingRight();

        // Create proper layout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Placed 48 dp below the top, e.g. 144 px at density 3, and centred horizontally.
        layoutParams.topMargin = (int) (48.0f * GenAppUtils.getDeviceDensity());

        // Attached only when not already under the root, detaching it from any other parent first,
        // because addView rejects a child that already has one; otherwise only the new size is
        // applied.
        if ( toastParent != parentLayout ) {
            if ( toastParent != null ) {
                toastParent.removeView(this.toast);
            }
            parentLayout.addView(this.toast, layoutParams);
        } else {
            this.toast.setLayoutParams(layoutParams);
        }
    }

    private void removeToast() {
        //Checking if the current thread is the main thread
        //If it's not, the work is posted back to the main thread
        if(!Looper.getMainLooper().isCurrentThread()) {
            this.mainThread.post(this::removeToast);
        } else if (this.toast != null){
            // GONE rather than removal, so the next showToast reuses the same view.
            this.toast.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSortSelected() {
        Intent intent = new Intent(requireActivity(), GenVolumesSortActivity.class);

        // The current shop sort key goes along as the preselected option, with five choices.
        intent.putExtra(GenVolumesSortActivity.SELECTED_KEY, GenVolumesManager.getSharedManager().getFamily().getShopSortKey());
        intent.putParcelableArrayListExtra(GenVolumesSortActivity.SORT_OPTIONS, Lists.newArrayList(
                new GenVolumesSortActivity.SortOption(GenVolumesManager.SORT_PUBLISH_KEY, R.drawable.sorticon_publishdate, R.string.GenSortButtonLabelPublishDate),
                new GenVolumesSortActivity.SortOption(GenVolumesManager.SORT_DIFFICULTY_KEY, R.drawable.sorticon_difficulty, R.string.GenSortButtonLabelDifficulty),
                new GenVolumesSortActivity.SortOption(GenVolumesManager.SORT_SIZE_KEY, R.drawable.sorticon_size, R.string.GenSortButtonLabelSize),
                new GenVolumesSortActivity.SortOption(GenVolumesManager.SORT_NAME_KEY, R.drawable.sorticon_name, R.string.GenSortButtonLabelName),
                new GenVolumesSortActivity.SortOption(GenVolumesManager.SORT_PRICE_KEY, R.drawable.sorticon_price, R.string.GenSortButtonLabelPrice)
        ));

        this.launchActivityForResult(intent, SORT_REQUEST_CODE);
        requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.slide_none);
    }

    @Override
    public void onFilterSelected() {
        Intent intent = new Intent(requireActivity(), GenVolumesFilterActivity.class);
        // Tells the filter screen which data source to filter.
        intent.putExtra(GenVolumesListFragment.DATA_SOURCE_TYPE, GenVolumesManager.VOLUMES_DATASOURCE_SHOP);

        this.launchActivityForResult(intent, FILTER_REQUEST_CODE);
        requireActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_none);
    }

    @Override
    public void onCustomActionSelected() {
        // Fragment arguments, or an empty bundle when there are none, are forwarded to the
        // wishlist destination.
        Bundle bundle = this.getArguments();

        if ( bundle == null ) {
            bundle = new Bundle();
        }

        this.activity.navigateTo(R.id.navigation_shop_wishlist, bundle);
    }

    @Override
    public boolean onLauncherResult(int requestCode, int resultCode, Intent intent){

        // Only a successful sort is acted on: the returned key becomes the shop sort key and the
        // list reloads if it exists; every result is reported as handled.
        if ( requestCode == SORT_REQUEST_CODE && resultCode == Activity.RESULT_OK ) {

            String key = intent.getStringExtra("key");

            GenVolumesManager.getSharedManager().getFamily().setShopSortKey(key);

            GenVolumesListFragment list = this.getMainFragment();

            if ( list != null ) {
                list.reloadVolumesTable();
            }
        }

        return true;
    }

}
