/*
 * Wraps the settings list footer, a LinearLayout containing a single sync Button. inflate builds
 * the tree and passes it to bind. bind finds syncButton by ID and returns a binding holding it and
 * the root, or throws a NullPointerException naming the ID when it is missing.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivitySettingsListFooterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button syncButton;

    /**
     * Reached only from bind after syncButton was found, so both fields are non-null.
     */
    private ActivitySettingsListFooterBinding(@NonNull LinearLayout rootView,
            @NonNull Button syncButton) {
        this.rootView = rootView;
        this.syncButton = syncButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsListFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing a parent with attachToParent false still gives the root layout params from that
     * parent without adding it.
     */
    @NonNull
    public static ActivitySettingsListFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings_list_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a LinearLayout, or the cast in the return throws ClassCastException.
     */
    @NonNull
    public static ActivitySettingsListFooterBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out to the exception below.
        int id;
        missingId: {
            id = R.id.syncButton;
            Button syncButton = ViewBindings.findChildViewById(rootView, id);
            if (syncButton == null) {
                break missingId;
            }

            return new ActivitySettingsListFooterBinding((LinearLayout) rootView, syncButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
