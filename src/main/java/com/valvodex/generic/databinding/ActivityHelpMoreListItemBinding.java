/*
 * Binds the activity_help_more_list_item layout, whose RelativeLayout root holds an image and a
 * text view, to two typed fields. Both inflate overloads end in bind, which resolves the image
 * first and then the text, throwing NullPointerException for the first one that is absent.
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

public final class ActivityHelpMoreListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView moreHelpItemImageView;

  @NonNull
  public final TextView moreHelpItemTextView;

  private ActivityHelpMoreListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView moreHelpItemImageView, @NonNull TextView moreHelpItemTextView) {
    this.rootView = rootView;
    this.moreHelpItemImageView = moreHelpItemImageView;
    this.moreHelpItemTextView = moreHelpItemTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpMoreListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater cannot build layout params for the root, so its layout_
    // attributes are dropped until a caller sets params or adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpMoreListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_help_more_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpMoreListItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    // Each failed check breaks out of this labeled block past the return; for example, if the
    // image view is present but the text view is not, id was last set to
    // R.id.moreHelpItemTextView, so that name appears in the thrown message.
    missingId: {
      id = R.id.moreHelpItemImageView;
      ImageView moreHelpItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (moreHelpItemImageView == null) {
        break missingId;
      }

      id = R.id.moreHelpItemTextView;
      TextView moreHelpItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (moreHelpItemTextView == null) {
        break missingId;
      }

      return new ActivityHelpMoreListItemBinding((RelativeLayout) rootView, moreHelpItemImageView,
          moreHelpItemTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
