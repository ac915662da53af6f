/*
 * Binds the sort panel layout: a RelativeLayout root holding a content container, a top delimiter,
 * a ListView and a sort title. bind requires all four children. Unlike the other fields, view is
 * filled from the root itself rather than from a lookup.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityVolumesSortBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final FrameLayout delimiterTop;

  @NonNull
  public final ListView listview;

  @NonNull
  public final TextView sortTitle;

  /**
   * Refers to the same object that getRoot returns, because bind assigns it from rootView rather
   * than looking it up.
   */
  @NonNull
  public final RelativeLayout view;

  private ActivityVolumesSortBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull FrameLayout delimiterTop,
      @NonNull ListView listview, @NonNull TextView sortTitle, @NonNull RelativeLayout view) {
    this.rootView = rootView;
    this.content = content;
    this.delimiterTop = delimiterTop;
    this.listview = listview;
    this.sortTitle = sortTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVolumesSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumesSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_volumes_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Four children are searched for in the order content, delimiter_top, listview, sort_title. A
   * panel lacking only sort_title leaves the block with id set to R.id.sort_title.
   */
  @NonNull
  public static ActivityVolumesSortBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.delimiter_top;
      FrameLayout delimiterTop = ViewBindings.findChildViewById(rootView, id);
      if (delimiterTop == null) {
        break missingId;
      }

      // Here the listview id is bound as a ListView, while the filter section binds a RecyclerView
      // under the same id name. Each binding casts to its own declared type, so a mismatched view
      // throws ClassCastException at this assignment.
      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      id = R.id.sort_title;
      TextView sortTitle = ViewBindings.findChildViewById(rootView, id);
      if (sortTitle == null) {
        break missingId;
      }

      // The cast happens before the constructor call, so a root that is not a RelativeLayout
      // throws ClassCastException at this line. view and the root passed below are the same
      // object.
      RelativeLayout view = (RelativeLayout) rootView;

      return new ActivityVolumesSortBinding((RelativeLayout) rootView, content, delimiterTop,
          listview, sortTitle, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
