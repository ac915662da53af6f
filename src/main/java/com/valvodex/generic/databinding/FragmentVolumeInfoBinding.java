/*
 * Maps the fragment_volume_info layout onto typed, final view fields. inflate creates the tree
 * from the layout resource, adds it to the parent only on request, and passes the root to bind.
 * bind resolves ten required descendants in a fixed order and reports the first one that is
 * absent. The root LinearLayout is reused as foregroundView instead of being looked up. A binding
 * is constructed only through bind, after every lookup has succeeded.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class FragmentVolumeInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind's cast requires the layout's top view to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * An AppCompatButton from AppCompat, not the platform Button. A view with this id of another
   * class fails at the typed assignment in bind.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatButton buyButton;

  @NonNull
  public final TextView descriptionLabel;

  /**
   * Same object as rootView, because bind assigns it by cast, not by id.
   */
  @NonNull
  public final LinearLayout foregroundView;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ProgressBar refreshSpinner;

  @NonNull
  public final TextView tabletWarningLabel;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final TextView volumeContentTextView;

  @NonNull
  public final TextView volumeDescriptionTextView;

  @NonNull
  public final TextView volumeNoContentTextView;

  private FragmentVolumeInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton buyButton, @NonNull TextView descriptionLabel,
      @NonNull LinearLayout foregroundView, @NonNull RelativeLayout header,
      @NonNull ProgressBar refreshSpinner, @NonNull TextView tabletWarningLabel,
      @NonNull ImageView thumbnailImage, @NonNull TextView titleLabel,
      @NonNull TextView volumeContentTextView, @NonNull TextView volumeDescriptionTextView,
      @NonNull TextView volumeNoContentTextView) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.descriptionLabel = descriptionLabel;
    this.foregroundView = foregroundView;
    this.header = header;
    this.refreshSpinner = refreshSpinner;
    this.tabletWarningLabel = tabletWarningLabel;
    this.thumbnailImage = thumbnailImage;
    this.titleLabel = titleLabel;
    this.volumeContentTextView = volumeContentTextView;
    this.volumeDescriptionTextView = volumeDescriptionTextView;
    this.volumeNoContentTextView = volumeNoContentTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVolumeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the caller gets a detached root with no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVolumeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false yields layout params matched to it while deferring the add.
    // The following addView attaches the root once, and only when requested.
    View root = inflater.inflate(R.layout.fragment_volume_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVolumeInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Labeled block. Every failed check breaks out with id already set to the view it was looking
    // for, and the code after the block turns that id into the error.
    missingId: {
      id = R.id.buyButton;
      AppCompatButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      // Unlike the buyButton and descriptionLabel lookups, no check is needed here. The root
      // always exists, and findChildViewById, which searches only descendants, could not return
      // it. A root of another class throws ClassCastException at this point, after those two
      // lookups succeed.
      LinearLayout foregroundView = (LinearLayout) rootView;

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.refreshSpinner;
      ProgressBar refreshSpinner = ViewBindings.findChildViewById(rootView, id);
      if (refreshSpinner == null) {
        break missingId;
      }

      id = R.id.tabletWarningLabel;
      TextView tabletWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabletWarningLabel == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.volumeContentTextView;
      TextView volumeContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (volumeContentTextView == null) {
        break missingId;
      }

      id = R.id.volumeDescriptionTextView;
      TextView volumeDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (volumeDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.volumeNoContentTextView;
      TextView volumeNoContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (volumeNoContentTextView == null) {
        break missingId;
      }

      return new FragmentVolumeInfoBinding((LinearLayout) rootView, buyButton, descriptionLabel,
          foregroundView, header, refreshSpinner, tabletWarningLabel, thumbnailImage, titleLabel,
          volumeContentTextView, volumeDescriptionTextView, volumeNoContentTextView);
    }
    // Names the first missing view in check order. With both tabletWarningLabel and titleLabel
    // absent, tabletWarningLabel is reported. getResourceName gives the full resource name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
