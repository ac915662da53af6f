/*
 * Shows one volume's details (thumbnail, title, tablet warning, description, puzzle contents) and
 * a single action button whose label, handler and enabled state follow the volume's state. Button
 * taps are passed to a weakly held listener as Download, Purchase or Open actions, except Pending,
 * which asks the purchase manager to refresh the product. Views are refreshed from notifications
 * on the shared notification center. Metadata observers live from onCreateView to onDestroyView,
 * and purchase observers live from onStart to onStop. The volume is resolved in onCreateView, and
 * every handler reads it, so they rely on that having run.
 */
package com.valvodex.generic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class GenVolumeInfoFragment extends Fragment {
    /**
     * No-op fallback returned by requireListener, so a tap made with no live listener does nothing
     * instead of failing.
     */
    private static final VolumeInfoFragmentListener EmptyListener = (volumeId, volumeAction) -> {
    };

    public interface VolumeInfoFragmentListener {
        void onVolumeSelected(String id, GenVolumeSelectAction action);
    }

    /**
     * Held weakly, so this fragment does not keep the listener alive; once it is collected, taps
     * go to EmptyListener.
     */
    private WeakReference<VolumeInfoFragmentListener> listener;
    private GenVolumesManager.Volume volume;

    private final View.OnClickListener onDownloadClickListener = view ->
            requireListener().onVolumeSelected(volume.getVolumeId(), GenVolumeSelectAction.Download);

    /**
     * Pending taps do not reach the listener; they ask the purchase manager to refresh this
     * volume's product state.
     */
    private final View.OnClickListener onPendingClickListener = view ->
            GenInAppPurchaseManager.getSharedManager().updateProductState(volume.getVolumeId());

    private final View.OnClickListener onPurchaseClickListener = view ->
            requireListener().onVolumeSelected(volume.getVolumeId(), GenVolumeSelectAction.Purchase);

    private final View.OnClickListener onOpenClickListener = view ->
            requireListener().onVolumeSelected(volume.getVolumeId(), GenVolumeSelectAction.Open);

    private final GenNotificationCenter.Observer onPurchaseUpdated = notification -> {
        // Reacts only to events whose productId matches this volume, and only while a view exists,
        // since events can arrive outside the view's lifetime.
        if (Objects.equals((String) notification.getUserInfo().get("productId"), volume.getVolumeId()) && getView() != null) {
            updateDownloadButton(getView());
        }
    };

    private final GenNotificationCenter.Observer onVolumesUpdated = notification -> {
    };

    private final GenNotificationCenter.Observer onVolumeMetadataUpdate = notification -> {
        if (getView() == null)
            return;

        // One observer handles begin, success and failure. Only success reloads the text, button
        // and thumbnail, while all three refresh the spinner.
        final boolean metadataLoaded = notification.getName().equals("systemProductUpdateSuccess");
        final String productId = (String) notification.getUserInfo().get("productId");

        if (Objects.equals(productId, volume.getVolumeId())) {
            if (metadataLoaded) {
                updateInfo(getView());
                updateDownloadButton(getView());

                final ImageView thumbnailImage = getView().findViewById(R.id.thumbnailImage);
                final Bitmap thumbnailBitmap = volume.getLargeThumbnail();
                if (thumbnailBitmap != null) {
                    thumbnailImage.setImageBitmap(thumbnailBitmap);
                } else {
                    thumbnailImage.setImageResource(R.drawable.thumbnail_puzzles);
                }
            }

            final ProgressBar refreshSpinner = getView().findViewById(R.id.refreshSpinner);
            // Spinner visibility comes from the purchase manager's download state, not from the
            // notification name. A failure event therefore hides it only if the manager no longer
            // reports a download.
            if (isVolumeMetadataUpdating()) {
                refreshSpinner.setVisibility(View.VISIBLE);
            } else {
                refreshSpinner.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_volume_info, container, false);
        // A "selectedVolumeId" argument picks a volume from the family. With no arguments or no
        // such key, the manager's current volume is shown.
        final String volumeId = getArguments() != null ? getArguments().getString("selectedVolumeId") : null;
        volume = volumeId != null ?
                GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId) :
                GenVolumesManager.getSharedManager().getCurrentVolume();

        final ImageView logo = view.findViewById(R.id.thumbnailImage);
        final Bitmap volumeThumbnail = volume.getLargeThumbnail();
        if (volumeThumbnail != null) {
            logo.setImageBitmap(volumeThumbnail);
        } else {
            logo.setImageResource(R.drawable.thumbnail_puzzles);
        }

        final ProgressBar refreshSpinner = view.findViewById(R.id.refreshSpinner);
        if (isVolumeMetadataUpdating()) {
            refreshSpinner.setVisibility(View.VISIBLE);
        } else {
            refreshSpinner.setVisibility(View.INVISIBLE);
        }

        ((TextView) view.findViewById(R.id.titleLabel)).setText(volume.getName());
        // GONE removes the warning from the layout entirely for volumes that are not tablet-only.
        view.findViewById(R.id.tabletWarningLabel).setVisibility(volume.getTabletOnly() ? View.VISIBLE : View.GONE);

        updateDownloadButton(view);
        updateInfo(view);

        // These three registrations are paired with the single removeObserver in onDestroyView, so
        // metadata updates are received only while this view exists.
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

    /**
     * The branches are checked in order: missing, then pending, then purchased or free, then for
     * sale. For example, a volume that is not missing, not pending, not purchased and not free
     * shows its price with the purchase handler. Every state except Open also needs non-empty
     * puzzle info to be enabled.
     */
    private void updateDownloadButton(View view) {
        // Tablet-only volumes are available only on tablets
        final boolean storeIsAvailable = !volume.getTabletOnly() || GenAppUtils.getDeviceType() == GenAppUtils.DEVICE_TABLET;
        String title = "";

        View.OnClickListener onClickListener = null;
        boolean enabled = storeIsAvailable;

        if (volume.getIsMissing()) {
            title = getString(R.string.GenButtonTitleDownload);
            onClickListener = onDownloadClickListener;
            enabled &= volume.getPuzzlesInfo() != null && !volume.getPuzzlesInfo().isEmpty();
        } else if (volume.getIsPending()) {
            title = getString(R.string.GenButtonTitlePending);
            onClickListener = onPendingClickListener;
            enabled &= volume.getPuzzlesInfo() != null && !volume.getPuzzlesInfo().isEmpty();
        } else if (volume.getIsPurchased() || volume.getIsFree()) {
            title = getString(R.string.GenButtonTitleOpen);
            onClickListener = onOpenClickListener;
        } else {
            title = volume.getIsPending() ? getString(R.string.GenButtonTitlePending) : volume.getPrice();
            onClickListener = onPurchaseClickListener;
            enabled &= volume.getPuzzlesInfo() != null && !volume.getPuzzlesInfo().isEmpty();
        }

        final AppCompatButton buyButton = view.findViewById(R.id.buyButton);
        buyButton.setText(title);
        buyButton.setEnabled(enabled);
        // The selected state visually marks the missing (download) case.
        buyButton.setSelected(volume.getIsMissing());

        // The click handler is attached only when the button ends up enabled.
        if (buyButton.isEnabled()) {
            buyButton.setOnClickListener(onClickListener);
        }
    }

    private void updateInfo(View view) {
        ((TextView) view.findViewById(R.id.volumeDescriptionTextView)).setText(volume.getInfo());

        final TextView volumeContentLabel = view.findViewById(R.id.volumeContentTextView);
        final TextView volumeNoContentLabel = view.findViewById(R.id.volumeNoContentTextView);
        final String puzzlesInfo = volume.getPuzzlesInfo();
        // Puzzle info is shown when non-empty. Otherwise the "no content" label appears only while
        // this volume's metadata is downloading, and both labels are hidden when it is not.
        if (puzzlesInfo != null && !puzzlesInfo.isEmpty()) {
            volumeContentLabel.setText(puzzlesInfo);
            volumeContentLabel.setVisibility(View.VISIBLE);
            volumeNoContentLabel.setVisibility(View.GONE);
        } else {
            if (GenInAppPurchaseManager.getSharedManager().isDownloadingProductMetadata(volume.getVolumeId())) {
                volumeContentLabel.setVisibility(View.GONE);
                volumeNoContentLabel.setVisibility(View.VISIBLE);
            } else {
                volumeContentLabel.setVisibility(View.GONE);
                volumeNoContentLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly for taps to
     * reach it.
     */
    public void setListener(VolumeInfoFragmentListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    protected VolumeInfoFragmentListener requireListener() {
        if (listener != null && listener.get() != null) {
            return listener.get();
        }
        return EmptyListener;
    }

    @Override
    public void onStart() {
        // Purchase and download results are observed only between onStart and onStop; onStop
        // removes both observers.
        GenNotificationCenter.getSharedCenter().addObserver("systemCatalogUpdated", null, onVolumesUpdated);
        GenNotificationCenter.getSharedCenter().addObserver("systemProductPurchaseSuccess", null, onPurchaseUpdated);
        GenNotificationCenter.getSharedCenter().addObserver("systemProductDownloadSuccess", null, onPurchaseUpdated);
        GenNotificationCenter.getSharedCenter().addObserver("systemProductDownloadFailure", null, onPurchaseUpdated);

        super.onStart();
    }

    @Override
    public void onStop() {
        GenNotificationCenter.getSharedCenter().removeObserver(onVolumesUpdated);
        GenNotificationCenter.getSharedCenter().removeObserver(onPurchaseUpdated);

        super.onStop();
    }

    private boolean isVolumeMetadataUpdating() {
        return GenInAppPurchaseManager.getSharedManager().isDownloadingProductMetadata(volume.getVolumeId());
    }
}
