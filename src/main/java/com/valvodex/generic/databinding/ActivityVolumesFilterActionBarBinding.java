/*
 * Binds the activity_volumes_filter_action_bar layout: a reset button, its wrapper layout, a title
 * image and a title progress spinner under a RelativeLayout root. inflate builds the tree from the
 * layout resource and hands the root to bind. bind looks the four children up in order and
 * constructs the binding only when all four exist. The first absent one aborts binding with a
 * NullPointerException that names its resource id, so a partly filled binding is never returned.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivityVolumesFilterActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final LinearLayout resetButtonWrap;

  @NonNull
  public final ImageView titleImage;

  @NonNull
  public final ProgressBar titleSpinner;

  private ActivityVolumesFilterActionBarBinding(@NonNull RelativeLayout rootView,
      @NonNull Button resetButton, @NonNull LinearLayout resetButtonWrap,
      @NonNull ImageView titleImage, @NonNull ProgressBar titleSpinner) {
    this.rootView = rootView;
    this.resetButton = resetButton;
    this.resetButtonWrap = resetButtonWrap;
    this.titleImage = titleImage;
    this.titleSpinner = titleSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVolumesFilterActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and has no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumesFilterActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_volumes_filter_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVolumesFilterActionBarBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Lookup order decides which id is reported. resetButton is checked before resetButtonWrap, so
    // if both are missing the message names resetButton.
    missingId: {
      id = R.id.resetButton;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.resetButtonWrap;
      LinearLayout resetButtonWrap = ViewBindings.findChildViewById(rootView, id);
      if (resetButtonWrap == null) {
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

      return new ActivityVolumesFilterActionBarBinding((RelativeLayout) rootView, resetButton,
          resetButtonWrap, titleImage, titleSpinner);
    }
    // getResourceName turns the numeric id into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
