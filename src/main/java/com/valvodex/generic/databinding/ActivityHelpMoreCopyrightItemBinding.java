/*
 * Binds the views of the activity_help_more_copyright_item layout to typed final fields. The
 * inflate overloads build the layout and pass its root to bind, or a caller can pass an existing
 * root to bind directly. bind looks up the four children by id in a fixed order. It builds the
 * binding only when all four are found; otherwise it throws, naming the first missing id.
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

public final class ActivityHelpMoreCopyrightItemBinding implements ViewBinding {
  /**
   * Top of the layout, returned by getRoot; bind casts the given root to RelativeLayout, so a root
   * of another type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView helpMoreCopyRightTextView;

  @NonNull
  public final ImageView helpMoreLogoImageView;

  @NonNull
  public final TextView helpMoreNameTextView;

  @NonNull
  public final TextView helpMoreVersionTextView;

  private ActivityHelpMoreCopyrightItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView helpMoreCopyRightTextView, @NonNull ImageView helpMoreLogoImageView,
      @NonNull TextView helpMoreNameTextView, @NonNull TextView helpMoreVersionTextView) {
    this.rootView = rootView;
    this.helpMoreCopyRightTextView = helpMoreCopyRightTextView;
    this.helpMoreLogoImageView = helpMoreLogoImageView;
    this.helpMoreNameTextView = helpMoreNameTextView;
    this.helpMoreVersionTextView = helpMoreVersionTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpMoreCopyrightItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static ActivityHelpMoreCopyrightItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when attaching, because LayoutInflater given true
    // would return the parent rather than the layout root, and bind would then search the wrong
    // view.
    View root = inflater.inflate(R.layout.activity_help_more_copyright_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpMoreCopyrightItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.helpMoreCopyRightTextView;
      TextView helpMoreCopyRightTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpMoreCopyRightTextView == null) {
        break missingId;
      }

      id = R.id.helpMoreLogoImageView;
      ImageView helpMoreLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (helpMoreLogoImageView == null) {
        break missingId;
      }

      id = R.id.helpMoreNameTextView;
      TextView helpMoreNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpMoreNameTextView == null) {
        break missingId;
      }

      id = R.id.helpMoreVersionTextView;
      TextView helpMoreVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpMoreVersionTextView == null) {
        break missingId;
      }

      return new ActivityHelpMoreCopyrightItemBinding((RelativeLayout) rootView,
          helpMoreCopyRightTextView, helpMoreLogoImageView, helpMoreNameTextView,
          helpMoreVersionTextView);
    }
    // Reached only by a break, with id still holding the failed lookup; getResourceName turns that
    // int into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
