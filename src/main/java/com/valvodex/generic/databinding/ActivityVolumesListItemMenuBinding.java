/*
 * Binds the row menu layout that the swipe item uses as its menu half: a LinearLayout holding
 * archive, more and unarchive controls, each a RelativeLayout. bind checks the three in that order
 * and fails on the first absent one. The swipe-item binding calls this bind on its smMenuView
 * child.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityVolumesListItemMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout archiveButton;

  @NonNull
  public final RelativeLayout moreButton;

  @NonNull
  public final RelativeLayout unarchiveButton;

  private ActivityVolumesListItemMenuBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout archiveButton, @NonNull RelativeLayout moreButton,
      @NonNull RelativeLayout unarchiveButton) {
    this.rootView = rootView;
    this.archiveButton = archiveButton;
    this.moreButton = moreButton;
    this.unarchiveButton = unarchiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVolumesListItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumesListItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_volumes_list_item_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Both archiveButton and unarchiveButton must be present. bind does not decide which one is
   * shown; it only resolves references.
   */
  @NonNull
  public static ActivityVolumesListItemMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.archiveButton;
      RelativeLayout archiveButton = ViewBindings.findChildViewById(rootView, id);
      if (archiveButton == null) {
        break missingId;
      }

      id = R.id.moreButton;
      RelativeLayout moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.unarchiveButton;
      RelativeLayout unarchiveButton = ViewBindings.findChildViewById(rootView, id);
      if (unarchiveButton == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; when called from the swipe item, that root is the
      // smMenuView child.
      return new ActivityVolumesListItemMenuBinding((LinearLayout) rootView, archiveButton,
          moreButton, unarchiveButton);
    }
    // The message carries the full resource name of whichever id was assigned last. For example,
    // it ends in id/moreButton when archiveButton exists but moreButton does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
