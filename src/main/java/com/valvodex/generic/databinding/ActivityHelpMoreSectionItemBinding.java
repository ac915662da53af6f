/*
 * Binds the activity_help_more_section_item layout, a LinearLayout root with a plain View and a
 * text view, to typed fields. inflate creates the layout and delegates to bind. bind finds the two
 * children by id in order and refuses to build a binding unless both exist.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityHelpMoreSectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View helpMoreSectionLine;

  @NonNull
  public final TextView helpMoreSectionTextView;

  private ActivityHelpMoreSectionItemBinding(@NonNull LinearLayout rootView,
      @NonNull View helpMoreSectionLine, @NonNull TextView helpMoreSectionTextView) {
    this.rootView = rootView;
    this.helpMoreSectionLine = helpMoreSectionLine;
    this.helpMoreSectionTextView = helpMoreSectionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpMoreSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpMoreSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, is used only so the inflater can build layout params for the root;
    // attaching happens below.
    View root = inflater.inflate(R.layout.activity_help_more_section_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpMoreSectionItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.helpMoreSectionLine;
      View helpMoreSectionLine = ViewBindings.findChildViewById(rootView, id);
      if (helpMoreSectionLine == null) {
        break missingId;
      }

      id = R.id.helpMoreSectionTextView;
      TextView helpMoreSectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpMoreSectionTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new ActivityHelpMoreSectionItemBinding((LinearLayout) rootView, helpMoreSectionLine,
          helpMoreSectionTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
