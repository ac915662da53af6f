/*
 * Maps the fragment_puzzles_list layout onto typed, final view fields. inflate creates the tree,
 * optionally attaches it to a parent, and passes the root to bind. bind checks fifteen descendants
 * by id, one after another, and stops at the first that is absent. The root LinearLayout doubles
 * as foregroundView. Once constructed, every field refers to a view inside the same inflated tree,
 * so the binding lives exactly as long as that tree is in use.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public final class FragmentPuzzlesListBinding implements ViewBinding {
  /**
   * Returned by getRoot, and also stored as foregroundView. Both fields hold one object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout foregroundView;

  /**
   * Typed as the in.srain.cube.views grid, not the platform GridView. A layout that puts a plain
   * GridView under this id would fail the typed assignment in bind.
   */
  @NonNull
  public final GridViewWithHeaderAndFooter gridview;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ListView listview;

  @NonNull
  public final ImageView newBulletImage;

  @NonNull
  public final TextView newCounterLabel;

  @NonNull
  public final TextView newLabel;

  @NonNull
  public final ProgressBar refreshSpinner;

  @NonNull
  public final ImageView savedBulletImage;

  @NonNull
  public final TextView savedCounterLabel;

  @NonNull
  public final TextView savedLabel;

  @NonNull
  public final ImageView solvedBulletImage;

  @NonNull
  public final TextView solvedCounterLabel;

  @NonNull
  public final TextView solvedLabel;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView titleLabel;

  private FragmentPuzzlesListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout foregroundView, @NonNull GridViewWithHeaderAndFooter gridview,
      @NonNull RelativeLayout header, @NonNull ListView listview, @NonNull ImageView newBulletImage,
      @NonNull TextView newCounterLabel, @NonNull TextView newLabel,
      @NonNull ProgressBar refreshSpinner, @NonNull ImageView savedBulletImage,
      @NonNull TextView savedCounterLabel, @NonNull TextView savedLabel,
      @NonNull ImageView solvedBulletImage, @NonNull TextView solvedCounterLabel,
      @NonNull TextView solvedLabel, @NonNull ImageView thumbnailImage,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.foregroundView = foregroundView;
    this.gridview = gridview;
    this.header = header;
    this.listview = listview;
    this.newBulletImage = newBulletImage;
    this.newCounterLabel = newCounterLabel;
    this.newLabel = newLabel;
    this.refreshSpinner = refreshSpinner;
    this.savedBulletImage = savedBulletImage;
    this.savedCounterLabel = savedCounterLabel;
    this.savedLabel = savedLabel;
    this.solvedBulletImage = solvedBulletImage;
    this.solvedCounterLabel = solvedCounterLabel;
    this.solvedLabel = solvedLabel;
    this.thumbnailImage = thumbnailImage;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPuzzlesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, so the root is neither attached nor given parent-specific
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPuzzlesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout params; attaching is
    // left to the addView step, so the root is added at most once.
    View root = inflater.inflate(R.layout.fragment_puzzles_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPuzzlesListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each step sets id before its lookup, so when a check breaks out, id names exactly the view
    // that was missing.
    missingId: {
      // This cast runs before any lookup. A root that is not a LinearLayout therefore throws
      // ClassCastException before any missing-view check, and findChildViewById could not match
      // the root itself anyway, since it searches only descendants.
      LinearLayout foregroundView = (LinearLayout) rootView;

      id = R.id.gridview;
      // findChildViewById returns a generic view type inferred from the variable, so a view with
      // this id but of another class fails at this assignment rather than returning null.
      GridViewWithHeaderAndFooter gridview = ViewBindings.findChildViewById(rootView, id);
      if (gridview == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      id = R.id.newBulletImage;
      ImageView newBulletImage = ViewBindings.findChildViewById(rootView, id);
      if (newBulletImage == null) {
        break missingId;
      }

      id = R.id.newCounterLabel;
      TextView newCounterLabel = ViewBindings.findChildViewById(rootView, id);
      if (newCounterLabel == null) {
        break missingId;
      }

      id = R.id.newLabel;
      TextView newLabel = ViewBindings.findChildViewById(rootView, id);
      if (newLabel == null) {
        break missingId;
      }

      id = R.id.refreshSpinner;
      ProgressBar refreshSpinner = ViewBindings.findChildViewById(rootView, id);
      if (refreshSpinner == null) {
        break missingId;
      }

      id = R.id.savedBulletImage;
      ImageView savedBulletImage = ViewBindings.findChildViewById(rootView, id);
      if (savedBulletImage == null) {
        break missingId;
      }

      id = R.id.savedCounterLabel;
      TextView savedCounterLabel = ViewBindings.findChildViewById(rootView, id);
      if (savedCounterLabel == null) {
        break missingId;
      }

      id = R.id.savedLabel;
      TextView savedLabel = ViewBindings.findChildViewById(rootView, id);
      if (savedLabel == null) {
        break missingId;
      }

      id = R.id.solvedBulletImage;
      ImageView solvedBulletImage = ViewBindings.findChildViewById(rootView, id);
      if (solvedBulletImage == null) {
        break missingId;
      }

      id = R.id.solvedCounterLabel;
      TextView solvedCounterLabel = ViewBindings.findChildViewById(rootView, id);
      if (solvedCounterLabel == null) {
        break missingId;
      }

      id = R.id.solvedLabel;
      TextView solvedLabel = ViewBindings.findChildViewById(rootView, id);
      if (solvedLabel == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. rootView is cast again for the root field
      // and is the same object as foregroundView.
      return new FragmentPuzzlesListBinding((LinearLayout) rootView, foregroundView, gridview,
          header, listview, newBulletImage, newCounterLabel, newLabel, refreshSpinner,
          savedBulletImage, savedCounterLabel, savedLabel, solvedBulletImage, solvedCounterLabel,
          solvedLabel, thumbnailImage, titleLabel);
    }
    // The message uses the full resource name of the first failed id. If newLabel and titleLabel
    // are both absent, newLabel is checked earlier, so it is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
