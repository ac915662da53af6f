/*
 * Gives typed, non-null references to the views of one puzzle list row, so callers can reach them
 * without doing their own id lookups. Both inflate methods build the tree from the
 * activity_puzzles_list_item layout and pass its root to bind. bind finds eight required child
 * views by id and throws if any one is absent. The constructor is private, so bind is the only way
 * to get an instance, and every public field is set once it exists.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityPuzzlesListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bulletImage;

  @NonNull
  public final TextView bulletLabel;

  @NonNull
  public final TextView difficultyLabel;

  @NonNull
  public final ImageView nowSolvingImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView sizeLabel;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView timeLabel;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument here is null.
   */
  private ActivityPuzzlesListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bulletImage, @NonNull TextView bulletLabel,
      @NonNull TextView difficultyLabel, @NonNull ImageView nowSolvingImage,
      @NonNull ProgressBar progressBar, @NonNull TextView sizeLabel,
      @NonNull ImageView thumbnailImage, @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.bulletImage = bulletImage;
    this.bulletLabel = bulletLabel;
    this.difficultyLabel = difficultyLabel;
    this.nowSolvingImage = nowSolvingImage;
    this.progressBar = progressBar;
    this.sizeLabel = sizeLabel;
    this.thumbnailImage = thumbnailImage;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzlesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPuzzlesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching, so inflate returns the layout's own top
    // view rather than the parent, and bind receives the right tree. The parent, if given, still
    // supplies layout params. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_puzzles_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzlesListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out to the error path below. Because id is assigned before each
    // lookup, after a break it holds the first missing id. For example, if sizeLabel is absent,
    // the five views already found are dropped and the message ends with a name of the form
    // package:id/sizeLabel.
    missingId: {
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

      id = R.id.difficultyLabel;
      TextView difficultyLabel = ViewBindings.findChildViewById(rootView, id);
      if (difficultyLabel == null) {
        break missingId;
      }

      id = R.id.nowSolvingImage;
      ImageView nowSolvingImage = ViewBindings.findChildViewById(rootView, id);
      if (nowSolvingImage == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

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

      // The cast requires the layout's top view to be a RelativeLayout. Any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityPuzzlesListItemBinding((RelativeLayout) rootView, bulletImage, bulletLabel,
          difficultyLabel, nowSolvingImage, progressBar, sizeLabel, thumbnailImage, timeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
