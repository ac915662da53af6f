/*
 * Shows the app's settings as a list dialog, builds each row from a SettingsObject, and writes the
 * boolean choices back to a shared preferences file when Done is pressed. loadSettings fills the
 * list in a fixed order. SettingsArrayAdapter keeps that list with an id lookup and turns each
 * entry into either a switch row or a submenu row, and a switch change updates its entry in place.
 * The rows for dark mode, backup and restore open their own screens instead of holding a boolean.
 * The static getters read the same preferences file, so other code can check a setting without
 * opening this screen, and a footer button can start a catalog sync whose outcome arrives through
 * notification observers.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

//=================================================================================================
public class GenSettingsActivity extends GenericDialog 
{
	//=============================================================================================
	public static class SettingsObject implements Serializable 
	{
		private static final long serialVersionUID = 2710464036548460172L;
		
		public String id;
		public String name;
		public String description;
		/**
		 * Holds a Boolean for switch rows and an Integer night mode for the dark mode row, and
		 * stays null for the backup and restore rows.
		 */
		public Object value;

		/**
		 * Writes the three strings in order and then the value; readObject must read them back in
		 * exactly this order, so the two methods have to change together.
		 */
		private void writeObject(ObjectOutputStream output) throws IOException 
		{
			output.writeUTF( id );
			output.writeUTF( name );
			output.writeUTF( description );
			output.writeObject( value );
		}
	
		private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException 
		{
			id = input.readUTF();
			name = input.readUTF();
			description = input.readUTF();
			value = input.readObject();
		}
	};
	
	//=============================================================================================
	protected class SettingsArrayAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private ArrayList<SettingsObject> data;
		/**
		 * Indexes the same SettingsObject instances as data by id, so a change made through either
		 * one is seen by the other.
		 */
		private HashMap<String, SettingsObject> dataMap;
		
		//=========================================================================================
		public SettingsArrayAdapter(Context context, Bundle savedInstanceState)
		{
			// create list with items
			data = new ArrayList<SettingsObject>();
			// loadSettings is an overridable method of the enclosing activity, so a subclass
			// decides which items appear and in what order.
			loadSettings(data);
			
			// create hash map
			dataMap = new HashMap<String, SettingsObject>();
			for( SettingsObject obj : data) {
				// After a recreation, a boolean saved in onSaveInstanceState replaces the
				// preference value. The dark mode item is never saved as a boolean, so its key is
				// absent and it keeps the value read from preferences.
				if( savedInstanceState != null && savedInstanceState.containsKey( obj.id) ) {
					obj.value = savedInstanceState.getBoolean(obj.id);
				}
				// If two items share an id, the map keeps the later one while the list keeps both.
				dataMap.put( obj.id.intern(), obj);
			}
			
			// prepare inflater
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		//=========================================================================================
	    @Override
	    public int getCount() 
	    {
	        return data.size();
	    }

	    //=========================================================================================
	    @Override
	    public Object getItem(int position) 
	    {
	        return data.get(position);
	    }

	    //=========================================================================================
	    public Object getItem(String elementId)
	    {
	        return dataMap.get(elementId);
	    }

	    //=========================================================================================
	    @Override
	    public long getItemId(int position) 
	    {
	    	// The id comes from the hash of the item's id string, which stays the same for that
	    	// item across calls, as hasStableIds promises.
	    	return ((SettingsObject) getItem(position)).id.hashCode();
	    }

	    //=========================================================================================
	    @Override
	    public boolean hasStableIds() 
	    {
	        return true;
	    }
	    
	    //=========================================================================================
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	    	View itemView;
	    	final SettingsObject item = (SettingsObject) getItem( position );
	    	// Every call inflates a new row; the three ids listed here use the submenu layout and
	    	// all others use the switch layout.
	    	if (PUZZLE_BACKUP.equals(item.id) || PUZZLE_RESTORE.equals(item.id) || DARK_MODE.equals(item.id)) {
				itemView = inflater.inflate(R.layout.activity_settings_list_submenu_item, parent, false);
			}
			else {
				itemView = inflater.inflate(R.layout.activity_settings_list_item, parent, false);
			}
			((TextView)itemView.findViewById(R.id.headerLabel)).setText( item.name );
			((TextView)itemView.findViewById(R.id.descriptionLabel)).setText( item.description );
			if (DARK_MODE.equals(item.id)) {
				TextView submenuTextView = itemView.findViewById(R.id.submenuLabel);
				// The value holds an AppCompatDelegate night mode: NO shows Off, YES shows On, and
				// anything else, such as the follow-system default, shows Auto.
				int dm = (int)item.value;
				if (dm == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO) {
					submenuTextView.setText(R.string.GenDarkmodeOff );
				}
				else if (dm == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
					submenuTextView.setText(R.string.GenDarkmodeOn );
				}
				else {
					submenuTextView.setText(R.string.GenDarkmodeAuto );
				}
				itemView.setOnClickListener(onDarkmode);
			}
			else if (PUZZLE_BACKUP.equals(item.id)) {
				itemView.setOnClickListener(onPuzzleBackup);
			}
			else if (PUZZLE_RESTORE.equals(item.id)) {
				itemView.setOnClickListener(onPuzzleRestore);
			}
			else {
				// Switch rows take no row click; only the switch itself reacts.
				itemView.setOnClickListener(null);
			
				CompoundButton sw = itemView.findViewById(R.id.enabledSwitch);
				// The cast expects every row reaching this branch to hold a Boolean. The check
				// state is set before the listener below is attached, so setting it causes no
				// write-back.
				sw.setChecked( (Boolean)item.value );
				// The tag is the gate the listener reads; it is set to true here, so toggles made
				// by the user are passed on.
				sw.setTag( true );
				
				sw.setOnCheckedChangeListener( (buttonView, isChecked) -> {
					if( (Boolean)buttonView.getTag() ) {
						// Writes the new state into the shared SettingsObject, so
						// onSaveInstanceState and the Done handler both see it, then lets a
						// subclass react through onSettingsObjectChanged.
						item.value = isChecked; 
						GenSettingsActivity.this.onSettingsObjectChanged(item);
					}
				});
			}
	        return itemView;
	    }
	}

	//=============================================================================================
	protected SettingsArrayAdapter settingsAdapter;
	
	/**
	 * Remembers which activity was current when the settings opened. It is static, is carried
	 * across recreation in the saved bundle, and is cleared in onDestroy.
	 */
	public static Class<?> classCaller = null;
	private static final int DARKMODE_RESULT_CODE = 99;
	
	/**
	 * Name of the shared preferences file used by every getter, by setDarkMode and by
	 * saveSettings.
	 */
	public static final String FILE_ID = "Cocos2dxPrefsFile";

	public static final String SHOW_TIME = "Settings-ShowTime";
	public static final String SHOW_TABLET_VOLUMES = "Settings-ShowTabletOnlyVolumes";
	public static final String SHOW_ERRORS = "Settings-ShowErrors";
	public static final String SHOW_PRECISION_CURSOR = "Settings-PrecisionCursor";
	public static final String DARK_MODE = "Settings-Darkmode";
	public static final String PUZZLE_BACKUP = "Settings-Backup";
	public static final String PUZZLE_RESTORE = "Settings-Restore";
	
	//=============================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Activity activity = GenericApplication.getCurrentActivity();
		
		// A recreated instance restores the caller from its bundle, since the current activity may
		// have changed by then. On a fresh start the caller is taken from the current activity,
		// and it stays unchanged if there is none.
		if( savedInstanceState != null ) {
			classCaller = (Class<?>)savedInstanceState.getSerializable("classCaller");
		}
		else { 
			if( activity != null ) {
				classCaller = activity.getClass();
			}
		}
		
		getDelegate().setContentView(R.layout.activity_settings_list );
		setCustomTitleDrawable(R.drawable.title_settings);
				
		// The adapter also reads savedInstanceState, so toggles that were not yet saved survive a
		// recreation.
		settingsAdapter = new SettingsArrayAdapter(this, savedInstanceState);

		ListView listView = getDelegate().findViewById(R.id.listview);  
		listView.setAdapter(settingsAdapter);
		listView.setDividerHeight(0);
		listView.setDivider(null);

		// Without backup and restore support, a footer holding a sync purchases button is shown
		// instead of those rows.
		if (!GenericApplication.getIsBackupAndRestoreSupported()) {
			View footer = getLayoutInflater().inflate(R.layout.activity_settings_list_footer, null);
			listView.addFooterView(footer);
			Button btn = footer.findViewById(R.id.syncButton);
			btn.setOnClickListener(onSyncPurchases);
		}
	}
	
	//=============================================================================================
	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		bundle.putSerializable("classCaller", classCaller);
		// Only Boolean values go into the bundle, each under its item's id, which matches what the
		// adapter constructor reads back.
		for( int i=0; i<settingsAdapter.getCount(); i++ ) {
			SettingsObject item = (SettingsObject) settingsAdapter.getItem( i );
			if( item.value instanceof Boolean ) {
				bundle.putBoolean( item.id.intern(), (Boolean)item.value );
			}
		}
	}

	//=============================================================================================
	@Override protected void onDestroy() 
	{
		// Clears the static caller so it does not outlive this screen.
		classCaller = null;
		super.onDestroy();
	}

	//=============================================================================================
	@Override protected void onPause()
	{
		// Stops listening for sync results and hides the wait dialog, so a sync still running is
		// no longer reported here once the screen is paused.
		GenNotificationCenter.getSharedCenter().removeObserver(onUpdateSuccess);
		GenNotificationCenter.getSharedCenter().removeObserver(onUpdateFailure);
		hideWaitDialog();
		super.onPause();
	}

	//=============================================================================================
	@Override public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater menuInflater = getDelegate().getMenuInflater();
	    menuInflater.inflate(R.menu.dlg_menu, menu);
	    return true;
	}

	//=============================================================================================
	@Override public boolean onOptionsItemSelected( MenuItem item )
	{
		if( item.getItemId() == R.id.button_done ) {
			// Copies the adapter's items in display order; these are the same objects the switches
			// changed.
			ArrayList<SettingsObject> data = new ArrayList<SettingsObject>();
			for( int i=0; i<settingsAdapter.getCount(); i++ ) {
				data.add( (SettingsObject) settingsAdapter.getItem(i) );
			}
			// saveSettings stores only the booleans; the dark mode value is stored through
			// setDarkMode instead.
			saveSettings( data );
			Intent intent = new Intent("com.conecptispuzzles.RESULT_SETTINGS", Uri.parse("content://result_uri"));
			// ArrayList and SettingsObject are both Serializable, so the whole list goes back to
			// the caller as the settings extra.
			intent.putExtra("settings", data);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_out_down);
		}
		// Returns true for every menu item, including items other than Done.
		return true;
	}
	
	//=============================================================================================
	@Override public void onBackPressed() 
	{
	    super.onBackPressed();
	    overridePendingTransition(R.anim.slide_none, R.anim.slide_out_down);
	}
	
	//=============================================================================================
	public static boolean getShowTime()
	{
		// Each getter reads the same preferences file with its own default: show time, tablet
		// volumes and precision cursor default to true, and show errors defaults to false.
		return GenericApplication.getAppContext().getSharedPreferences(FILE_ID, Context.MODE_PRIVATE).getBoolean(SHOW_TIME, true);
	}

	//=============================================================================================
	public static boolean getShowTabletVolumes()
	{
		return GenericApplication.getAppContext().getSharedPreferences(FILE_ID, Context.MODE_PRIVATE).getBoolean(SHOW_TABLET_VOLUMES, true);
	}

	//=============================================================================================
	public static boolean getShowErrors()
	{
		return GenericApplication.getAppContext().getSharedPreferences(FILE_ID, Context.MODE_PRIVATE).getBoolean(SHOW_ERRORS, false);
	}
	
	//=============================================================================================
	public static boolean getShowPrecisionCursor()
	{
		return GenericApplication.getAppContext().getSharedPreferences(FILE_ID, Context.MODE_PRIVATE).getBoolean(SHOW_PRECISION_CURSOR, true);
	}

	public static int getDarkMode()
	{
		// Falls back to following the system theme when no value has been stored.
		return GenericApplication.getAppContext().getSharedPreferences(FILE_ID, Context.MODE_PRIVATE).getInt(DARK_MODE, androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
	}

	public static void setDarkMode(int value)
	{
		SharedPreferences settings = GenericApplication.getAppContext().getSharedPreferences(FILE_ID, Context.MODE_PRIVATE);
		// Stores the mode and then applies it across the app through GenAppUtils; apply writes the
		// preference in the background.
		settings.edit().putInt(DARK_MODE, value).apply();
		GenAppUtils.setAppDarkMode(value);
	}

	//=============================================================================================
	protected void loadSettings(ArrayList<SettingsObject> list)
	{
		SharedPreferences settings = GenericApplication.getAppContext().getSharedPreferences(FILE_ID, Context.MODE_PRIVATE);

		SettingsObject obj;
			
		// ShowErrors option
		obj = new SettingsObject();
		obj.id = SHOW_ERRORS;
		obj.name = getString(R.string.AllSettingsNameShowErrors);
		obj.description = getString(R.string.AllSettingsDescriptionShowErrors);
		// Read directly, with the same false default that getShowErrors uses.
		obj.value = settings.getBoolean( obj.id, false );
		list.add(obj);

		// ShowTime option
		obj = new SettingsObject();
		obj.id = SHOW_TIME;
		obj.name = getString(R.string.AllSettingsNameShowTime);
		obj.description = getString(R.string.AllSettingsDescriptionShowTime);
		obj.value = getShowTime();
		list.add(obj);

		// The tablet volumes switch is added only on phones.
		if (GenAppUtils.isDevicePhone()) {
			// ShowTabletVolumes option
			obj = new SettingsObject();
			obj.id = SHOW_TABLET_VOLUMES;
			obj.name = getString(R.string.AllSettingsNameShowTabletVolumes);
			obj.description = getString(R.string.AllSettingsDescriptionShowTabletVolumes);
			obj.value = getShowTabletVolumes();
			list.add(obj);
		}

		// Darkmode option
		addSupportedDarkmodeItem(list);

		// Backup and Restore options
		addSupportedBackupAndRestoreItems(list);
	}

	//=============================================================================================
	protected void addSupportedDarkmodeItem(ArrayList<SettingsObject> list)
	{
		// dark mode require Android v10 or later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			SettingsObject obj = new SettingsObject();
			obj.id = DARK_MODE;
			obj.name = getString(R.string.AllSettingsNameDarkmode);
			obj.description = getString(R.string.AllSettingsDescriptionDarkmode);
			// Its value is an int mode rather than a Boolean, so saveSettings skips it and getView
			// shows it as a submenu label.
			obj.value = getDarkMode();
			list.add(obj);
		}
	}

	//=============================================================================================
	protected void addSupportedBackupAndRestoreItems(ArrayList<SettingsObject> list)
	{
		// The backup and restore rows carry no value; they only open other screens when tapped.
		if (GenericApplication.getIsBackupAndRestoreSupported()) {
			SettingsObject obj;

			// Backup option
			obj = new SettingsObject();
			obj.id = PUZZLE_BACKUP;
			obj.name = getString(R.string.AllSettingsNameBackup);
			obj.description = getString(R.string.AllSettingsDescriptionBackup);
			list.add(obj);

			// Restore option
			obj = new SettingsObject();
			obj.id = PUZZLE_RESTORE;
			obj.name = getString(R.string.AllSettingsNameRestore);
			obj.description = getString(R.string.AllSettingsDescriptionRestore);
			list.add(obj);
		}
	}

	//=============================================================================================
	protected void saveSettings(ArrayList<SettingsObject> list)
	{
		SharedPreferences settings = GenericApplication.getAppContext().getSharedPreferences(FILE_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		for( SettingsObject obj : list ) {
			// Non-Boolean values, such as the dark mode int or the null value of the backup rows,
			// are skipped.
			if( obj.value instanceof Boolean ) {
				editor.putBoolean( obj.id.intern(), (Boolean)obj.value);
			}
		}
		// apply commits in the background, so the caller can finish right after this returns.
		editor.apply();
	}
	
	//=============================================================================================
	protected void onSettingsObjectChanged(SettingsObject settingsObject)
	{
	}

	//=============================================================================================
	View.OnClickListener onPuzzleBackup = view -> {

		// While a puzzle activity is open, backup is refused with an info alert whose OK button
		// only dismisses it.
		if (GenPuzzleActivity.currentPuzzleActivity != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(GenSettingsActivity.this);
			builder.setTitle(R.string.GenInfoAlertTitle)
					.setMessage(R.string.GenBackupRestoreDisabledMessage)
					.setCancelable(false)
					.setPositiveButton(R.string.GenButtonTitleOk, (dialog,which) -> {
					});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			Intent intent = new Intent(getApplicationContext(), GenSettingsBackupActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
		}
	};

	//=============================================================================================
	View.OnClickListener onPuzzleRestore = view -> {

		// Uses the same guard as backup: restore is refused while a puzzle activity is open.
		if (GenPuzzleActivity.currentPuzzleActivity != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(GenSettingsActivity.this);
			builder.setTitle(R.string.GenInfoAlertTitle)
					.setMessage(R.string.GenBackupRestoreDisabledMessage)
					.setCancelable(false)
					.setPositiveButton(R.string.GenButtonTitleOk, (dialog,which) -> {
					});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			Intent intent = new Intent(getApplicationContext(), GenSettingsRestoreActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
		}
	};

	//=============================================================================================
	View.OnClickListener onDarkmode = view -> {

		// Opens the dark mode chooser screen, sliding it in from the left.
		Intent intent = new Intent(getApplicationContext(), GenSettingsDarkmodeActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
	};

	//=============================================================================================
	View.OnClickListener onSyncPurchases = new View.OnClickListener() {
		public void onClick(View v) {

			// Asks for confirmation first; the message text depends on the build flavor.
			final AlertDialog.Builder builder = new AlertDialog.Builder(GenSettingsActivity.this);
			builder.setTitle(R.string.GenSyncMyPurchasesAlertTitle)
					.setMessage(BuildConfig.FLAVOR.equals("amazon")
							? R.string.GenSyncMyPurchasesAlertMessageAmazon
							: R.string.GenSyncMyPurchasesAlertMessage)
					.setCancelable(false)
					.setNegativeButton(R.string.GenButtonTitleCancel, null)
					.setPositiveButton(R.string.GenButtonTitleOk, (dialog,which) -> {

						// Shows the wait dialog and registers both observers before starting the
						// sync, so a result that arrives at once is not missed.
						showWaitDialog(R.string.GenActivityMessagePleaseWait);
						GenNotificationCenter.getSharedCenter().addObserver("systemVolumesUpdated", null, GenSettingsActivity.this.onUpdateSuccess);
						GenNotificationCenter.getSharedCenter().addObserver("systemCatalogUpdateFailure", null, GenSettingsActivity.this.onUpdateFailure);
						GenInAppPurchaseManager.getSharedManager().synchronizeCatalog();
					});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	};

	//=============================================================================================
	private GenNotificationCenter.Observer onUpdateSuccess = new GenNotificationCenter.Observer() {
		public void onNotification(GenNotificationCenter.Notification note) {
			// Either outcome removes both observers, so only the first of success or failure is
			// handled.
			GenNotificationCenter.getSharedCenter().removeObserver(onUpdateSuccess);
			GenNotificationCenter.getSharedCenter().removeObserver(onUpdateFailure);
			hideWaitDialog();
		}
	};

	//=============================================================================================
	private GenNotificationCenter.Observer onUpdateFailure = new GenNotificationCenter.Observer() {
		public void onNotification(GenNotificationCenter.Notification note) {
			GenNotificationCenter.getSharedCenter().removeObserver(onUpdateSuccess);
			GenNotificationCenter.getSharedCenter().removeObserver(onUpdateFailure);
			hideWaitDialog();
			// A failure whose user info has a cancelled entry stays silent; any other failure
			// shows the text found under the error entry.
			if (note.getUserInfo().get("cancelled") == null) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(GenSettingsActivity.this);
				builder.setTitle(R.string.GenErrorAlertTitle)
						.setMessage((String) note.getUserInfo().get("error"))
						.setCancelable(false)
						.setPositiveButton(R.string.GenButtonTitleOk, null);
				final AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};
}
