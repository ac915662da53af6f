/*
 * Wraps the activity_volume_info layout, whose root is a FrameLayout that serves as both the
 * binding root and the fragmentMain field. Unlike the other bindings, bind performs no child
 * lookup. It can therefore fail only on a null root or on a root that is not a FrameLayout.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivityVolumeInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentMain;

  private ActivityVolumeInfoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentMain) {
    this.rootView = rootView;
    this.fragmentMain = fragmentMain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVolumeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_volume_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVolumeInfoBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts, since casting null succeeds, and would
    // yield a binding holding null views.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // fragmentMain is the root view itself, so the two fields refer to the same object.
    FrameLayout fragmentMain = (FrameLayout) rootView;

    return new ActivityVolumeInfoBinding((FrameLayout) rootView, fragmentMain);
  }
}
