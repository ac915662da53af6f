/*
 * Binds the activity_tutorial_view layout, whose RelativeLayout root must contain a WebView with
 * id tutorialWebView. inflate creates the view tree from the layout resource and delegates to
 * bind. bind either returns a binding holding both views or throws a NullPointerException naming
 * the missing id.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

@SuppressWarnings("ALL")
public final class ActivityTutorialViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set once in bind and final, so the same WebView instance is returned for the whole life of the
   * binding.
   */
  @NonNull
  public final WebView tutorialWebView;

  private ActivityTutorialViewBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView tutorialWebView) {
    this.rootView = rootView;
    this.tutorialWebView = tutorialWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the root take its layout parameters from
    // parent without being added to it. The addView below adds it only when attachToParent asks
    // for that.
    View root = inflater.inflate(R.layout.activity_tutorial_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialViewBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tutorialWebView;
      WebView tutorialWebView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialWebView == null) {
        break missingId;
      }

      return new ActivityTutorialViewBinding((RelativeLayout) rootView, tutorialWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
