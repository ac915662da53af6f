/*
 * Extends the inherited puzzle screen with a show-active-dot menu action. The action is disabled
 * and its icon dimmed once the puzzle is solved, and choosing it runs a native call on the GL
 * thread.
 */
package com.valvodex.dotapix;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.valvodex.generic.GenPuzzleActivity;

public class DapPuzzleActivity extends GenPuzzleActivity {
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItemShowActiveDot =menu.findItem(R.id.barbutton_show_active_dot);
		// Alpha runs from 0 to 255, so 130 leaves the icon about half visible while it is
		// disabled.
		menuItemShowActiveDot.setEnabled(!isPuzzleSolved); menuItemShowActiveDot.getIcon().setAlpha(!isPuzzleSolved?255:130);
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == R.id.barbutton_show_active_dot) {
			result = true;
			// The native call is passed to the GL thread and not run on the UI thread that handles
			// the menu.
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					DapPuzzleActivity.nativeShowActiveDot();
				}
			});
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the base setup already sees the tutorial as unavailable.
		isTutorialAvailable = false;
		super.onCreate(savedInstanceState);
	}
	
	private static native void nativeShowActiveDot();
}
