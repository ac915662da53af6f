/*
 * Binds the swipe row, a SwipeMenuLayout whose two children are themselves bound: smContentView
 * through the list-item binding and smMenuView through the menu binding. bind finds each child and
 * binds it at once. It then wraps both nested bindings together with the root.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;
import com.valvodex.generic.SwipeMenuLayout;

public final class ActivityVolumesListSwipeItemBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final ActivityVolumesListItemBinding smContentView;

  @NonNull
  public final ActivityVolumesListItemMenuBinding smMenuView;

  private ActivityVolumesListSwipeItemBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull ActivityVolumesListItemBinding smContentView,
      @NonNull ActivityVolumesListItemMenuBinding smMenuView) {
    this.rootView = rootView;
    this.smContentView = smContentView;
    this.smMenuView = smMenuView;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVolumesListSwipeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumesListSwipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_volumes_list_swipe_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVolumesListSwipeItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.smContentView;
      View smContentView = ViewBindings.findChildViewById(rootView, id);
      if (smContentView == null) {
        break missingId;
      }
      // Content is bound before the menu is looked up. A content child missing, say, titleLabel
      // throws from the nested bind naming titleLabel, and smMenuView is never checked.
      ActivityVolumesListItemBinding binding_smContentView = ActivityVolumesListItemBinding.bind(smContentView);

      id = R.id.smMenuView;
      View smMenuView = ViewBindings.findChildViewById(rootView, id);
      if (smMenuView == null) {
        break missingId;
      }
      // A missing view inside the menu child is also reported by the nested bind, under that
      // view's own id rather than smMenuView.
      ActivityVolumesListItemMenuBinding binding_smMenuView = ActivityVolumesListItemMenuBinding.bind(smMenuView);

      // The root cast requires the layout's top view to be a SwipeMenuLayout. The nested bindings
      // keep their own roots, reachable through their getRoot.
      return new ActivityVolumesListSwipeItemBinding((SwipeMenuLayout) rootView,
          binding_smContentView, binding_smMenuView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
