/*
 * Gives typed access to the activity_puzzles_grid_header_item layout: a RelativeLayout root
 * holding a RadioGroup and two RadioButtons. Either inflate overload ends in bind, which finds the
 * three children in the order gridButton, listButton, segmentedControlDisplay and fails on the
 * first one absent. The resulting instance holds only those final references.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityPuzzlesGridHeaderItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton gridButton;

  @NonNull
  public final RadioButton listButton;

  @NonNull
  public final RadioGroup segmentedControlDisplay;

  private ActivityPuzzlesGridHeaderItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton gridButton, @NonNull RadioButton listButton,
      @NonNull RadioGroup segmentedControlDisplay) {
    this.rootView = rootView;
    this.gridButton = gridButton;
    this.listButton = listButton;
    this.segmentedControlDisplay = segmentedControlDisplay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzlesGridHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPuzzlesGridHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_puzzles_grid_header_item, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly;
    // the single-argument overload always passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzlesGridHeaderItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out with id still set to that view's ID, so one shared throw
    // serves all three. If only listButton is missing, getResourceName gives a name ending in
    // "id/listButton" for the message.
    missingId: {
      id = R.id.gridButton;
      RadioButton gridButton = ViewBindings.findChildViewById(rootView, id);
      if (gridButton == null) {
        break missingId;
      }

      id = R.id.listButton;
      RadioButton listButton = ViewBindings.findChildViewById(rootView, id);
      if (listButton == null) {
        break missingId;
      }

      id = R.id.segmentedControlDisplay;
      // The generic lookup casts to the variable's type, so a view with this ID that is not a
      // RadioGroup throws ClassCastException here.
      RadioGroup segmentedControlDisplay = ViewBindings.findChildViewById(rootView, id);
      if (segmentedControlDisplay == null) {
        break missingId;
      }

      return new ActivityPuzzlesGridHeaderItemBinding((RelativeLayout) rootView, gridButton,
          listButton, segmentedControlDisplay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
