/*
 * Gives typed access to the activity_puzzle_view layout, exposed only through its RelativeLayout
 * root with no child fields. The inflate overloads inflate the layout and call bind, which does no
 * lookups and only checks and casts the root.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valvodex.generic.R;

public final class ActivityPuzzleViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityPuzzleViewBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPuzzleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_puzzle_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzleViewBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null root is rejected here, with a message naming
    // the parameter, rather than producing a binding whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityPuzzleViewBinding((RelativeLayout) rootView);
  }
}
