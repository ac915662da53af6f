/*
 * Wraps the dark-mode settings view: a RelativeLayout root with three mode buttons (auto, off, on)
 * and a date TextView. inflate creates the tree and passes it to bind, which finds the four
 * children by ID in a fixed order. bind stops at the first missing child with a
 * NullPointerException naming it. foregroundView is not looked up by ID; it is the root itself, so
 * getRoot() and foregroundView return the same object.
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

@SuppressWarnings("ALL")
public final class ActivitySettingsDarkmodeViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button darkmodeAutoButton;

    @NonNull
    public final Button darkmodeOffButton;

    @NonNull
    public final Button darkmodeOnButton;

    @NonNull
    public final TextView dateLabel;

    /**
     * Same instance as rootView, exposed under a second name.
     */
    @NonNull
    public final RelativeLayout foregroundView;

    private ActivitySettingsDarkmodeViewBinding(@NonNull RelativeLayout rootView,
            @NonNull Button darkmodeAutoButton, @NonNull Button darkmodeOffButton,
            @NonNull Button darkmodeOnButton, @NonNull TextView dateLabel,
            @NonNull RelativeLayout foregroundView) {
        this.rootView = rootView;
        this.darkmodeAutoButton = darkmodeAutoButton;
        this.darkmodeOffButton = darkmodeOffButton;
        this.darkmodeOnButton = darkmodeOnButton;
        this.dateLabel = dateLabel;
        this.foregroundView = foregroundView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsDarkmodeViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true a parent must be passed, since the root is added to it with
     * addView.
     */
    @NonNull
    public static ActivitySettingsDarkmodeViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the inflater return the layout root instead of
        // parent, which is what bind expects.
        View root = inflater.inflate(R.layout.activity_settings_darkmode_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is auto, off, on, then dateLabel; the exception reports only the first absent
     * view in that order, so with darkmodeOnButton and dateLabel both missing the message names
     * darkmodeOnButton.
     */
    @NonNull
    public static ActivitySettingsDarkmodeViewBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out to the exception below.
        int id;
        missingId: {
            id = R.id.darkmodeAutoButton;
            Button darkmodeAutoButton = ViewBindings.findChildViewById(rootView, id);
            if (darkmodeAutoButton == null) {
                break missingId;
            }

            id = R.id.darkmodeOffButton;
            Button darkmodeOffButton = ViewBindings.findChildViewById(rootView, id);
            if (darkmodeOffButton == null) {
                break missingId;
            }

            id = R.id.darkmodeOnButton;
            Button darkmodeOnButton = ViewBindings.findChildViewById(rootView, id);
            if (darkmodeOnButton == null) {
                break missingId;
            }

            id = R.id.dateLabel;
            TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
            if (dateLabel == null) {
                break missingId;
            }

            // No ID check is made because this is the root itself; the cast throws
            // ClassCastException if the root is not a RelativeLayout.
            RelativeLayout foregroundView = (RelativeLayout) rootView;

            return new ActivitySettingsDarkmodeViewBinding((RelativeLayout) rootView,
                    darkmodeAutoButton, darkmodeOffButton, darkmodeOnButton, dateLabel,
                    foregroundView);
        }
        // getResourceName converts the saved ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
