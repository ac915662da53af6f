/*
 * Downloads a property list of server settings from the server, stores each entry as a string in
 * the private "info" preferences, and offers a clock adjusted by the stored time offset. The
 * singleton starts the download when first created, and performTimedActions starts it again for as
 * long as no reply has been parsed. A connection that is still pending blocks overlapping
 * requests. A parsed reply writes every key, posts "systemServerInfoUpdated" and sets isLoaded.
 */
package com.valvodex.generic;

import android.content.Context;
import android.content.SharedPreferences;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.util.Date;
import java.util.Map;

//=======================================================================================================
public class GenServerInfoManager
{
	//===================================================================================================================
	private static final String CONNECTION_ID = "server info";
	/**
	 * Key read by getTimeOffset; until the server supplies it, the offset defaults to "0".
	 */
	private static final String TIME_OFFSET = "Time offset";
	private static final String configName = "info";
	// ==================================================================================================================
	static private GenServerInfoManager    sharedManager = null;
	private GenURLConnection               infoConnection = null;
	private boolean                        isLoaded = false;

	//=====================================================================================================
	static public GenServerInfoManager getSharedManager()
	{
		if (null == sharedManager) {
			sharedManager = new GenServerInfoManager();
			// init runs after the field is assigned, so a call back into getSharedManager during
			// init returns this same instance instead of building a second one.
			sharedManager.init();
		}
		return sharedManager;
	}

	// =====================================================================================================
	private GenServerInfoManager()
	{
	}

	private void init()
	{
		isLoaded = false;
		performTimedActions();
	}

	// =====================================================================================================
	public void performTimedActions()
	{
		Log.i("Server Info Manager: performTimedActions");

		if (!isLoaded) {
			downloadInfo();
		}
	}

	public boolean isLoaded()
	{
		return isLoaded;
	}

	// =====================================================================================================
	public void downloadInfo()
	{
		// A non-null connection means a request is in flight; both callback paths reset it to null
		// so a later call can start a new one.
		if (null != infoConnection) {
			return;
		}

		String url = GenAppUtils.getFullServerURL("serverinfo.aspx");
		Log.i("Server Info Manager: download info from URL: %s", url);

	    infoConnection = new GenURLConnection( CONNECTION_ID, (connectionId, success, data) -> {
				if (!success) {
					Log.w("Server Info Manager: download error (URL:%s)", url);
					infoConnection = null;
					return;
				}

				Log.i("Server Info Manager: download success");
				// deserialize plist
				buildInfoDictionary(data);
				infoConnection = null;
	    });

		infoConnection.execute(url);
	}

	// =====================================================================================================
	protected void buildInfoDictionary(byte[] data)
	{
		try {
			// A parse failure or a root that is not a dictionary jumps to the catch before commit,
			// leaving isLoaded false so performTimedActions downloads again.
			NSDictionary dict = (NSDictionary) PropertyListParser.parse(data);
			SharedPreferences settings = GenericApplication.getAppContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			for (Map.Entry<String, NSObject> entry : dict.entrySet()) {
				Log.d("Server Info Manager data ->");
				Log.d("   %s: %s", entry.getKey(), entry.getValue().toString());
				// Values are stored as their string form, so numbers must be parsed back by
				// readers such as getTimeOffset.
				editor.putString(entry.getKey(), entry.getValue().toString());
			}
			editor.commit();
			GenNotificationCenter.getSharedCenter().postNotification("systemServerInfoUpdated", this, null);
			isLoaded = true;
		}
		catch (Exception e) {
		}
	}

	// =====================================================================================================
	public long getTimeOffset()
	{
		String timeOffsetString;
		SharedPreferences settings = GenericApplication.getAppContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
		timeOffsetString = settings.getString(TIME_OFFSET, "0");
		// Throws NumberFormatException if the stored text is not a whole number, for example
		// "1.5".
		return Long.parseLong(timeOffsetString);
	}

	// =====================================================================================================
	public Date getServerDate()
	{
		// getTime is in milliseconds, so an offset of 3000 puts the server date three seconds
		// ahead of the device clock.
		return new Date((new Date()).getTime() + getTimeOffset());
	}
}
