/*
 * Binds the backup settings screen: buttons and labels for backing up, auto-backup and account
 * management, two progress bars, timestamp labels and an embedded accounts section. inflate builds
 * activity_settings_backup_view, then bind resolves twelve children by id. The accounts child is
 * wrapped in its own ActivityManageAccountsFragmentBinding, so this binding nests another one.
 * foregroundView and the private rootView are the same RelativeLayout. A missing child stops bind
 * with a NullPointerException naming the first id not found.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivitySettingsBackupViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button autoBackupButton;

  @NonNull
  public final TextView autoBackupLabel;

  @NonNull
  public final Button backupButton;

  @NonNull
  public final TextView backupLabel;

  /**
   * The root itself, shared with rootView, rather than a child view.
   */
  @NonNull
  public final RelativeLayout foregroundView;

  @NonNull
  public final ProgressBar lastBackupIndicatorView;

  @NonNull
  public final TextView lastBackupLabel;

  @NonNull
  public final TextView lastBackupTimeLabel;

  /**
   * A nested binding over the included accounts section. Reach that section's views through this
   * field, not through direct lookups on this root.
   */
  @NonNull
  public final ActivityManageAccountsFragmentBinding manageAccountsLayout;

  @NonNull
  public final Button manageButton;

  @NonNull
  public final ProgressBar manageIndicatorView;

  @NonNull
  public final TextView manageLabel;

  @NonNull
  public final TextView warningLabel;

  private ActivitySettingsBackupViewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button autoBackupButton, @NonNull TextView autoBackupLabel,
      @NonNull Button backupButton, @NonNull TextView backupLabel,
      @NonNull RelativeLayout foregroundView, @NonNull ProgressBar lastBackupIndicatorView,
      @NonNull TextView lastBackupLabel, @NonNull TextView lastBackupTimeLabel,
      @NonNull ActivityManageAccountsFragmentBinding manageAccountsLayout,
      @NonNull Button manageButton, @NonNull ProgressBar manageIndicatorView,
      @NonNull TextView manageLabel, @NonNull TextView warningLabel) {
    this.rootView = rootView;
    this.autoBackupButton = autoBackupButton;
    this.autoBackupLabel = autoBackupLabel;
    this.backupButton = backupButton;
    this.backupLabel = backupLabel;
    this.foregroundView = foregroundView;
    this.lastBackupIndicatorView = lastBackupIndicatorView;
    this.lastBackupLabel = lastBackupLabel;
    this.lastBackupTimeLabel = lastBackupTimeLabel;
    this.manageAccountsLayout = manageAccountsLayout;
    this.manageButton = manageButton;
    this.manageIndicatorView = manageIndicatorView;
    this.manageLabel = manageLabel;
    this.warningLabel = warningLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBackupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBackupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that root is the layout's top view; parent only lends layout params
    // unless attachToParent requests addView, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings_backup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBackupViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, and id is reassigned before each one. After a break, id
    // therefore holds the first missing child, whose resource name goes into the exception message
    // below.
    missingId: {
      id = R.id.autoBackupButton;
      Button autoBackupButton = ViewBindings.findChildViewById(rootView, id);
      if (autoBackupButton == null) {
        break missingId;
      }

      id = R.id.autoBackupLabel;
      TextView autoBackupLabel = ViewBindings.findChildViewById(rootView, id);
      if (autoBackupLabel == null) {
        break missingId;
      }

      id = R.id.backupButton;
      Button backupButton = ViewBindings.findChildViewById(rootView, id);
      if (backupButton == null) {
        break missingId;
      }

      id = R.id.backupLabel;
      TextView backupLabel = ViewBindings.findChildViewById(rootView, id);
      if (backupLabel == null) {
        break missingId;
      }

      // Taken from the root instead of a lookup, so it cannot trigger the missing-view error. It
      // throws ClassCastException instead if the root is not a RelativeLayout.
      RelativeLayout foregroundView = (RelativeLayout) rootView;

      id = R.id.lastBackupIndicatorView;
      ProgressBar lastBackupIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (lastBackupIndicatorView == null) {
        break missingId;
      }

      id = R.id.lastBackupLabel;
      TextView lastBackupLabel = ViewBindings.findChildViewById(rootView, id);
      if (lastBackupLabel == null) {
        break missingId;
      }

      id = R.id.lastBackupTimeLabel;
      TextView lastBackupTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (lastBackupTimeLabel == null) {
        break missingId;
      }

      id = R.id.manageAccountsLayout;
      // Fetched as a plain View because only its presence is checked here. Its typed children are
      // handled by the nested binding below.
      View manageAccountsLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountsLayout == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. Anything it throws escapes before
      // manageButton and the later views are checked.
      ActivityManageAccountsFragmentBinding binding_manageAccountsLayout = ActivityManageAccountsFragmentBinding.bind(manageAccountsLayout);

      id = R.id.manageButton;
      Button manageButton = ViewBindings.findChildViewById(rootView, id);
      if (manageButton == null) {
        break missingId;
      }

      id = R.id.manageIndicatorView;
      ProgressBar manageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (manageIndicatorView == null) {
        break missingId;
      }

      id = R.id.manageLabel;
      TextView manageLabel = ViewBindings.findChildViewById(rootView, id);
      if (manageLabel == null) {
        break missingId;
      }

      id = R.id.warningLabel;
      TextView warningLabel = ViewBindings.findChildViewById(rootView, id);
      if (warningLabel == null) {
        break missingId;
      }

      // The nested binding is stored, not the raw view found for manageAccountsLayout; its root is
      // that view.
      return new ActivitySettingsBackupViewBinding((RelativeLayout) rootView, autoBackupButton,
          autoBackupLabel, backupButton, backupLabel, foregroundView, lastBackupIndicatorView,
          lastBackupLabel, lastBackupTimeLabel, binding_manageAccountsLayout, manageButton,
          manageIndicatorView, manageLabel, warningLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
