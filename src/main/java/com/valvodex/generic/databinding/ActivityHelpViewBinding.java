/*
 * Binds the activity_help_view layout to typed fields for a list, a web view, three buttons and a
 * table row under a RelativeLayout root. A binding is created either through inflate, which
 * inflates the layout and calls bind, or straight through bind with an existing root. bind checks
 * six ids in a fixed order. It either returns a binding holding all six views or throws, naming
 * the first id it did not find.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityHelpViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView helpMoreListView;

  @NonNull
  public final WebView helpWebView;

  @NonNull
  public final Button howToButton;

  @NonNull
  public final Button moreButton;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final Button techniquesButton;

  /**
   * Private; every argument has passed a null check in bind before it reaches here.
   */
  private ActivityHelpViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView helpMoreListView, @NonNull WebView helpWebView, @NonNull Button howToButton,
      @NonNull Button moreButton, @NonNull TableRow tableRow1, @NonNull Button techniquesButton) {
    this.rootView = rootView;
    this.helpMoreListView = helpMoreListView;
    this.helpWebView = helpWebView;
    this.howToButton = howToButton;
    this.moreButton = moreButton;
    this.tableRow1 = tableRow1;
    this.techniquesButton = techniquesButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_help_view, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps the binding rooted at the layout's own root, not at
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    // The order of lookups decides which id is reported: if both the web view and a button are
    // absent, only R.id.helpWebView is named, because the break at the web view check ends the
    // search.
    missingId: {
      id = R.id.helpMoreListView;
      ListView helpMoreListView = ViewBindings.findChildViewById(rootView, id);
      if (helpMoreListView == null) {
        break missingId;
      }

      id = R.id.helpWebView;
      WebView helpWebView = ViewBindings.findChildViewById(rootView, id);
      if (helpWebView == null) {
        break missingId;
      }

      id = R.id.howToButton;
      Button howToButton = ViewBindings.findChildViewById(rootView, id);
      if (howToButton == null) {
        break missingId;
      }

      id = R.id.moreButton;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.techniquesButton;
      Button techniquesButton = ViewBindings.findChildViewById(rootView, id);
      if (techniquesButton == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null views.
      return new ActivityHelpViewBinding((RelativeLayout) rootView, helpMoreListView, helpWebView,
          howToButton, moreButton, tableRow1, techniquesButton);
    }
    // id still holds the failed lookup here; getResourceName turns it into its readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
