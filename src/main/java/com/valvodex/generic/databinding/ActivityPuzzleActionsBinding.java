/*
 * Binds the activity_puzzle_actions layout to typed final fields. Its RelativeLayout root holds a
 * play-time text view, six image buttons each with a text label, four LinearLayouts around some of
 * those buttons, a content layout and two frame layouts. inflate creates the layout and passes its
 * root to bind, and a caller may also bind an existing root. bind looks up twenty children by id
 * in a fixed order, then takes the root itself as view. It builds the binding only when every
 * lookup succeeded; otherwise it throws, naming the first missing id.
 */
package com.valvodex.generic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.generic.R;

public final class ActivityPuzzleActionsBinding implements ViewBinding {
  /**
   * Same object as the view field; getRoot returns this one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView actionPlayTime;

  /**
   * Each of the six image buttons has a matching text field, but only check, restart, settings and
   * show also have a LinearLayout field; help and info have none.
   */
  @NonNull
  public final ImageButton actionbuttonCheck;

  @NonNull
  public final LinearLayout actionbuttonCheckLayout;

  @NonNull
  public final TextView actionbuttonCheckText;

  @NonNull
  public final ImageButton actionbuttonHelp;

  @NonNull
  public final TextView actionbuttonHelpText;

  @NonNull
  public final ImageButton actionbuttonInfo;

  @NonNull
  public final TextView actionbuttonInfoText;

  @NonNull
  public final ImageButton actionbuttonRestart;

  @NonNull
  public final LinearLayout actionbuttonRestartLayout;

  @NonNull
  public final TextView actionbuttonRestartText;

  @NonNull
  public final ImageButton actionbuttonSettings;

  @NonNull
  public final LinearLayout actionbuttonSettingsLayout;

  @NonNull
  public final TextView actionbuttonSettingsText;

  @NonNull
  public final ImageButton actionbuttonShow;

  @NonNull
  public final LinearLayout actionbuttonShowLayout;

  @NonNull
  public final TextView actionbuttonShowText;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final FrameLayout delimiterMid;

  @NonNull
  public final FrameLayout delimiterTop;

