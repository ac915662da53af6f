/*
 * Presents a panel of puzzle actions over the game, configured from the launching intent's
 * "solved" flag and "time" extra. Every action button shares one listener that returns RESULT_OK
 * with the button's tag as the "key" extra. A tap on the surrounding view returns RESULT_CANCELED
 * instead. Every exit path finishes with transitions set to zero, so the panel closes without
 * animation.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class GenPuzzleActionsActivity extends GenericActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDelegate().setContentView(R.layout.activity_puzzle_actions);

        boolean isSolved = getIntent().getBooleanExtra("solved", false);

        ImageButton button = getDelegate().findViewById(R.id.actionbutton_show);
        button.setEnabled(!isSolved);
        // 135 of 255 gives the same dimming as the text alpha 0.5294118 (135 / 255), so icon and
        // label fade together.
        button.setImageAlpha(!isSolved ? 255 : 135);

        // A solved puzzle gets no listener here, so the show action can never be returned for it.
        if (!isSolved)
            button.setOnClickListener(onActionButtonClickListener);

        TextView text = getDelegate().findViewById(R.id.actionbutton_show_text);
        text.setAlpha(!isSolved ? 1f : 0.5294118f);

        button = getDelegate().findViewById(R.id.actionbutton_check);
        text = getDelegate().findViewById(R.id.actionbutton_check_text);

        // In DotAPix mode the check action is always disabled and never gets a listener, whatever
        // the solved state.
        if (GenericApplication.isDotAPix()) {
            button.setEnabled(false);
            button.setImageAlpha(135);
            text.setAlpha(0.5294118f);
        } else {
            button.setEnabled(!isSolved);
            button.setImageAlpha(isSolved ? 135 : 255);

            if (!isSolved)
                button.setOnClickListener(onActionButtonClickListener);

            text.setAlpha(isSolved ? 0.5294118f : 1f);
        }

        getDelegate().findViewById(R.id.actionbutton_restart).setOnClickListener(onActionButtonClickListener);

        getDelegate().findViewById(R.id.actionbutton_info).setOnClickListener(onActionButtonClickListener);

        getDelegate().findViewById(R.id.actionbutton_settings).setOnClickListener(onActionButtonClickListener);

        getDelegate().findViewById(R.id.actionbutton_help).setOnClickListener(onActionButtonClickListener);

        getDelegate().findViewById(R.id.view).setOnClickListener(onViewClickListener);

        // An empty listener consumes taps on the panel itself, so they are not handled as taps on
        // the cancelling view.
        getDelegate().findViewById(R.id.content).setOnClickListener(view -> {});

        long playTime = getIntent().getLongExtra("time", -1);
        TextView textView = getDelegate().findViewById(R.id.action_play_time);
        Resources res = getResources();
        // The extra is split as seconds, for example 3725 gives 1 hour, 2 minutes, 5 seconds; the
        // default of -1 leaves the label empty.
        textView.setText(playTime >= 0 ? String.format(res.getString(R.string.GenMoreActionsLabelGamePausedFmt),
                playTime / (60 * 60), (playTime % (60 * 60)) / 60, playTime % 60) : "");
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    private final View.OnClickListener onViewClickListener = view -> {
        // Cancel still sends an intent with the same action and URI, but without a "key" extra.
        setResult(Activity.RESULT_CANCELED, new Intent("com.conecptispuzzles.RESULT_PUZZLE_ACTION", Uri.parse("content://result_uri")));
        finish();
        overridePendingTransition(0, 0);
    };

    private final View.OnClickListener onActionButtonClickListener = view -> {
        // The action name comes from the view's tag, so each button must carry a String tag or the
        // cast fails.
        String action = (String) view.getTag();
        Intent i = new Intent("com.conecptispuzzles.RESULT_PUZZLE_ACTION", Uri.parse("content://result_uri"));
        i.putExtra("key", action);
        setResult(Activity.RESULT_OK, i);
        finish();
        overridePendingTransition(0, 0);
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps this activity from showing any options menu.
        return false;
    }
}
