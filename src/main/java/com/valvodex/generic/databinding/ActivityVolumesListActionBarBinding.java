/*
 * Gives typed access to the list action bar layout: a RelativeLayout root holding a back button
 * with its wrapper and badge, a now-solving button with its wrapper, a title image and a title
 * spinner. Callers either inflate through one of the overloads or pass an existing tree to bind,
 * and both paths end in bind. bind resolves all seven children in a fixed order. Every field is
 * required, so a returned instance never holds a null view.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityVolumesListActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView backBadge;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout backButtonWrap;

  @NonNull
  public final Button nowSolvingButton;

  @NonNull
  public final LinearLayout nowSolvingButtonWrap;

  @NonNull
  public final ImageView titleImage;

  @NonNull
  public final ProgressBar titleSpinner;

  private ActivityVolumesListActionBarBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView backBadge, @NonNull ImageButton backButton,
      @NonNull LinearLayout backButtonWrap, @NonNull Button nowSolvingButton,
      @NonNull LinearLayout nowSolvingButtonWrap, @NonNull ImageView titleImage,
      @NonNull ProgressBar titleSpinner) {
    this.rootView = rootView;
    this.backBadge = backBadge;
    this.backButton = backButton;
    this.backButtonWrap = backButtonWrap;
    this.nowSolvingButton = nowSolvingButton;
    this.nowSolvingButtonWrap = nowSolvingButtonWrap;
    this.titleImage = titleImage;
    this.titleSpinner = titleSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The root field is private and reached only through this accessor; it is the same object that
    // was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityVolumesListActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumesListActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself, and the manual addView attaches
    // it only when asked. A null parent with attachToParent true fails there with
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_volumes_list_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order, and that order decides which id is reported. For example, if
   * backBadge and backButton exist but backButtonWrap is absent, id holds R.id.backButtonWrap when
   * the block is left, and the later views are never searched.
   */
  @NonNull
  public static ActivityVolumesListActionBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backBadge;
      TextView backBadge = ViewBindings.findChildViewById(rootView, id);
      if (backBadge == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backButtonWrap;
      LinearLayout backButtonWrap = ViewBindings.findChildViewById(rootView, id);
      if (backButtonWrap == null) {
        break missingId;
      }

      id = R.id.nowSolvingButton;
      Button nowSolvingButton = ViewBindings.findChildViewById(rootView, id);
      if (nowSolvingButton == null) {
        break missingId;
      }

      id = R.id.nowSolvingButtonWrap;
      LinearLayout nowSolvingButtonWrap = ViewBindings.findChildViewById(rootView, id);
      if (nowSolvingButtonWrap == null) {
        break missingId;
      }

      id = R.id.titleImage;
      ImageView titleImage = ViewBindings.findChildViewById(rootView, id);
      if (titleImage == null) {
        break missingId;
      }

      id = R.id.titleSpinner;
      ProgressBar titleSpinner = ViewBindings.findChildViewById(rootView, id);
      if (titleSpinner == null) {
        break missingId;
      }

      // All seven lookups succeeded; the root cast still requires the inflated layout's top view
      // to be a RelativeLayout.
      return new ActivityVolumesListActionBarBinding((RelativeLayout) rootView, backBadge,
          backButton, backButtonWrap, nowSolvingButton, nowSolvingButtonWrap, titleImage,
          titleSpinner);
    }
    // getResourceName turns the numeric id into its full package:id/entry name, so the message
    // reads like Missing required view with ID: followed by that name, ending in id/backButtonWrap
    // in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
