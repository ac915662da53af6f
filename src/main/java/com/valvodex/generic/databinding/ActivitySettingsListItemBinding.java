/*
 * Wraps a settings list row: a RelativeLayout with a header TextView, a description TextView and
 * an enable Switch. inflate builds the tree and passes it to bind, which resolves the three
 * children by ID and returns a binding. If a child is absent, bind throws a NullPointerException
 * naming the first one missing. The same descriptionLabel and headerLabel IDs are looked up by the
 * submenu row binding, so each binding resolves them only inside the root it is given.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivitySettingsListItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView descriptionLabel;

    @NonNull
    public final Switch enabledSwitch;

    @NonNull
    public final TextView headerLabel;

    /**
     * Private; bind is the only caller, and only after all three lookups succeed.
     */
    private ActivitySettingsListItemBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView descriptionLabel, @NonNull Switch enabledSwitch,
            @NonNull TextView headerLabel) {
        this.rootView = rootView;
        this.descriptionLabel = descriptionLabel;
        this.enabledSwitch = enabledSwitch;
        this.headerLabel = headerLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated detached and added to parent only when attachToParent is true, so the
     * returned binding always wraps the layout root.
     */
    @NonNull
    public static ActivitySettingsListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is descriptionLabel, enabledSwitch, headerLabel; for example, if only
     * headerLabel is missing, both earlier lookups succeed and the message names headerLabel.
     */
    @NonNull
    public static ActivitySettingsListItemBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out to the exception below.
        int id;
        missingId: {
            id = R.id.descriptionLabel;
            TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
            if (descriptionLabel == null) {
                break missingId;
            }

            id = R.id.enabledSwitch;
            // findChildViewById is generic, so the result is taken as a Switch without a written
            // cast; a view of another type under this ID would throw ClassCastException on
            // assignment.
            Switch enabledSwitch = ViewBindings.findChildViewById(rootView, id);
            if (enabledSwitch == null) {
                break missingId;
            }

            id = R.id.headerLabel;
            TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
            if (headerLabel == null) {
                break missingId;
            }

            return new ActivitySettingsListItemBinding((RelativeLayout) rootView, descriptionLabel,
                    enabledSwitch, headerLabel);
        }
        // id still holds the ID of the lookup that failed, because each step assigns id before
        // searching.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
