/*
 * Wraps the backups list item layout, a RelativeLayout holding three TextViews for date, name and
 * size, so callers reach those views through final fields instead of repeated lookups. Either
 * inflate overload builds the view tree and hands it to bind. bind finds each required child by ID
 * and fails with a NullPointerException naming the first one absent. bind can also be called
 * directly on a view tree that already exists.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivitySettingsBackupsListItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView dateLabel;

    @NonNull
    public final TextView nameLabel;

    @NonNull
    public final TextView sizeLabel;

    /**
     * Private, so instances come only from bind, which checks every field for null before calling
     * this.
     */
    private ActivitySettingsBackupsListItemBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView dateLabel, @NonNull TextView nameLabel, @NonNull TextView sizeLabel) {
        this.rootView = rootView;
        this.dateLabel = dateLabel;
        this.nameLabel = nameLabel;
        this.sizeLabel = sizeLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static ActivitySettingsBackupsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBackupsListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false even when a parent is given, so the inflater returns the
        // inflated root itself rather than the parent, which is what bind needs; the parent still
        // supplies layout params, and attaching is left to the branch below.
        View root = inflater.inflate(R.layout.activity_settings_backups_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up dateLabel, nameLabel and sizeLabel in that order among rootView's descendants;
     * rootView must be a RelativeLayout or the cast in the return throws ClassCastException.
     */
    @NonNull
    public static ActivitySettingsBackupsListItemBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out to the exception below.
        int id;
        missingId: {
            id = R.id.dateLabel;
            TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
            if (dateLabel == null) {
                break missingId;
            }

            id = R.id.nameLabel;
            TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
            if (nameLabel == null) {
                break missingId;
            }

            id = R.id.sizeLabel;
            TextView sizeLabel = ViewBindings.findChildViewById(rootView, id);
            if (sizeLabel == null) {
                break missingId;
            }

            return new ActivitySettingsBackupsListItemBinding((RelativeLayout) rootView, dateLabel,
                    nameLabel, sizeLabel);
        }
        // getResourceName turns the numeric ID of the lookup that failed into its
        // "package:type/entry" name for the message; if dateLabel and sizeLabel are both absent,
        // only dateLabel is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
