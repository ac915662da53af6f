/*
 * Binds the activity_volumes_filter_item layout, a RelativeLayout root with one TextView whose id
 * is titleLabel. inflate builds the tree and passes its root to bind. bind returns a binding of
 * both views, or throws a NullPointerException naming titleLabel when it is not found.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivityVolumesFilterItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleLabel;

  private ActivityVolumesFilterItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVolumesFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment, so the item view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumesFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_volumes_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVolumesFilterItemBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a RelativeLayout; any other type
      // fails with a ClassCastException.
      return new ActivityVolumesFilterItemBinding((RelativeLayout) rootView, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
