/*
 * Wraps a settings row that opens a submenu: a RelativeLayout with an arrow ImageView and header,
 * description and submenu TextViews. inflate builds the tree and hands it to bind, which resolves
 * the four children by ID in a fixed order. bind either constructs the binding or throws a
 * NullPointerException naming the first missing ID. Its descriptionLabel and headerLabel IDs are
 * shared with the plain list item row, but each bind searches only below the root it is given.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivitySettingsListSubmenuItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView arrowSubmenuImage;

    @NonNull
    public final TextView descriptionLabel;

    @NonNull
    public final TextView headerLabel;

    @NonNull
    public final TextView submenuLabel;

    /**
     * Only bind constructs instances, after every lookup has returned non-null.
     */
    private ActivitySettingsListSubmenuItemBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView arrowSubmenuImage, @NonNull TextView descriptionLabel,
            @NonNull TextView headerLabel, @NonNull TextView submenuLabel) {
        this.rootView = rootView;
        this.arrowSubmenuImage = arrowSubmenuImage;
        this.descriptionLabel = descriptionLabel;
        this.headerLabel = headerLabel;
        this.submenuLabel = submenuLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsListSubmenuItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false means the inflater hands back the row's own root; parent,
     * when given, only contributes layout params unless attachToParent adds the row to it.
     */
    @NonNull
    public static ActivitySettingsListSubmenuItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings_list_submenu_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Order is arrowSubmenuImage, descriptionLabel, headerLabel, submenuLabel; a row missing only
     * the arrow fails on the first lookup and no label is searched.
     */
    @NonNull
    public static ActivitySettingsListSubmenuItemBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out to the exception below.
        int id;
        missingId: {
            id = R.id.arrowSubmenuImage;
            ImageView arrowSubmenuImage = ViewBindings.findChildViewById(rootView, id);
            if (arrowSubmenuImage == null) {
                break missingId;
            }

            id = R.id.descriptionLabel;
            TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
            if (descriptionLabel == null) {
                break missingId;
            }

            id = R.id.headerLabel;
            TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
            if (headerLabel == null) {
                break missingId;
            }

            id = R.id.submenuLabel;
            TextView submenuLabel = ViewBindings.findChildViewById(rootView, id);
            if (submenuLabel == null) {
                break missingId;
            }

            return new ActivitySettingsListSubmenuItemBinding((RelativeLayout) rootView,
                    arrowSubmenuImage, descriptionLabel, headerLabel, submenuLabel);
        }
        // The message carries the resource name of the failing ID, resolved through the root's
        // Resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