  /**
   * Not looked up by id: bind sets it to the root itself, so it is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout view;

  /**
   * Argument order must match the field list; swapping two arguments of the same type, such as two
   * TextViews, would still compile but bind the wrong view to a field.
   */
  private ActivityPuzzleActionsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView actionPlayTime, @NonNull ImageButton actionbuttonCheck,
      @NonNull LinearLayout actionbuttonCheckLayout, @NonNull TextView actionbuttonCheckText,
      @NonNull ImageButton actionbuttonHelp, @NonNull TextView actionbuttonHelpText,
      @NonNull ImageButton actionbuttonInfo, @NonNull TextView actionbuttonInfoText,
      @NonNull ImageButton actionbuttonRestart, @NonNull LinearLayout actionbuttonRestartLayout,
      @NonNull TextView actionbuttonRestartText, @NonNull ImageButton actionbuttonSettings,
      @NonNull LinearLayout actionbuttonSettingsLayout, @NonNull TextView actionbuttonSettingsText,
      @NonNull ImageButton actionbuttonShow, @NonNull LinearLayout actionbuttonShowLayout,
      @NonNull TextView actionbuttonShowText, @NonNull RelativeLayout content,
      @NonNull FrameLayout delimiterMid, @NonNull FrameLayout delimiterTop,
      @NonNull RelativeLayout view) {
    this.rootView = rootView;
    // The constructor only stores references; no view is changed here.
    this.actionPlayTime = actionPlayTime;
    this.actionbuttonCheck = actionbuttonCheck;
    this.actionbuttonCheckLayout = actionbuttonCheckLayout;
    this.actionbuttonCheckText = actionbuttonCheckText;
    this.actionbuttonHelp = actionbuttonHelp;
    this.actionbuttonHelpText = actionbuttonHelpText;
    this.actionbuttonInfo = actionbuttonInfo;
    this.actionbuttonInfoText = actionbuttonInfoText;
    this.actionbuttonRestart = actionbuttonRestart;
    this.actionbuttonRestartLayout = actionbuttonRestartLayout;
    this.actionbuttonRestartText = actionbuttonRestartText;
    this.actionbuttonSettings = actionbuttonSettings;
    this.actionbuttonSettingsLayout = actionbuttonSettingsLayout;
    this.actionbuttonSettingsText = actionbuttonSettingsText;
    this.actionbuttonShow = actionbuttonShow;
    this.actionbuttonShowLayout = actionbuttonShowLayout;
    this.actionbuttonShowText = actionbuttonShowText;
    this.content = content;
    this.delimiterMid = delimiterMid;
    this.delimiterTop = delimiterTop;
    this.view = view;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzleActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach, so the root's layout_ attributes get
    // no layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since attaching calls addView on it.
   */
  @NonNull
  public static ActivityPuzzleActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root, which bind needs;
    // LayoutInflater given true would return parent instead.
    View root = inflater.inflate(R.layout.activity_puzzle_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzleActionsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    // Lookups run in field order, so a missing id is reported only if every id checked before it
    // was found; for example, with both actionbutton_help_text and delimiter_top absent, the
    // message names only actionbutton_help_text, because the break at that check skips the rest.
    missingId: {
      id = R.id.action_play_time;
      // findChildViewById returns null when no view below rootView has this id, which sends
      // control to the throw.
      TextView actionPlayTime = ViewBindings.findChildViewById(rootView, id);
      if (actionPlayTime == null) {
        break missingId;
      }

      id = R.id.actionbutton_check;
      // The found view is assigned to the declared type through a generic return, so a view of a
      // different class under this id throws ClassCastException when this line runs.
      ImageButton actionbuttonCheck = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonCheck == null) {
        break missingId;
      }

      id = R.id.actionbutton_check_layout;
      LinearLayout actionbuttonCheckLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonCheckLayout == null) {
        break missingId;
      }

      id = R.id.actionbutton_check_text;
      TextView actionbuttonCheckText = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonCheckText == null) {
        break missingId;
      }

      id = R.id.actionbutton_help;
      ImageButton actionbuttonHelp = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonHelp == null) {
        break missingId;
      }

      id = R.id.actionbutton_help_text;
      TextView actionbuttonHelpText = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonHelpText == null) {
        break missingId;
      }

      id = R.id.actionbutton_info;
      ImageButton actionbuttonInfo = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonInfo == null) {
        break missingId;
      }

      id = R.id.actionbutton_info_text;
      TextView actionbuttonInfoText = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonInfoText == null) {
        break missingId;
      }

      id = R.id.actionbutton_restart;
      ImageButton actionbuttonRestart = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonRestart == null) {
        break missingId;
      }

      id = R.id.actionbutton_restart_layout;
      LinearLayout actionbuttonRestartLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonRestartLayout == null) {
        break missingId;
      }

      id = R.id.actionbutton_restart_text;
      TextView actionbuttonRestartText = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonRestartText == null) {
        break missingId;
      }

      id = R.id.actionbutton_settings;
      ImageButton actionbuttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonSettings == null) {
        break missingId;
      }

      id = R.id.actionbutton_settings_layout;
      LinearLayout actionbuttonSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonSettingsLayout == null) {
        break missingId;
      }

      id = R.id.actionbutton_settings_text;
      TextView actionbuttonSettingsText = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonSettingsText == null) {
        break missingId;
      }

      id = R.id.actionbutton_show;
      ImageButton actionbuttonShow = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonShow == null) {
        break missingId;
      }

      id = R.id.actionbutton_show_layout;
      LinearLayout actionbuttonShowLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonShowLayout == null) {
        break missingId;
      }

      id = R.id.actionbutton_show_text;
      TextView actionbuttonShowText = ViewBindings.findChildViewById(rootView, id);
      if (actionbuttonShowText == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.delimiter_mid;
      FrameLayout delimiterMid = ViewBindings.findChildViewById(rootView, id);
      if (delimiterMid == null) {
        break missingId;
      }

      id = R.id.delimiter_top;
      FrameLayout delimiterTop = ViewBindings.findChildViewById(rootView, id);
      if (delimiterTop == null) {
        break missingId;
      }

      // The root is reused as view rather than found by id, so this step never fails on null; a
      // root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout view = (RelativeLayout) rootView;

      // Reached only when all twenty lookups were non-null; the root is cast again for rootView,
      // giving the same object as view.
      return new ActivityPuzzleActionsBinding((RelativeLayout) rootView, actionPlayTime,
          actionbuttonCheck, actionbuttonCheckLayout, actionbuttonCheckText, actionbuttonHelp,
          actionbuttonHelpText, actionbuttonInfo, actionbuttonInfoText, actionbuttonRestart,
          actionbuttonRestartLayout, actionbuttonRestartText, actionbuttonSettings,
          actionbuttonSettingsLayout, actionbuttonSettingsText, actionbuttonShow,
          actionbuttonShowLayout, actionbuttonShowText, content, delimiterMid, delimiterTop, view);
    }
    // id still holds the lookup that failed; getResourceName turns it into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
