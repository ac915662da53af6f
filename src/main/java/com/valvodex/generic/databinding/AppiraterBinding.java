/*
 * Binds the appirater layout: a LinearLayout with a message area and three buttons for rate, rate
 * later and cancel. inflate loads R.layout.appirater and passes the root to bind. bind resolves
 * the cancel button, message area, rate button and rate-later button in that order. A successful
 * bind yields an instance whose four fields are all non-null; otherwise it throws before any
 * instance exists.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

/**
 * Instances come only from bind, since the constructor is private. Each holds the root plus four
 * child references and nothing else.
 */
public final class AppiraterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button appiraterCancelButton;

  @NonNull
  public final TextView appiraterMessageArea;

  @NonNull
  public final Button appiraterRateButton;

  @NonNull
  public final Button appiraterRateLaterButton;

  private AppiraterBinding(@NonNull LinearLayout rootView, @NonNull Button appiraterCancelButton,
      @NonNull TextView appiraterMessageArea, @NonNull Button appiraterRateButton,
      @NonNull Button appiraterRateLaterButton) {
    this.rootView = rootView;
    this.appiraterCancelButton = appiraterCancelButton;
    this.appiraterMessageArea = appiraterMessageArea;
    this.appiraterRateButton = appiraterRateButton;
    this.appiraterRateLaterButton = appiraterRateLaterButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppiraterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppiraterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater compute layout params for the root, while attachToParent
    // false keeps the root as the return value. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.appirater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppiraterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appirater_cancel_button;
      Button appiraterCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (appiraterCancelButton == null) {
        break missingId;
      }

      id = R.id.appirater_message_area;
      TextView appiraterMessageArea = ViewBindings.findChildViewById(rootView, id);
      if (appiraterMessageArea == null) {
        break missingId;
      }

      id = R.id.appirater_rate_button;
      Button appiraterRateButton = ViewBindings.findChildViewById(rootView, id);
      if (appiraterRateButton == null) {
        break missingId;
      }

      // This is the last lookup. If only the rate-later button is missing, every earlier check
      // passes and id is left as R.id.appirater_rate_later_button.
      id = R.id.appirater_rate_later_button;
      Button appiraterRateLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (appiraterRateLaterButton == null) {
        break missingId;
      }

      return new AppiraterBinding((LinearLayout) rootView, appiraterCancelButton,
          appiraterMessageArea, appiraterRateButton, appiraterRateLaterButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
