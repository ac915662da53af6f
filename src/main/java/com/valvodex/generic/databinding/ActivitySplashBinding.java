/*
 * Binds the activity_splash layout to typed fields. inflate builds the view tree from the layout
 * resource and hands its root to bind. bind looks up six child views by id and constructs the
 * binding only once every one of them is found. A missing child ends in a NullPointerException
 * naming its resource id, so callers get either a fully populated binding or none. The fields are
 * final and set once, and getRoot returns the RelativeLayout root.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the view it is given to RelativeLayout, so a root of any
   * other type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundView;

  @NonNull
  public final ImageView puzzlesImage;

  @NonNull
  public final Button restoreButton;

  @NonNull
  public final Button startButton;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final LinearLayout welcomeView;

  private ActivitySplashBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backgroundView,
      @NonNull ImageView puzzlesImage, @NonNull Button restoreButton, @NonNull Button startButton,
      @NonNull ImageView thumbnailImage, @NonNull LinearLayout welcomeView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.puzzlesImage = puzzlesImage;
    this.restoreButton = restoreButton;
    this.startButton = startButton;
    this.thumbnailImage = thumbnailImage;
    this.welcomeView = welcomeView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout parameters from a container and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters, but attachment is always false here. Attaching
    // is done by the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching, so a break leaves id holding the first absent view in
    // lookup order. If both restoreButton and startButton are missing, the message names
    // restoreButton.
    missingId: {
      id = R.id.backgroundView;
      ImageView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.puzzlesImage;
      ImageView puzzlesImage = ViewBindings.findChildViewById(rootView, id);
      if (puzzlesImage == null) {
        break missingId;
      }

      id = R.id.restoreButton;
      Button restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.startButton;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.welcomeView;
      LinearLayout welcomeView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeView == null) {
        break missingId;
      }

      return new ActivitySplashBinding((RelativeLayout) rootView, backgroundView, puzzlesImage,
          restoreButton, startButton, thumbnailImage, welcomeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
