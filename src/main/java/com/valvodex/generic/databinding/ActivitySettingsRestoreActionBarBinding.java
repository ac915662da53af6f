/*
 * Wraps the restore screen's action bar: a RelativeLayout with a back ImageButton, a LinearLayout
 * named backButtonWrap and a title ImageView. inflate builds the tree and passes it to bind, which
 * looks up backButton, backButtonWrap and titleImage in that order. bind throws a
 * NullPointerException naming the first one absent. Its backButton is an ImageButton, while the
 * dark-mode action bar binding's field of the same name is a Button, so the two bindings are not
 * interchangeable.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivitySettingsRestoreActionBarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton backButton;

    /**
     * Found by its own ID lookup, separate from backButton; both must exist below the root.
     */
    @NonNull
    public final LinearLayout backButtonWrap;

    @NonNull
    public final ImageView titleImage;

    private ActivitySettingsRestoreActionBarBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageButton backButton, @NonNull LinearLayout backButtonWrap,
            @NonNull ImageView titleImage) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.backButtonWrap = backButtonWrap;
        this.titleImage = titleImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsRestoreActionBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated detached, so the returned root is always the action bar itself; it
     * joins parent only through the addView call.
     */
    @NonNull
    public static ActivitySettingsRestoreActionBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings_restore_action_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each ID lookup is checked before the next, so a root missing both backButton and titleImage
     * reports only backButton.
     */
    @NonNull
    public static ActivitySettingsRestoreActionBarBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out to the exception below.
        int id;
        missingId: {
            id = R.id.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.backButtonWrap;
            LinearLayout backButtonWrap = ViewBindings.findChildViewById(rootView, id);
            if (backButtonWrap == null) {
                break missingId;
            }

            id = R.id.titleImage;
            ImageView titleImage = ViewBindings.findChildViewById(rootView, id);
            if (titleImage == null) {
                break missingId;
            }

            // The cast requires a RelativeLayout root; other root types throw ClassCastException
            // here, after all three lookups have succeeded.
            return new ActivitySettingsRestoreActionBarBinding((RelativeLayout) rootView, backButton,
                    backButtonWrap, titleImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
