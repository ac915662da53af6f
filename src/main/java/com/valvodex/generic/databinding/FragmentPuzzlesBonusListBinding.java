/*
 * Maps the fragment_puzzles_bonus_list layout onto typed, final view fields. inflate builds the
 * view tree from the layout, adds it to the parent only when asked, and hands the root to bind.
 * bind looks up eight required descendants by id and passes them, with the root, to the private
 * constructor. If any of them is absent, bind throws before an instance exists, so a built binding
 * never holds a null view. foregroundView is the root itself, cast, not a separate child.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class FragmentPuzzlesBonusListBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to LinearLayout, so a layout whose top view is
   * another class fails inside bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bubbleLabel;

  @NonNull
  public final TextView counterLabel;

  @NonNull
  public final TextView expireLabel;

  /**
   * Same object as rootView, because bind assigns it by casting the root rather than by an id
   * lookup.
   */
  @NonNull
  public final LinearLayout foregroundView;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ImageView headerView;

  @NonNull
  public final ListView listview;

  @NonNull
  public final TextView refreshBadge;

  @NonNull
  public final ImageButton refreshButton;

  private FragmentPuzzlesBonusListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bubbleLabel, @NonNull TextView counterLabel, @NonNull TextView expireLabel,
      @NonNull LinearLayout foregroundView, @NonNull RelativeLayout header,
      @NonNull ImageView headerView, @NonNull ListView listview, @NonNull TextView refreshBadge,
      @NonNull ImageButton refreshButton) {
    this.rootView = rootView;
    this.bubbleLabel = bubbleLabel;
    this.counterLabel = counterLabel;
    this.expireLabel = expireLabel;
    this.foregroundView = foregroundView;
    this.header = header;
    this.headerView = headerView;
    this.listview = listview;
    this.refreshBadge = refreshBadge;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPuzzlesBonusListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no layout params from any container and leaves it detached; the
    // caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPuzzlesBonusListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to that parent
    // without adding the root. The explicit addView below then attaches it once, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_puzzles_bonus_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPuzzlesBonusListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.bubbleLabel;
      TextView bubbleLabel = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLabel == null) {
        break missingId;
      }

      id = R.id.counterLabel;
      TextView counterLabel = ViewBindings.findChildViewById(rootView, id);
      if (counterLabel == null) {
        break missingId;
      }

      id = R.id.expireLabel;
      TextView expireLabel = ViewBindings.findChildViewById(rootView, id);
      if (expireLabel == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root's own id cannot be found that
      // way. The root is taken by cast instead, and a non-LinearLayout root throws
      // ClassCastException here.
      LinearLayout foregroundView = (LinearLayout) rootView;

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.headerView;
      ImageView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      id = R.id.refreshBadge;
      TextView refreshBadge = ViewBindings.findChildViewById(rootView, id);
      if (refreshBadge == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      return new FragmentPuzzlesBonusListBinding((LinearLayout) rootView, bubbleLabel, counterLabel,
          expireLabel, foregroundView, header, headerView, listview, refreshBadge, refreshButton);
    }
    // id still holds the lookup that failed first, in source order. For example, with both
    // refreshBadge and refreshButton absent, the refreshBadge check runs first and the message
    // names it. getResourceName turns the int into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
