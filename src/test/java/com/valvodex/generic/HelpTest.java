package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvodex.dotapix.DapHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private static DapHelpActivity help() {
        AppStart.toTabs();
        return Robolectric.buildActivity(DapHelpActivity.class).setup().get();
    }

    private static String shownPage(DapHelpActivity help) {
        // The last URL the web view was asked to load, so it reflects only the most recent page
        // switch.
        return shadowOf((WebView) help.findViewById(R.id.helpWebView)).getLastLoadedUrl();
    }

    private static Intent tapMore(DapHelpActivity help, ListView more, int row) {
        // Clicks by position with no row view; getNextStartedActivity takes the intent it started,
        // so each call sees only its own row's intent.
        more.performItemClick(null, row, 0);
        return shadowOf(help).getNextStartedActivity();
    }

    @Test
    public void howToAndRulesPagesComeFromTheAssets() throws Exception {
        DapHelpActivity help = help();
        assertEquals("file:///android_asset/help/html/howto.html", shownPage(help));
        TextView rules = help.findViewById(R.id.techniquesButton);
        assertEquals("Rules", rules.getText().toString());
        rules.performClick();
        assertEquals("file:///android_asset/help/html/rules.html", shownPage(help));
        // open throws when the page is missing, so this checks that the loaded URL matches an
        // asset that exists.
        help.getAssets().open("help/html/rules.html").close();
    }

    @Test
    public void eachMoreRowStartsItsIntentAndTheCopyrightRowShowsTheVersion() {
        DapHelpActivity help = help();
        help.findViewById(R.id.moreButton).performClick();
        ListView more = help.findViewById(R.id.helpMoreListView);

        Intent share = tapMore(help, more, 0);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent, so the type is read from the wrapped intent in
        // EXTRA_INTENT.
        assertEquals("text/plain", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        Intent feedback = tapMore(help, more, 1);
        assertEquals("message/rfc822", feedback.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        assertEquals("market://details?id=com.valvodex.dotapix", tapMore(help, more, 2).getDataString());
        assertTrue(tapMore(help, more, 3).getDataString().startsWith("market://search"));
        assertTrue(tapMore(help, more, 4).getDataString().startsWith("http://"));

        // Row 5 starts nothing, so its view is built through the adapter to read the version text.
        TextView version = more.getAdapter().getView(5, null, more).findViewById(R.id.helpMoreVersionTextView);
        assertEquals("Version 1.0 (64)", version.getText().toString());   // 64-bit runtime, as the engine library tells
    }

    @Test
    public void theHelpPagesBridgeOpensTheTutorial() {
        DapHelpActivity help = help();
        help.showTutorial("step=2");   // as the page's script calls it
        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(GenTutorialActivity.class.getName(), intent.getComponent().getClassName());

        GenTutorialActivity tutorial = Robolectric.buildActivity(GenTutorialActivity.class, intent).setup().get();
        // The argument to showTutorial becomes the query string of the tutorial page.
        assertEquals("file:///android_asset/help/html/tutorial.html?step=2",
                shadowOf((WebView) tutorial.findViewById(R.id.tutorialWebView)).getLastLoadedUrl());
    }
}
