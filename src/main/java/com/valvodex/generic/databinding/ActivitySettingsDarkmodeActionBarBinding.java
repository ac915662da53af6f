/*
 * Wraps the dark-mode action bar layout, a RelativeLayout with one required back Button. inflate
 * builds the tree and passes it to bind, which looks up backButton by ID and either returns a
 * binding holding it or throws a NullPointerException naming the missing ID.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivitySettingsDarkmodeActionBarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button backButton;

    /**
     * Only bind calls this, after backButton has been found, so the field is never null.
     */
    private ActivitySettingsDarkmodeActionBarBinding(@NonNull RelativeLayout rootView,
            @NonNull Button backButton) {
        this.rootView = rootView;
        this.backButton = backButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsDarkmodeActionBarBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches (third argument false), so it returns the layout's own root,
     * which bind needs; when attachToParent is true the root is added to parent afterwards.
     */
    @NonNull
    public static ActivitySettingsDarkmodeActionBarBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings_darkmode_action_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root that has no backButton child, or that is not a RelativeLayout, cannot produce a
     * binding.
     */
    @NonNull
    public static ActivitySettingsDarkmodeActionBarBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out to the exception below.
        int id;
        missingId: {
            id = R.id.backButton;
            Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            return new ActivitySettingsDarkmodeActionBarBinding((RelativeLayout) rootView,
                    backButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
