/*
 * Points the inherited help screen at this app's HTML help pages, relabelling the second tab as
 * rules. Each display method refreshes the button states, then loads a locale-specific page from
 * the app assets into the web view.
 */
package com.valvodex.dotapix;

import android.os.Bundle;

import com.valvodex.generic.GenAppUtils;
import com.valvodex.generic.GenHelpActivity;

public class DapHelpActivity extends GenHelpActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		techniquesButton.setText(R.string.GenHelpTabRules);
	}
	
	@Override
	protected void howToHelpDisplay() {
		enableDisableButtons();
		String url = String.format("file:///android_asset/%s", GenAppUtils.getLocalizedAssetPath("help/html/howto.html"));
		webView.loadUrl(url);
	}

	@Override
	protected void techniquesHelpDisplay() {
		enableDisableButtons();
		// The techniques tab loads the rules page, matching its relabelling in onCreate.
		String url = String.format("file:///android_asset/%s", GenAppUtils.getLocalizedAssetPath("help/html/rules.html"));
		webView.loadUrl(url);
	}
}
