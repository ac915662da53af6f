/*
 * Shows a localized HTML tutorial from the app's assets in a WebView, with JavaScript enabled and
 * zoom disabled. Intent extras choose the page: "resourceId" is added to the file name,
 * "queryString" is appended as a query, and "standalone" hides the back button. The page is
 * reloaded 100 ms after recreation and after each configuration change. The close menu item either
 * returns to GenHelpActivity.classCaller or finishes this screen.
 */
package com.valvodex.generic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.common.base.Strings;

public class GenTutorialActivity extends GenericDialog {
    protected WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDelegate().setContentView(R.layout.activity_tutorial_view);
        setCustomTitleDrawable(R.drawable.title_tutorial);

        ViewGroup backButtonWrap = getSupportActionBar().getCustomView().findViewById(R.id.backButtonWrap);
        if (backButtonWrap != null) {
            // INVISIBLE keeps the wrapper's space in the title bar, so the layout does not shift
            // when it is hidden for a standalone launch.
            backButtonWrap.setVisibility(getIntent().getBooleanExtra("standalone", false) ? View.INVISIBLE : View.VISIBLE);
        }

        webView = getDelegate().findViewById(R.id.tutorialWebView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Text is fixed at 100 percent and zoom is turned off.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);

        // Algorithmic darkening is used where supported. Otherwise the older force-dark setting
        // follows the app's dark theme, and with neither feature the page is left as is.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
        } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            if (GenAppUtils.getIsDarkTheme(this)) {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            } else {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            }
        }

        String queryString = getIntent().getStringExtra("queryString");
        // Example: resourceId "3" gives "help/html/tutorial3.html" and a missing one gives
        // "help/html/tutorial.html", both passed through localization. A queryString "a=1" then
        // adds "?a=1".
        String page = GenAppUtils.getLocalizedAssetPath(String.format("help/html/tutorial%s.html", Strings.nullToEmpty(getIntent().getStringExtra("resourceId"))));
        String pageWithQuery = queryString != null ? page.concat("?" + queryString) : page;
        webView.loadUrl(String.format("file:///android_asset/%s", pageWithQuery));
        webView.bringToFront();

        if (savedInstanceState != null) {
            // After recreation the page is reloaded again 100 ms later.
            new Handler(getMainLooper()).postDelayed(() -> webView.reload(), 100L);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The reload is posted before super runs and fires 100 ms later, once the new
        // configuration is in effect.
        new Handler(getMainLooper()).postDelayed(() -> webView.reload(), 100L);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getDelegate().getMenuInflater().inflate(R.menu.dlg_menu, menu);
        MenuItem doneItem = menu.findItem(R.id.button_done);
        doneItem.setTitle(R.string.GenButtonTitleClose);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When a caller class is recorded, it is brought forward with CLEAR_TOP, which clears the
        // activities above it, including this one; otherwise this screen just finishes. Both paths
        // slide the screen down.
        if (GenHelpActivity.classCaller != null) {
            Intent intent = new Intent(GenTutorialActivity.this, GenHelpActivity.classCaller);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_down);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out-right animation replaces the default exit animation of the back press.
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
    }

    @Override
    public void onUpPressed(View view) {
        finish();
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
    }
}
