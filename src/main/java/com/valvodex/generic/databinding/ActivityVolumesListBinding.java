/*
 * Binds the volumes list screen layout, a LinearLayout with a main fragment container and two side
 * containers. Only the main container is required. The two side containers are looked up but may
 * come back null, so callers must check them before use.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityVolumesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentMain;

  /**
   * Null when the inflated layout has no view with id fragment_side; nothing in bind rejects that
   * case.
   */
  @Nullable
  public final FrameLayout fragmentSide;

  @Nullable
  public final FrameLayout fragmentSideView;

  private ActivityVolumesListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentMain, @Nullable FrameLayout fragmentSide,
      @Nullable FrameLayout fragmentSideView) {
    this.rootView = rootView;
    this.fragmentMain = fragmentMain;
    this.fragmentSide = fragmentSide;
    this.fragmentSideView = fragmentSideView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVolumesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_volumes_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The only exit from the labeled block is the fragment_main check, so the exception this method
   * throws always names fragment_main.
   */
  @NonNull
  public static ActivityVolumesListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fragment_main;
      FrameLayout fragmentMain = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMain == null) {
        break missingId;
      }

      id = R.id.fragment_side;
      FrameLayout fragmentSide = ViewBindings.findChildViewById(rootView, id);

      // No null check follows either side lookup, so the last two assignments to id are never
      // read.
      id = R.id.fragment_side_view;
      FrameLayout fragmentSideView = ViewBindings.findChildViewById(rootView, id);

      // The root cast requires a LinearLayout; fragmentSide and fragmentSideView may be null in
      // the returned instance.
      return new ActivityVolumesListBinding((LinearLayout) rootView, fragmentMain, fragmentSide,
          fragmentSideView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
