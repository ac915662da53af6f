/*
 * Binds one entry of the sort list: a RelativeLayout row with a check image, an icon image and a
 * name label. The inflate overloads load activity_volumes_sort_item and delegate to bind. bind
 * requires all three children and throws naming the first one that is absent.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityVolumesSortItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView nameLabel;

  private ActivityVolumesSortItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView checkImage, @NonNull ImageView iconImage, @NonNull TextView nameLabel) {
    this.rootView = rootView;
    this.checkImage = checkImage;
    this.iconImage = iconImage;
    this.nameLabel = nameLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVolumesSortItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumesSortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so inflate returns this row's root. Attaching happens
    // only through addView when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_volumes_sort_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For a row holding checkImage and nameLabel but no iconImage, the block is left with id equal
   * to R.id.iconImage, and nameLabel is never searched.
   */
  @NonNull
  public static ActivityVolumesSortItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.checkImage;
      ImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      // All three lookups succeeded; the root cast still requires a RelativeLayout and throws
      // ClassCastException otherwise.
      return new ActivityVolumesSortItemBinding((RelativeLayout) rootView, checkImage, iconImage,
          nameLabel);
    }
    // The failure is a NullPointerException whose message holds the resource name, so a caller
    // catching it can tell which view the layout lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
