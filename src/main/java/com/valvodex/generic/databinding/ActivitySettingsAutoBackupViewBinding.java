/*
 * Exposes the auto-backup settings view: a description, four interval buttons (off, daily, weekly,
 * monthly) and a warning label. inflate builds activity_settings_auto_backup_view and hands the
 * root to bind. bind checks six children by id and throws on the first one missing. The root is
 * held twice, as the private rootView and as the public foregroundView, and both point to the same
 * RelativeLayout.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivitySettingsAutoBackupViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionLabel;

  /**
   * The same object as the root returned by getRoot, not a separate child. Changes made through
   * either field affect the whole view.
   */
  @NonNull
  public final RelativeLayout foregroundView;

  @NonNull
  public final Button intervalDailyButton;

  @NonNull
  public final Button intervalMonthlyButton;

  @NonNull
  public final Button intervalOffButton;

  @NonNull
  public final Button intervalWeeklyButton;

  @NonNull
  public final TextView warningLabel;

  private ActivitySettingsAutoBackupViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionLabel, @NonNull RelativeLayout foregroundView,
      @NonNull Button intervalDailyButton, @NonNull Button intervalMonthlyButton,
      @NonNull Button intervalOffButton, @NonNull Button intervalWeeklyButton,
      @NonNull TextView warningLabel) {
    this.rootView = rootView;
    this.descriptionLabel = descriptionLabel;
    this.foregroundView = foregroundView;
    this.intervalDailyButton = intervalDailyButton;
    this.intervalMonthlyButton = intervalMonthlyButton;
    this.intervalOffButton = intervalOffButton;
    this.intervalWeeklyButton = intervalWeeklyButton;
    this.warningLabel = warningLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsAutoBackupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsAutoBackupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false applies the parent's layout params but keeps root as
    // the inflated view. The optional addView attaches it afterwards and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_settings_auto_backup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsAutoBackupViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so a break carries the first missing id to the message below. For
    // example, if intervalWeeklyButton is missing, the three buttons found earlier are dropped.
    missingId: {
      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      // Not looked up by id: the root itself serves as foregroundView, so this step cannot fail.
      // The cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout foregroundView = (RelativeLayout) rootView;

      id = R.id.intervalDailyButton;
      Button intervalDailyButton = ViewBindings.findChildViewById(rootView, id);
      if (intervalDailyButton == null) {
        break missingId;
      }

      id = R.id.intervalMonthlyButton;
      Button intervalMonthlyButton = ViewBindings.findChildViewById(rootView, id);
      if (intervalMonthlyButton == null) {
        break missingId;
      }

      id = R.id.intervalOffButton;
      Button intervalOffButton = ViewBindings.findChildViewById(rootView, id);
      if (intervalOffButton == null) {
        break missingId;
      }

      id = R.id.intervalWeeklyButton;
      Button intervalWeeklyButton = ViewBindings.findChildViewById(rootView, id);
      if (intervalWeeklyButton == null) {
        break missingId;
      }

      id = R.id.warningLabel;
      TextView warningLabel = ViewBindings.findChildViewById(rootView, id);
      if (warningLabel == null) {
        break missingId;
      }

      // rootView and foregroundView get the same object here.
      return new ActivitySettingsAutoBackupViewBinding((RelativeLayout) rootView, descriptionLabel,
          foregroundView, intervalDailyButton, intervalMonthlyButton, intervalOffButton,
          intervalWeeklyButton, warningLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
