/*
 * Gives typed access to one row of the volumes list: a RelativeLayout containing three labels,
 * four images, a spinner and a right-side button. bind resolves the nine children in a fixed order
 * and stops at the first missing one. The inflate overloads build the tree from
 * activity_volumes_list_item and delegate to bind. The swipe-item binding also calls this bind on
 * its smContentView child, so the same rules hold for standalone rows and for rows nested in a
 * swipe container.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

/**
 * Holds only view references and no other state. The views are public final fields, so the bound
 * set cannot change after construction.
 */
public final class ActivityVolumesListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView countLabel;

  @NonNull
  public final ImageView hiddenImage;

  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final ProgressBar refreshSpinner;

  @NonNull
  public final ImageView ribbonImage;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ImageView thumbnailOverlayImage;

  @NonNull
  public final TextView titleLabel;

  private ActivityVolumesListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView countLabel, @NonNull ImageView hiddenImage, @NonNull TextView priceLabel,
      @NonNull ProgressBar refreshSpinner, @NonNull ImageView ribbonImage,
      @NonNull ImageButton rightButton, @NonNull ImageView thumbnailImage,
      @NonNull ImageView thumbnailOverlayImage, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.countLabel = countLabel;
    this.hiddenImage = hiddenImage;
    this.priceLabel = priceLabel;
    this.refreshSpinner = refreshSpinner;
    this.ribbonImage = ribbonImage;
    this.rightButton = rightButton;
    this.thumbnailImage = thumbnailImage;
    this.thumbnailOverlayImage = thumbnailOverlayImage;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVolumesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the row's own root. The explicit addView then attaches
    // it only on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_volumes_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All nine views are required. A row layout missing any of them, for instance
   * thumbnailOverlayImage, leaves the block with that id and throws before any binding exists.
   */
  @NonNull
  public static ActivityVolumesListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.countLabel;
      TextView countLabel = ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      id = R.id.hiddenImage;
      ImageView hiddenImage = ViewBindings.findChildViewById(rootView, id);
      if (hiddenImage == null) {
        break missingId;
      }

      id = R.id.priceLabel;
      TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.refreshSpinner;
      ProgressBar refreshSpinner = ViewBindings.findChildViewById(rootView, id);
      if (refreshSpinner == null) {
        break missingId;
      }

      id = R.id.ribbonImage;
      ImageView ribbonImage = ViewBindings.findChildViewById(rootView, id);
      if (ribbonImage == null) {
        break missingId;
      }

      id = R.id.rightButton;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // Order matters for the error message: when both thumbnailImage and titleLabel are absent,
      // only thumbnailImage is reported, because the search stops here.
      id = R.id.thumbnailImage;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.thumbnailOverlayImage;
      ImageView thumbnailOverlayImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailOverlayImage == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout. When called from the swipe-item binding, rootView
      // is the smContentView child, so that child must be a RelativeLayout.
      return new ActivityVolumesListItemBinding((RelativeLayout) rootView, countLabel, hiddenImage,
          priceLabel, refreshSpinner, ribbonImage, rightButton, thumbnailImage,
          thumbnailOverlayImage, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
