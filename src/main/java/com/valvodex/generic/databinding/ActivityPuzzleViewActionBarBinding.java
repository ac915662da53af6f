/*
 * Binds the activity_puzzle_view_action_bar layout, a RelativeLayout root with a badge text view,
 * an image button and a linear layout, to typed fields. inflate creates the layout and calls bind.
 * bind resolves the three children in order and throws, naming the first id it cannot find, so a
 * returned binding always holds all three.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityPuzzleViewActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView backBadge;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout backButtonWrap;

  /**
   * Private, so bind is the only way to create one, and only after its checks.
   */
  private ActivityPuzzleViewActionBarBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView backBadge, @NonNull ImageButton backButton,
      @NonNull LinearLayout backButtonWrap) {
    this.rootView = rootView;
    this.backBadge = backBadge;
    this.backButton = backButton;
    this.backButtonWrap = backButtonWrap;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzleViewActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ActivityPuzzleViewActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_puzzle_view_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzleViewActionBarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    // Example: with backBadge present and backButton missing, the second check breaks out while id
    // is R.id.backButton, so that name is reported and backButtonWrap is never looked up.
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

      return new ActivityPuzzleViewActionBarBinding((RelativeLayout) rootView, backBadge,
          backButton, backButtonWrap);
    }
    // getResourceName converts the numeric id, which alone would be unreadable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
