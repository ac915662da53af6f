/*
 * Lets the user pick how often automatic cloud backups run, marks the current choice with a
 * checkmark and stores each new choice at once in the shared backup manager. The interval is kept
 * in seconds; the Off button stores Long.MAX_VALUE, and any stored interval other than a day, a
 * week or a month counts as Off when the screen opens. The screen adapts to how it was started:
 * when launched for a result it shows a management action bar and disables Done, and leaving
 * through Up returns RESULT_OK with an action intent.
 */
package com.valvodex.generic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class GenSettingsAutoBackupActivity extends GenericDialog 
{
	//=============================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getDelegate().setContentView(R.layout.activity_settings_auto_backup_view );
		// getCallingActivity is non-null only when the screen was started for a result, and that
		// case selects the management action bar.
		if (getCallingActivity() != null) {
			setCustomActionBar(R.layout.activity_settings_backups_manage_action_bar);
		}
		else {
			setCustomTitleDrawable(R.drawable.title_backup);
		}
		// Clears all marks first, so only the matching button ends up checked.
		clearAllChecks();
		Button btn;
		// Example: a stored interval equal to SECONDS_PER_WEEK picks the weekly button, while
		// Long.MAX_VALUE matches none of the three and falls through to Off.
		if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == GenAppUtils.SECONDS_PER_DAY) {
			btn = getDelegate().findViewById(R.id.intervalDailyButton);
		}
		else if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == GenAppUtils.SECONDS_PER_WEEK) {
			btn = getDelegate().findViewById(R.id.intervalWeeklyButton);
		}
		else if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == GenAppUtils.SECONDS_PER_MONTH) {
			btn = getDelegate().findViewById(R.id.intervalMonthlyButton);
		}
		else {
			btn = getDelegate().findViewById(R.id.intervalOffButton);
		}
		// Places the checkmark as the right-hand drawable; the zeros leave the other sides empty.
		btn.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_checkmark,0);
	}

	//=============================================================================================
	private void clearAllChecks() {
		((Button)getDelegate().findViewById(R.id.intervalOffButton)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		((Button)getDelegate().findViewById(R.id.intervalDailyButton)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		((Button)getDelegate().findViewById(R.id.intervalWeeklyButton)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		((Button)getDelegate().findViewById(R.id.intervalMonthlyButton)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
	}

	//=============================================================================================
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getDelegate().getMenuInflater();
		menuInflater.inflate(R.menu.dlg_menu, menu);
		// When started for a result, Done is blanked and disabled, so the screen is left through
		// Up, which sets the result.
		if( null != getCallingActivity() ) {
			menu.findItem(R.id.button_done).setTitle("");
			menu.findItem(R.id.button_done).setEnabled(false);
		}
		return true;
	}

	//=============================================================================================
	@Override public boolean onOptionsItemSelected( MenuItem item )
	{
		if( item.getItemId() == R.id.button_done ) {
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_out_down);
		}
		return true;
	}
	
	//=============================================================================================
	@Override public void onBackPressed()
	{
	    // Back keeps the default result, which is not RESULT_OK, and slides out to the right just
	    // as Up does.
	    super.onBackPressed();
	    overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
	}

	//=============================================================================================
	@Override
	public void onUpPressed(View v)
	{
		// Only this exit reports RESULT_OK to a caller that started the screen for a result.
		setResult(RESULT_OK,new Intent("com.conecptispuzzles.RESULT_AUTO_BACKUP_ACTION",Uri.parse("content://result_uri")));
		finish();
		overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
	}

	//=============================================================================================
	public void intervalOffButtonAction(View v)
	{
		// Each interval handler clears every mark, checks its own button and saves the interval
		// immediately, with no Done step needed.
		clearAllChecks();
		((Button)getDelegate().findViewById(R.id.intervalOffButton)).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_checkmark,0);
		// Long.MAX_VALUE serves as the Off value.
		GenCloudBackupManager.getSharedManager().setAutoBackupInterval(Long.MAX_VALUE);
   	}

	//=============================================================================================
	public void intervalDailyButtonAction(View v)
	{
		clearAllChecks();
		((Button)getDelegate().findViewById(R.id.intervalDailyButton)).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_checkmark,0);
		GenCloudBackupManager.getSharedManager().setAutoBackupInterval(GenAppUtils.SECONDS_PER_DAY);
	}

	//=============================================================================================
	public void intervalWeeklyButtonAction(View v)
	{
		clearAllChecks();
		((Button)getDelegate().findViewById(R.id.intervalWeeklyButton)).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_checkmark,0);
		GenCloudBackupManager.getSharedManager().setAutoBackupInterval(GenAppUtils.SECONDS_PER_WEEK);
	}

	//=============================================================================================
	public void intervalMonthlyButtonAction(View v)
	{
		clearAllChecks();
		((Button)getDelegate().findViewById(R.id.intervalMonthlyButton)).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_checkmark,0);
		GenCloudBackupManager.getSharedManager().setAutoBackupInterval(GenAppUtils.SECONDS_PER_MONTH);
	}
}
