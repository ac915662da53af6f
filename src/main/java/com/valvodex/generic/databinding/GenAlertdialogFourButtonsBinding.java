/*
 * Maps the gen_alertdialog_four_buttons layout onto four required Button fields under a
 * LinearLayout root. inflate creates the tree and optionally attaches it, and bind checks the four
 * buttons in numeric order. If any button is absent, bind throws naming it, so a built binding
 * holds all four buttons.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class GenAlertdialogFourButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button verticalButton1;

  @NonNull
  public final Button verticalButton2;

  @NonNull
  public final Button verticalButton3;

  @NonNull
  public final Button verticalButton4;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null.
   */
  private GenAlertdialogFourButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull Button verticalButton1, @NonNull Button verticalButton2,
      @NonNull Button verticalButton3, @NonNull Button verticalButton4) {
    this.rootView = rootView;
    this.verticalButton1 = verticalButton1;
    this.verticalButton2 = verticalButton2;
    this.verticalButton3 = verticalButton3;
    this.verticalButton4 = verticalButton4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenAlertdialogFourButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the returned root is detached and the caller places it, for example
    // as a dialog's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenAlertdialogFourButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is added by the explicit addView, and only
    // when requested.
    View root = inflater.inflate(R.layout.gen_alertdialog_four_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenAlertdialogFourButtonsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each check sets id first, so a break leaves id naming the button that was not found.
    missingId: {
      id = R.id.verticalButton1;
      Button verticalButton1 = ViewBindings.findChildViewById(rootView, id);
      if (verticalButton1 == null) {
        break missingId;
      }

      id = R.id.verticalButton2;
      Button verticalButton2 = ViewBindings.findChildViewById(rootView, id);
      if (verticalButton2 == null) {
        break missingId;
      }

      id = R.id.verticalButton3;
      Button verticalButton3 = ViewBindings.findChildViewById(rootView, id);
      if (verticalButton3 == null) {
        break missingId;
      }

      id = R.id.verticalButton4;
      Button verticalButton4 = ViewBindings.findChildViewById(rootView, id);
      if (verticalButton4 == null) {
        break missingId;
      }

      // The root cast here requires a LinearLayout top view. Any other class throws
      // ClassCastException even after all four buttons are found.
      return new GenAlertdialogFourButtonsBinding((LinearLayout) rootView, verticalButton1,
          verticalButton2, verticalButton3, verticalButton4);
    }
    // If verticalButton2 and verticalButton4 are both absent, the error names verticalButton2, the
    // first failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
