/*
 * Gives typed access to the activity_puzzles_list_bonus_item layout: a RelativeLayout root and
 * fifteen required descendants, among them eight plain Views named expireView1 to expireView8.
 * Either inflate overload inflates the layout and passes the root to bind, which looks up the
 * descendants in the constructor's order. bind gives up at the first absent descendant and names
 * it in a NullPointerException. No instance exists unless every lookup succeeded, so none of its
 * fields is null.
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

public final class ActivityPuzzlesListBonusItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView difficultyLabel;

  @NonNull
  public final TextView expireLabel;

  /**
   * Typed only as View, as are expireView2 to expireView8, so bind accepts any view class for
   * these IDs and only View methods are available without a cast.
   */
  @NonNull
  public final View expireView1;

  @NonNull
  public final View expireView2;

  @NonNull
  public final View expireView3;

  @NonNull
  public final View expireView4;

  @NonNull
  public final View expireView5;

  @NonNull
  public final View expireView6;

  @NonNull
  public final View expireView7;

  @NonNull
  public final View expireView8;

  /**
   * Declared as ImageView here, unlike the grid item binding, which types its nowSolvingImage as
   * View. bind therefore throws ClassCastException if the view under this ID is of another class.
   */
  @NonNull
  public final ImageView nowSolvingImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final TextView variantLabel;

  private ActivityPuzzlesListBonusItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView difficultyLabel, @NonNull TextView expireLabel, @NonNull View expireView1,
      @NonNull View expireView2, @NonNull View expireView3, @NonNull View expireView4,
      @NonNull View expireView5, @NonNull View expireView6, @NonNull View expireView7,
      @NonNull View expireView8, @NonNull ImageView nowSolvingImage,
      @NonNull ProgressBar progressBar, @NonNull ImageView thumbnailImage,
      @NonNull TextView timeLabel, @NonNull TextView variantLabel) {
    this.rootView = rootView;
    this.difficultyLabel = difficultyLabel;
    this.expireLabel = expireLabel;
    this.expireView1 = expireView1;
    this.expireView2 = expireView2;
    this.expireView3 = expireView3;
    this.expireView4 = expireView4;
    this.expireView5 = expireView5;
    this.expireView6 = expireView6;
    this.expireView7 = expireView7;
    this.expireView8 = expireView8;
    this.nowSolvingImage = nowSolvingImage;
    this.progressBar = progressBar;
    this.thumbnailImage = thumbnailImage;
    this.timeLabel = timeLabel;
    this.variantLabel = variantLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzlesListBonusItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not create layout params from the root's XML layout
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPuzzlesListBonusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when attachToParent is true, because attaching here
    // would make the inflater return parent and bind would look for the fifteen views under the
    // wrong root. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_puzzles_list_bonus_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzlesListBonusItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups share one failure path: id is set before each, and a null result jumps past the
    // return to the throw. For instance, if expireView1 to expireView4 exist but expireView5 does
    // not, the lookups stop there, later views such as nowSolvingImage are never searched, and the
    // message ends in "id/expireView5".
    missingId: {
      id = R.id.difficultyLabel;
      TextView difficultyLabel = ViewBindings.findChildViewById(rootView, id);
      if (difficultyLabel == null) {
        break missingId;
      }

      id = R.id.expireLabel;
      TextView expireLabel = ViewBindings.findChildViewById(rootView, id);
      if (expireLabel == null) {
        break missingId;
      }

      id = R.id.expireView1;
      View expireView1 = ViewBindings.findChildViewById(rootView, id);
      if (expireView1 == null) {
        break missingId;
      }

      id = R.id.expireView2;
      View expireView2 = ViewBindings.findChildViewById(rootView, id);
      if (expireView2 == null) {
        break missingId;
      }

      id = R.id.expireView3;
      View expireView3 = ViewBindings.findChildViewById(rootView, id);
      if (expireView3 == null) {
        break missingId;
      }

      id = R.id.expireView4;
      View expireView4 = ViewBindings.findChildViewById(rootView, id);
      if (expireView4 == null) {
        break missingId;
      }

      id = R.id.expireView5;
      View expireView5 = ViewBindings.findChildViewById(rootView, id);
      if (expireView5 == null) {
        break missingId;
      }

      id = R.id.expireView6;
      View expireView6 = ViewBindings.findChildViewById(rootView, id);
      if (expireView6 == null) {
        break missingId;
      }

      id = R.id.expireView7;
      View expireView7 = ViewBindings.findChildViewById(rootView, id);
      if (expireView7 == null) {
        break missingId;
      }

      id = R.id.expireView8;
      View expireView8 = ViewBindings.findChildViewById(rootView, id);
      if (expireView8 == null) {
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

      id = R.id.variantLabel;
      TextView variantLabel = ViewBindings.findChildViewById(rootView, id);
      if (variantLabel == null) {
        break missingId;
      }

      return new ActivityPuzzlesListBonusItemBinding((RelativeLayout) rootView, difficultyLabel,
          expireLabel, expireView1, expireView2, expireView3, expireView4, expireView5, expireView6,
          expireView7, expireView8, nowSolvingImage, progressBar, thumbnailImage, timeLabel,
          variantLabel);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // shows the ID as written in the layout rather than an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
