/*
 * Binds the mobile news footer layout, a LinearLayout root holding a title label, a frame and a
 * web view, to typed fields. The inflate methods inflate activity_puzzles_mobile_news_footer and
 * then call bind. bind looks up the three children in a fixed order and throws if one is missing.
 * Instances come only from bind, because the constructor is private.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityPuzzlesMobileNewsFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mobileNewsTitle;

  @NonNull
  public final FrameLayout mobileNewsWebFrame;

  @NonNull
  public final WebView mobileNewsWebView;

  private ActivityPuzzlesMobileNewsFooterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView mobileNewsTitle, @NonNull FrameLayout mobileNewsWebFrame,
      @NonNull WebView mobileNewsWebView) {
    this.rootView = rootView;
    this.mobileNewsTitle = mobileNewsTitle;
    this.mobileNewsWebFrame = mobileNewsWebFrame;
    this.mobileNewsWebView = mobileNewsWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzlesMobileNewsFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPuzzlesMobileNewsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root is the footer's own view; the optional addView then
    // attaches it. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_puzzles_mobile_news_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzlesMobileNewsFooterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always names the view being looked up, so a break leaves the first missing one in id for
    // the message below. For example, a missing web view yields a name ending in
    // id/mobileNewsWebView.
    missingId: {
      id = R.id.mobileNewsTitle;
      TextView mobileNewsTitle = ViewBindings.findChildViewById(rootView, id);
      if (mobileNewsTitle == null) {
        break missingId;
      }

      id = R.id.mobileNewsWebFrame;
      FrameLayout mobileNewsWebFrame = ViewBindings.findChildViewById(rootView, id);
      if (mobileNewsWebFrame == null) {
        break missingId;
      }

      id = R.id.mobileNewsWebView;
      WebView mobileNewsWebView = ViewBindings.findChildViewById(rootView, id);
      if (mobileNewsWebView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout at the top of the layout; any other root type throws
      // ClassCastException here.
      return new ActivityPuzzlesMobileNewsFooterBinding((LinearLayout) rootView, mobileNewsTitle,
          mobileNewsWebFrame, mobileNewsWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
