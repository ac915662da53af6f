/*
 * Binds the activity_tabbar_button layout, which holds a badge, an icon and a label. inflate
 * builds the view tree and hands its root to bind. bind looks the three children up by id in that
 * order and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException carrying the resource name of the first missing one. The badge is bound as
 * a plain View, so any view type with that id satisfies its lookup.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivityTabbarButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View buttonBadge;

  @NonNull
  public final ImageView buttonIcon;

  @NonNull
  public final TextView buttonLabel;

  private ActivityTabbarButtonBinding(@NonNull LinearLayout rootView, @NonNull View buttonBadge,
      @NonNull ImageView buttonIcon, @NonNull TextView buttonLabel) {
    this.rootView = rootView;
    this.buttonBadge = buttonBadge;
    this.buttonIcon = buttonIcon;
    this.buttonLabel = buttonLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTabbarButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // One-argument form: there is no parent and nothing is attached, so the caller must add
    // getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTabbarButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tabbar_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTabbarButtonBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // A break jumps past the constructor call to the error path with id still set to the view that
    // was not found. For example, a missing buttonIcon is reported as buttonIcon even though
    // buttonBadge was found.
    missingId: {
      id = R.id.buttonBadge;
      View buttonBadge = ViewBindings.findChildViewById(rootView, id);
      if (buttonBadge == null) {
        break missingId;
      }

      id = R.id.buttonIcon;
      ImageView buttonIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonIcon == null) {
        break missingId;
      }

      id = R.id.buttonLabel;
      TextView buttonLabel = ViewBindings.findChildViewById(rootView, id);
      if (buttonLabel == null) {
        break missingId;
      }

      return new ActivityTabbarButtonBinding((LinearLayout) rootView, buttonBadge, buttonIcon,
          buttonLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
