/*
 * Gives typed access to the root and three required child views of the
 * activity_puzzle_view_alternate_bar layout. Both inflate overloads inflate the layout and pass
 * the new root to bind, which looks up each child in a fixed order and builds the instance. bind
 * also accepts a view inflated elsewhere. The fields are final, so an instance never changes after
 * bind returns.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityPuzzleViewAlternateBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout alternateWrap;

  @NonNull
  public final ImageButton barbuttonPin;

  @NonNull
  public final LinearLayout pinButtonWrap;

  private ActivityPuzzleViewAlternateBarBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout alternateWrap, @NonNull ImageButton barbuttonPin,
      @NonNull LinearLayout pinButtonWrap) {
    this.rootView = rootView;
    this.alternateWrap = alternateWrap;
    this.barbuttonPin = barbuttonPin;
    this.pinButtonWrap = pinButtonWrap;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzleViewAlternateBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPuzzleViewAlternateBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false even when attaching matters, because with true the inflater returns the parent
    // and bind would search the wrong view. Passing parent still lets the inflater create layout
    // params that suit it.
    View root = inflater.inflate(R.layout.activity_puzzle_view_alternate_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzleViewAlternateBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id keeps the last ID tried, so after a break it names the first missing view. For example,
    // if alternateWrap is found but barbutton_pin is not, the message ends with a name like
    // "...:id/barbutton_pin".
    missingId: {
      id = R.id.alternateWrap;
      LinearLayout alternateWrap = ViewBindings.findChildViewById(rootView, id);
      if (alternateWrap == null) {
        break missingId;
      }

      id = R.id.barbutton_pin;
      ImageButton barbuttonPin = ViewBindings.findChildViewById(rootView, id);
      if (barbuttonPin == null) {
        break missingId;
      }

      id = R.id.pinButtonWrap;
      LinearLayout pinButtonWrap = ViewBindings.findChildViewById(rootView, id);
      if (pinButtonWrap == null) {
        break missingId;
      }

      return new ActivityPuzzleViewAlternateBarBinding((RelativeLayout) rootView, alternateWrap,
          barbuttonPin, pinButtonWrap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
