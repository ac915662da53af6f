/*
 * Binds the activity_volumes_filter layout to typed fields for six child views under a
 * RelativeLayout root. inflate creates the view tree and passes its root to bind. bind looks the
 * children up by id in a fixed order and constructs the binding only after every lookup succeeds.
 * A failed lookup throws a NullPointerException with the resource name of that id, so holders of a
 * binding can use every field without null checks.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivityVolumesFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView counterLabel;

  /**
   * Typed as the androidx NestedScrollView, so the view with this id must be that class or the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final NestedScrollView scrollview;

  @NonNull
  public final LinearLayout sectionsLayout;

  @NonNull
  public final LinearLayout separator;

  @NonNull
  public final Button showButton;

  /**
   * A RelativeLayout child, distinct from the root, which is also a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout toolbar;

  private ActivityVolumesFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView counterLabel, @NonNull NestedScrollView scrollview,
      @NonNull LinearLayout sectionsLayout, @NonNull LinearLayout separator,
      @NonNull Button showButton, @NonNull RelativeLayout toolbar) {
    this.rootView = rootView;
    this.counterLabel = counterLabel;
    this.scrollview = scrollview;
    this.sectionsLayout = sectionsLayout;
    this.separator = separator;
    this.showButton = showButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVolumesFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumesFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent but never attached by the inflater; attachment happens
    // only through the addView below.
    View root = inflater.inflate(R.layout.activity_volumes_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVolumesFilterBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // The six lookups run in sequence, and the first null leaves the block with id set to that
    // view. For example, a missing separator is reported as separator even if showButton and
    // toolbar are missing too.
    missingId: {
      id = R.id.counterLabel;
      TextView counterLabel = ViewBindings.findChildViewById(rootView, id);
      if (counterLabel == null) {
        break missingId;
      }

      id = R.id.scrollview;
      NestedScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.sectionsLayout;
      LinearLayout sectionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionsLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      LinearLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.showButton;
      Button showButton = ViewBindings.findChildViewById(rootView, id);
      if (showButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityVolumesFilterBinding((RelativeLayout) rootView, counterLabel, scrollview,
          sectionsLayout, separator, showButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
