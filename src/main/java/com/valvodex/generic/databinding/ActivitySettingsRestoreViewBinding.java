/*
 * Wraps the restore settings view: a RelativeLayout holding labels, two restore buttons, a
 * progress bar and an included accounts layout. inflate builds the tree and passes it to bind,
 * which looks each child up by ID in a fixed order. bind stops at the first missing child with a
 * NullPointerException naming it. The included layout is found as a plain View and bound through
 * ActivityManageAccountsFragmentBinding.bind, and foregroundView is the root itself rather than a
 * looked-up child.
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

@SuppressWarnings("ALL")
public final class ActivitySettingsRestoreViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView backupLabel;

    /**
     * The same object as rootView, not a separate child.
     */
    @NonNull
    public final RelativeLayout foregroundView;

    /**
     * A nested binding rather than a View; the included layout's views are reached through this
     * binding's fields.
     */
    @NonNull
    public final ActivityManageAccountsFragmentBinding manageAccountsLayout;

    @NonNull
    public final Button progressRestoreButton;

    @NonNull
    public final ProgressBar progressRestoreIndicatorView;

    @NonNull
    public final Button purchasesRestoreButton;

    @NonNull
    public final TextView purchasesRestoreLabel;

    @NonNull
    public final TextView warningLabel;

    /**
     * All eight fields are set only here, and bind calls this only after every lookup has
     * succeeded.
     */
    private ActivitySettingsRestoreViewBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView backupLabel, @NonNull RelativeLayout foregroundView,
            @NonNull ActivityManageAccountsFragmentBinding manageAccountsLayout,
            @NonNull Button progressRestoreButton,
            @NonNull ProgressBar progressRestoreIndicatorView,
            @NonNull Button purchasesRestoreButton, @NonNull TextView purchasesRestoreLabel,
            @NonNull TextView warningLabel) {
        this.rootView = rootView;
        this.backupLabel = backupLabel;
        this.foregroundView = foregroundView;
        this.manageAccountsLayout = manageAccountsLayout;
        this.progressRestoreButton = progressRestoreButton;
        this.progressRestoreIndicatorView = progressRestoreIndicatorView;
        this.purchasesRestoreButton = purchasesRestoreButton;
        this.purchasesRestoreLabel = purchasesRestoreLabel;
        this.warningLabel = warningLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsRestoreViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached so bind receives the layout root, then attaches it to parent when
     * attachToParent is true; a null parent fits only when attachToParent is false.
     */
    @NonNull
    public static ActivitySettingsRestoreViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings_restore_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is backupLabel, manageAccountsLayout, progressRestoreButton,
     * progressRestoreIndicatorView, purchasesRestoreButton, purchasesRestoreLabel, warningLabel;
     * the message reports the first absent one in that order.
     */
    @NonNull
    public static ActivitySettingsRestoreViewBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out to the exception below.
        int id;
        missingId: {
            id = R.id.backupLabel;
            TextView backupLabel = ViewBindings.findChildViewById(rootView, id);
            if (backupLabel == null) {
                break missingId;
            }

            // Taken before the remaining lookups; a root that is not a RelativeLayout throws
            // ClassCastException here, after backupLabel has already been found.
            RelativeLayout foregroundView = (RelativeLayout) rootView;

            id = R.id.manageAccountsLayout;
            // Fetched as a plain View because it is handed to the nested binding rather than
            // stored directly.
            View manageAccountsLayout = ViewBindings.findChildViewById(rootView, id);
            if (manageAccountsLayout == null) {
                break missingId;
            }
            // Runs before the later lookups, so any exception thrown by the nested bind propagates
            // from here and the checks on progressRestoreButton and the rest are never reached.
            ActivityManageAccountsFragmentBinding binding_manageAccountsLayout = ActivityManageAccountsFragmentBinding.bind(manageAccountsLayout);

            id = R.id.progressRestoreButton;
            Button progressRestoreButton = ViewBindings.findChildViewById(rootView, id);
            if (progressRestoreButton == null) {
                break missingId;
            }

            id = R.id.progressRestoreIndicatorView;
            ProgressBar progressRestoreIndicatorView = ViewBindings.findChildViewById(rootView, id);
            if (progressRestoreIndicatorView == null) {
                break missingId;
            }

            id = R.id.purchasesRestoreButton;
            Button purchasesRestoreButton = ViewBindings.findChildViewById(rootView, id);
            if (purchasesRestoreButton == null) {
                break missingId;
            }

            id = R.id.purchasesRestoreLabel;
            TextView purchasesRestoreLabel = ViewBindings.findChildViewById(rootView, id);
            if (purchasesRestoreLabel == null) {
                break missingId;
            }

            id = R.id.warningLabel;
            TextView warningLabel = ViewBindings.findChildViewById(rootView, id);
            if (warningLabel == null) {
                break missingId;
            }

            return new ActivitySettingsRestoreViewBinding((RelativeLayout) rootView, backupLabel,
                    foregroundView, binding_manageAccountsLayout, progressRestoreButton,
                    progressRestoreIndicatorView, purchasesRestoreButton, purchasesRestoreLabel,
                    warningLabel);
        }
        // Only IDs looked up in this method reach this message; failures inside the nested binding
        // do not pass through here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
