/*
 * Wraps the settings list screen, a LinearLayout root holding a ListView. inflate builds the tree
 * and hands it to bind. bind takes the root as foregroundView and then looks up listview by ID,
 * throwing a NullPointerException with the ID's name if it is absent.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivitySettingsListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The root LinearLayout itself, so it is the same object getRoot() returns.
     */
    @NonNull
    public final LinearLayout foregroundView;

    @NonNull
    public final ListView listview;

    private ActivitySettingsListBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout foregroundView, @NonNull ListView listview) {
        this.rootView = rootView;
        this.foregroundView = foregroundView;
        this.listview = listview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the layout's root; attaching, when asked,
        // happens in the next step.
        View root = inflater.inflate(R.layout.activity_settings_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsListBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out to the exception below.
        int id;
        missingId: {
            // Cast before any lookup, so a root that is not a LinearLayout fails with
            // ClassCastException before listview is even searched.
            LinearLayout foregroundView = (LinearLayout) rootView;

            id = R.id.listview;
            ListView listview = ViewBindings.findChildViewById(rootView, id);
            if (listview == null) {
                break missingId;
            }

            return new ActivitySettingsListBinding((LinearLayout) rootView, foregroundView, listview);
        }
        // Only listview can reach here, since it is the one ID lookup in the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
