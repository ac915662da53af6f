/*
 * Maps the fragment_volumes_list layout onto typed, final view fields. inflate creates the tree,
 * optionally attaches it to a parent, and passes the root to bind. bind finds nine required
 * descendants by id, in order, and throws naming the first one that is absent. Only after all of
 * them are found does it build the binding, keeping the root LinearLayout for getRoot. Unlike the
 * other layouts, the root here is not also exposed as a foreground field.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;
import com.valvodex.generic.SwipeMenuRecyclerView;

public final class FragmentVolumesListBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is cast to LinearLayout only when the constructor is called, so a root
   * of another class throws after all lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView counterLabel;

  @NonNull
  public final ImageButton customButton;

  /**
   * Looked up under the id filter_badge, not filterBadge, so renaming the id in the layout breaks
   * bind even though the field name matches the other camelCase ids.
   */
  @NonNull
  public final TextView filterBadge;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final RelativeLayout header;

  /**
   * The app's own SwipeMenuRecyclerView class. A view under this id of another class fails at the
   * typed assignment in bind.
   */
  @NonNull
  public final SwipeMenuRecyclerView listview;

  @NonNull
  public final LinearLayout separator;

  @NonNull
  public final ImageButton sortButton;

  @NonNull
  public final SwipeRefreshLayout swiper;

  private FragmentVolumesListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView counterLabel, @NonNull ImageButton customButton,
      @NonNull TextView filterBadge, @NonNull ImageButton filterButton,
      @NonNull RelativeLayout header, @NonNull SwipeMenuRecyclerView listview,
      @NonNull LinearLayout separator, @NonNull ImageButton sortButton,
      @NonNull SwipeRefreshLayout swiper) {
    this.rootView = rootView;
    this.counterLabel = counterLabel;
    this.customButton = customButton;
    this.filterBadge = filterBadge;
    this.filterButton = filterButton;
    this.header = header;
    this.listview = listview;
    this.separator = separator;
    this.sortButton = sortButton;
    this.swiper = swiper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVolumesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached root with no parent layout params. The caller is responsible for placing it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVolumesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the add happens below and only when
    // attachToParent is true, so the root is added at most once.
    View root = inflater.inflate(R.layout.fragment_volumes_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVolumesListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // id is updated before every lookup, so a break leaves it pointing at the missing view.
    missingId: {
      id = R.id.counterLabel;
      TextView counterLabel = ViewBindings.findChildViewById(rootView, id);
      if (counterLabel == null) {
        break missingId;
      }

      id = R.id.customButton;
      ImageButton customButton = ViewBindings.findChildViewById(rootView, id);
      if (customButton == null) {
        break missingId;
      }

      // The resource id uses an underscore, unlike the neighbouring camelCase ids, while the field
      // is filterBadge.
      id = R.id.filter_badge;
      TextView filterBadge = ViewBindings.findChildViewById(rootView, id);
      if (filterBadge == null) {
        break missingId;
      }

      id = R.id.filterButton;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.listview;
      SwipeMenuRecyclerView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      id = R.id.separator;
      LinearLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.sortButton;
      ImageButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.swiper;
      SwipeRefreshLayout swiper = ViewBindings.findChildViewById(rootView, id);
      if (swiper == null) {
        break missingId;
      }

      return new FragmentVolumesListBinding((LinearLayout) rootView, counterLabel, customButton,
          filterBadge, filterButton, header, listview, separator, sortButton, swiper);
    }
    // Reports the first failed lookup in order. With sortButton and swiper both absent, sortButton
    // is named, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
