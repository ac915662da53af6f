/*
 * Binds the backups list screen: a description label, a ListView and a label for when no backups
 * exist. inflate builds activity_settings_backups_list and calls bind. bind resolves three
 * children by id and throws if one is missing. As in the other settings bindings, foregroundView
 * is the root RelativeLayout itself, so getRoot and foregroundView return one object.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivitySettingsBackupsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView backupListDescriptionLabel;

  /**
   * The same RelativeLayout as rootView; it is not found by id.
   */
  @NonNull
  public final RelativeLayout foregroundView;

  @NonNull
  public final ListView listview;

  @NonNull
  public final TextView noBackupsLabel;

  private ActivitySettingsBackupsListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView backupListDescriptionLabel, @NonNull RelativeLayout foregroundView,
      @NonNull ListView listview, @NonNull TextView noBackupsLabel) {
    this.rootView = rootView;
    this.backupListDescriptionLabel = backupListDescriptionLabel;
    this.foregroundView = foregroundView;
    this.listview = listview;
    this.noBackupsLabel = noBackupsLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBackupsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBackupsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the list layout itself. Attaching happens
    // afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings_backups_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBackupsListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup. A break therefore reports the first absent view; for example,
    // a missing listview gives a message ending in id/listview.
    missingId: {
      id = R.id.backupListDescriptionLabel;
      TextView backupListDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (backupListDescriptionLabel == null) {
        break missingId;
      }

      // Derived from the root, so it cannot be missing. A root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout foregroundView = (RelativeLayout) rootView;

      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      id = R.id.noBackupsLabel;
      TextView noBackupsLabel = ViewBindings.findChildViewById(rootView, id);
      if (noBackupsLabel == null) {
        break missingId;
      }

      // Both the first and third arguments are the root.
      return new ActivitySettingsBackupsListBinding((RelativeLayout) rootView,
          backupListDescriptionLabel, foregroundView, listview, noBackupsLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
