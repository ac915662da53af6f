/*
 * Binds the activity_manage_accounts_fragment layout, a FrameLayout root holding a button and a
 * label, to typed fields. The root is exposed twice, through getRoot and as foregroundView.
 * inflate creates the layout and calls bind. bind casts the root, then looks up the two children
 * and throws on the first one it cannot find.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityManageAccountsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final FrameLayout foregroundView;

  @NonNull
  public final Button manageAccountsButton;

  @NonNull
  public final TextView restoreGoogleAccountLabel;

  private ActivityManageAccountsFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout foregroundView, @NonNull Button manageAccountsButton,
      @NonNull TextView restoreGoogleAccountLabel) {
    this.rootView = rootView;
    this.foregroundView = foregroundView;
    this.manageAccountsButton = manageAccountsButton;
    this.restoreGoogleAccountLabel = restoreGoogleAccountLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageAccountsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageAccountsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root that bind expects;
    // attachment follows below when requested.
    View root = inflater.inflate(R.layout.activity_manage_accounts_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManageAccountsFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    missingId: {
      // The root is taken as is, so this step cannot fail through a null lookup and never sets id;
      // a root that is not a FrameLayout throws ClassCastException here, before any lookup.
      FrameLayout foregroundView = (FrameLayout) rootView;

      id = R.id.manageAccountsButton;
      Button manageAccountsButton = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountsButton == null) {
        break missingId;
      }

      id = R.id.restoreGoogleAccountLabel;
      TextView restoreGoogleAccountLabel = ViewBindings.findChildViewById(rootView, id);
      if (restoreGoogleAccountLabel == null) {
        break missingId;
      }

      return new ActivityManageAccountsFragmentBinding((FrameLayout) rootView, foregroundView,
          manageAccountsButton, restoreGoogleAccountLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
