/*
 * Gives typed access to the activity_puzzles_grid_item layout, whose root is a ConstraintLayout,
 * and to ten required descendants: labels, images, plain Views and a ProgressBar. Either inflate
 * overload inflates the layout and calls bind, which resolves the descendants one by one in the
 * constructor's order and stops at the first one absent. The root is also exposed as
 * relativeLayout3, so that field and getRoot return the same object.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityPuzzlesGridItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bulletBackground;

  @NonNull
  public final ImageView bulletImage;

  @NonNull
  public final TextView bulletLabel;

  @NonNull
  public final View cellBackground;

  @NonNull
  public final TextView difficultyLabel;

  /**
   * Typed only as View, so bind accepts any view class under this ID; code that needs image
   * methods has to cast it.
   */
  @NonNull
  public final View nowSolvingImage;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Refers to the same ConstraintLayout as rootView, not a child. bind sets it by casting the
   * root, with no ID lookup.
   */
  @NonNull
  public final ConstraintLayout relativeLayout3;

  @NonNull
  public final TextView sizeLabel;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView timeLabel;

  private ActivityPuzzlesGridItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bulletBackground, @NonNull ImageView bulletImage, @NonNull TextView bulletLabel,
      @NonNull View cellBackground, @NonNull TextView difficultyLabel, @NonNull View nowSolvingImage,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout relativeLayout3,
      @NonNull TextView sizeLabel, @NonNull ImageView thumbnailImage, @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.bulletBackground = bulletBackground;
    this.bulletImage = bulletImage;
    this.bulletLabel = bulletLabel;
    this.cellBackground = cellBackground;
    this.difficultyLabel = difficultyLabel;
    this.nowSolvingImage = nowSolvingImage;
    this.progressBar = progressBar;
    this.relativeLayout3 = relativeLayout3;
    this.sizeLabel = sizeLabel;
    this.thumbnailImage = thumbnailImage;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzlesGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPuzzlesGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, with parent used only for layout params. With
    // attachToRoot set to true the inflater would return the parent, and bind would then cast and
    // search the wrong view.
    View root = inflater.inflate(R.layout.activity_puzzles_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzlesGridItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so when a lookup returns null and breaks out, the
    // shared code below reports that view. For example, with bulletImage present but bulletLabel
    // absent, the message ends in "id/bulletLabel" and no later view is searched.
    missingId: {
      id = R.id.bulletBackground;
      View bulletBackground = ViewBindings.findChildViewById(rootView, id);
      if (bulletBackground == null) {
        break missingId;
      }

      id = R.id.bulletImage;
      ImageView bulletImage = ViewBindings.findChildViewById(rootView, id);
      if (bulletImage == null) {
        break missingId;
      }

      id = R.id.bulletLabel;
      TextView bulletLabel = ViewBindings.findChildViewById(rootView, id);
      if (bulletLabel == null) {
        break missingId;
      }

      id = R.id.cellBackground;
      View cellBackground = ViewBindings.findChildViewById(rootView, id);
      if (cellBackground == null) {
        break missingId;
      }

      id = R.id.difficultyLabel;
      TextView difficultyLabel = ViewBindings.findChildViewById(rootView, id);
      if (difficultyLabel == null) {
        break missingId;
      }

      id = R.id.nowSolvingImage;
      View nowSolvingImage = ViewBindings.findChildViewById(rootView, id);
      if (nowSolvingImage == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is taken as is, with no lookup, because findChildViewById searches only the
      // root's children and their descendants and would not return the root itself. This step sets
      // no id and cannot fail, apart from the cast when the root is not a ConstraintLayout.
      ConstraintLayout relativeLayout3 = (ConstraintLayout) rootView;

      id = R.id.sizeLabel;
      TextView sizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (sizeLabel == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      return new ActivityPuzzlesGridItemBinding((ConstraintLayout) rootView, bulletBackground,
          bulletImage, bulletLabel, cellBackground, difficultyLabel, nowSolvingImage, progressBar,
          relativeLayout3, sizeLabel, thumbnailImage, timeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
