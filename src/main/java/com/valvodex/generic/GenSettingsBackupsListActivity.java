/*
 * Shows the cloud backup records passed in the launching intent, either so the user can choose one
 * to restore or, in edit mode, so they can delete one. onCreate reads the "editMode" flag and the
 * "backups" list and builds a BackupsArrayAdapter, which sorts the records and indexes them by
 * record id. In choose mode, a tapped row asks for confirmation and then returns that record's id
 * to the caller with RESULT_OK. In edit mode, a tap toggles selectedItem, which the options menu
 * reads to enable Delete. deleteSelectedBackup runs the deletion through the shared backup manager
 * and removes the row on success, while back and up return RESULT_CANCELED.
 */
package com.valvodex.generic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GenSettingsBackupsListActivity extends GenericDialog {

    /**
     * Created in onCreate, and reused after a successful delete to remove the row and rebuild the
     * list.
     */
    protected BackupsArrayAdapter backupsAdapter;
    /**
     * Taken from the intent; it picks the action bar, the header text, what a row tap does and
     * whether the Delete menu item is shown.
     */
    private boolean editMode = false;
    /**
     * Record from the last row tap; in edit mode it is reset to null when the same row is tapped
     * twice, and null disables Delete.
     */
    private GenCloudBackupItem selectedItem = null;
    /**
     * Row currently highlighted in edit mode, so the next tap can restore its background and can
     * tell a second tap on the same row.
     */
    private View prevSelectedView = null;

    /**
     * Created for each delete and set back to null when it finishes, so progress callbacks that
     * arrive after that do nothing.
     */
    private GenProgressDialog backupProgressDialog = null;

    /**
     * Keeps the records in display order in a list, plus a map from each interned cloudRecordId to
     * its record.
     */
    protected class BackupsArrayAdapter extends BaseAdapter {

        private ArrayList<GenCloudBackupItem> data = new ArrayList<GenCloudBackupItem>();
        private HashMap<String, GenCloudBackupItem> dataMap;
        private LayoutInflater inflater;

        /**
         * Removes the record from both the map and the list so the two stay in step, then tells
         * the ListView to redraw.
         */
        public void removeBackup(GenCloudBackupItem cloudRecordItem) {
            String key = cloudRecordItem.cloudRecordId;
            dataMap.remove(key.intern());
            data.remove(cloudRecordItem);
            notifyDataSetChanged();
        }

        /**
         * Sorts the caller's list in place, then copies it, so every entry must be a
         * GenCloudBackupItem or the casts throw.
         */
        public BackupsArrayAdapter(Context context, ArrayList<Parcelable> data) {

            data.sort((o1, o2) -> {
                // Fresh item whose default device ID and model serve as the reference for "this
                // device".
                GenCloudBackupItem myDevice = new GenCloudBackupItem();

                GenCloudBackupItem bk1 = (GenCloudBackupItem)o1;
                GenCloudBackupItem bk2 = (GenCloudBackupItem)o2;

                // Example: C matches the reference ID, B only matches the model, and A matches
                // neither but is newest; the result is C, B, A.
                if (bk1.backupDeviceID.equals(myDevice.backupDeviceID) && !bk2.backupDeviceID.equals(myDevice.backupDeviceID))
                    return -1; // this device is first in the list
                if (!bk1.backupDeviceID.equals(myDevice.backupDeviceID) && bk2.backupDeviceID.equals(myDevice.backupDeviceID))
                    return 1; // this device is first in the list

                String myDeviceModel = myDevice.backupDeviceModel;
                String leftDeviceModel = bk1.backupDeviceModel;
                String rightDeviceModel = bk2.backupDeviceModel;

                // same model first
                if (myDeviceModel.equals(leftDeviceModel) && !myDeviceModel.equals(rightDeviceModel))
                    return -1;
                if (!myDeviceModel.equals(leftDeviceModel) && myDeviceModel.equals(rightDeviceModel))
                    return 1;


                // newest first
                return (bk1.backupDate.compareTo(bk2.backupDate)) * -1;
            });

            for (int index = 0; index < data.size(); ++index) {
                GenCloudBackupItem item = (GenCloudBackupItem)data.get(index);
                this.data.add(item);
            }


            // Keys are interned ids; if two records share an id, the later one in sorted order
            // wins.
            dataMap = new HashMap<String, GenCloudBackupItem>();
            for (Iterator<GenCloudBackupItem> iterator = this.data.iterator(); iterator.hasNext(); ) {
                GenCloudBackupItem item = iterator.next();
                dataMap.put(item.cloudRecordId.intern(), item);
            }

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * Returns null when no record has this id; HashMap compares with equals, so the argument
         * need not be interned.
         */
        public Object getItem(String cloudRecordId) {
            return dataMap.get(cloudRecordId);
        }

        /**
         * Id comes from the record id's hashCode, so it follows the record rather than its row; a
         * position past the end gives -1.
         */
        public long getItemId(int position) {
            if (position >= getCount()) {
                return -1;
            }
            GenCloudBackupItem item = (GenCloudBackupItem)getItem(position);
            return item.cloudRecordId.hashCode();
        }

        public boolean hasStableIds() {
            return true;
        }

        /**
         * Recycles convertView when one is given and refills all three labels for this position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            GenCloudBackupItem cloudRecordItem = (GenCloudBackupItem)getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_settings_backups_list_item, parent, false);
            }

            TextView nameLabel = convertView.findViewById(R.id.nameLabel);
            nameLabel.setText(backupDisplayName(cloudRecordItem));

            TextView dateLabel = convertView.findViewById(R.id.dateLabel);
            // Medium date with short time, in the default locale.
            dateLabel.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(cloudRecordItem.backupDate));

            TextView sizeLabel = convertView.findViewById(R.id.sizeLabel);
            sizeLabel.setText(cloudRecordItem.backupSize);

            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Missing extras mean choose mode with an empty list.
        this.editMode = bundle != null ? bundle.getBoolean("editMode") : false;

        ArrayList<Parcelable> data;

        if (bundle != null)
            data = bundle.getParcelableArrayList("backups");
        else
            data = new ArrayList<>();

        getDelegate().setContentView(R.layout.activity_settings_backups_list);
        setCustomActionBar(editMode ? R.layout.activity_settings_backups_manage_action_bar : R.layout.activity_settings_backups_choose_action_bar);
        backupsAdapter = new BackupsArrayAdapter(this, data);
        final ListView view = getDelegate().findViewById(R.id.listview);
        view.setAdapter(backupsAdapter);
        view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        view.setOnItemClickListener(itemListener);

        // An empty list hides the ListView and shows the "no backups" label in its place.
        if (backupsAdapter.getCount() == 0) {
            view.setVisibility(View.INVISIBLE);
            TextView noBackupsLabel = getDelegate().findViewById(R.id.noBackupsLabel);
            noBackupsLabel.setVisibility(View.VISIBLE);
        }

        TextView backupListDescriptionLabel = getDelegate().findViewById(R.id.backupListDescriptionLabel);
        backupListDescriptionLabel.setText(editMode ? R.string.GenBackupTableViewEditHeader : R.string.GenBackupTableViewHeader);
    }

    private ListView.OnItemClickListener itemListener = new ListView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, final View viewClicked, int position, long id) {
            final ListView view = getDelegate().findViewById(R.id.listview);
            // Set before the mode check, so choose mode's restore button can read it.
            selectedItem = (GenCloudBackupItem)view.getItemAtPosition(position);
            if (editMode) {

                // Tap on a new row: gray it and restore the old row's color. Second tap on the
                // same row: it is grayed, then reset as prevSelectedView, so it ends unselected.
                view.setSelection(position);
                viewClicked.setBackgroundColor(Color.LTGRAY);
                if (prevSelectedView != null)
                    prevSelectedView.setBackgroundColor(GenGraphicUtils.colorRes(GenSettingsBackupsListActivity.this, R.color.mode_white_black4_color));
                if (prevSelectedView == viewClicked) {
                    prevSelectedView = null;
                    selectedItem = null;
                } else {
                    prevSelectedView = viewClicked;
                }

                // Re-runs onCreateOptionsMenu so the Delete item follows selectedItem.
                getDelegate().invalidateOptionsMenu();

            } else {

                view.setSelection(position);
                viewClicked.setBackgroundColor(Color.LTGRAY);

                // are you sure?
                AlertDialog.Builder builder = new AlertDialog.Builder(GenSettingsBackupsListActivity.this);
                // The dialog cannot be dismissed outside its buttons, so every path ends in Cancel
                // or Restore.
                builder.setTitle(R.string.GenWarningAlertTitle)
                        .setMessage(R.string.GenRestoreViewProgressWarning)
                        .setCancelable(false)
                        .setNegativeButton(R.string.GenButtonTitleCancel,(dialog, id1) -> {
                            getDelegate().invalidateOptionsMenu();
                            // Setting the adapter again rebuilds the rows, which drops the gray
                            // highlight of the cancelled row.
                            view.setAdapter(backupsAdapter);
                        })
                        .setPositiveButton(R.string.GenButtonTitleRestore, (dialog, id1) -> {
                            // return cloud record ID back to calling activity
                            Intent intent = new Intent("com.conecptispuzzles.RESULT_BACKUPS_LIST", Uri.parse("content://result_uri"));
                            // The caller receives the chosen record id under "backupId", and this
                            // screen closes with a slide-out animation.
                            intent.putExtra("backupId", selectedItem.cloudRecordId);
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getDelegate().getMenuInflater().inflate(R.menu.dlg_menu, menu);

        // The shared menu's done item is hidden in choose mode and becomes Delete in edit mode.
        MenuItem item = menu.findItem(R.id.button_done);
        if (!editMode)
            item.setVisible(false);
        else {
            item.setTitle(R.string.GenButtonTitleDelete);
            item.setEnabled(selectedItem != null);

            SpannableString s = new SpannableString(item.getTitle());
            // The span paints the title white when a row is selected and dark gray otherwise, to
            // match the enabled state.
            s.setSpan(new ForegroundColorSpan(selectedItem != null ? Color.WHITE : Color.DKGRAY), 0, s.length(), 0);
            item.setTitle(s);
    }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so all menu selections are consumed here.
        int id = item.getItemId();
        if (id == R.id.button_done) {     // this is a delete button

            // are you sure?
            if (editMode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GenSettingsBackupsListActivity.this);
                builder.setTitle(R.string.GenWarningAlertTitle)
                        .setMessage(String.format(GenericApplication.getAppContext().getString(R.string.GenBackupTableViewDeleteWarning), backupDisplayName(selectedItem)))
                        .setCancelable(false)
                        .setNegativeButton(R.string.GenButtonTitleCancel,(dialog, id1) -> {
                        })
                        .setPositiveButton(R.string.GenButtonTitleDelete, (dialog, id1) -> {
                            deleteSelectedBackup();
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        return true;
    }

    private void deleteSelectedBackup() {

        // Does nothing without a selection.
        if (selectedItem != null) {

            backupProgressDialog = new GenProgressDialog(GenSettingsBackupsListActivity.this);
            // Progress is scaled by 100, so a reported 0.5 shows as 50 out of 100.
            backupProgressDialog.setMax(100);

            GenCloudBackupManager.getSharedManager().deleteBackupWithProgress(selectedItem.cloudRecordId, (phrase, progress) -> {
                if (backupProgressDialog == null)
                    return;

                backupProgressDialog.setMessage(phrase);
                backupProgressDialog.setProgress((int)(progress * 100.0f));
                // The dialog appears on the first progress report, not before the call starts.
                if (!backupProgressDialog.isShowing()) {
                    backupProgressDialog.show();
                }

            }, result -> {
                if (backupProgressDialog != null) {
                    backupProgressDialog.hide();
                    backupProgressDialog = null;
                }

                if (result == GenCloudBackupManagerErrors.Success) {
                    final ListView view = getDelegate().findViewById(R.id.listview);
                    // Must run before selectedItem is cleared, because removeBackup needs the
                    // record.
                    backupsAdapter.removeBackup(selectedItem);
                    prevSelectedView = null;
                    selectedItem = null;
                    getDelegate().invalidateOptionsMenu();
                    // Rebuilding the list also clears the highlight left on the deleted row's
                    // view.
                    view.setAdapter(backupsAdapter);

                    if (backupsAdapter.getCount() == 0) {
                        view.setVisibility(View.INVISIBLE);
                        TextView noBackupsLabel = getDelegate().findViewById(R.id.noBackupsLabel);
                        noBackupsLabel.setVisibility(View.VISIBLE);
                    }

                } else {
                    completedWithError(result, R.string.GenBackupTableViewDeleteFailureMessage);
                }

                // Called after both success and failure.
                GenCloudBackupManager.getSharedManager().cleanup();

            });
        }
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void onGenCloudBackupItemChanged(GenCloudBackupItem cloudBackupItem) { }

    /**
     * Success gets the success title and message; NoNetwork, CloudNotReady and NoDataError each
     * have their own text, and any other error uses the caller's resource.
     */
    private void completedWithError(GenCloudBackupManagerErrors error, int errorMessageResourceId) {

        int titleId = R.string.GenErrorAlertTitle;
        String message;

        if (error == GenCloudBackupManagerErrors.Success) {
            titleId = R.string.GenSuccessAlertTitle;
            message = GenericApplication.getAppContext().getString(R.string.GenBackupViewBackupSuccessMessage);
        }
        else if (error == GenCloudBackupManagerErrors.NoNetwork)
            message = GenericApplication.getAppContext().getString(R.string.GenRestoreViewNetworkErrorMessage);
        else if (error == GenCloudBackupManagerErrors.CloudNotReady)
            message = GenericApplication.getAppContext().getString(R.string.GenRestoreViewCloudErrorMessage);
        else if (error == GenCloudBackupManagerErrors.NoDataError)
            message = GenericApplication.getAppContext().getString(R.string.GenRestoreViewNoDataErrorMessage);
        else
            message = GenericApplication.getAppContext().getString(errorMessageResourceId);

        AlertDialog.Builder builder = new AlertDialog.Builder(GenSettingsBackupsListActivity.this);
        builder.setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(R.string.GenButtonTitleOk, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Null fields count as empty. Example: name "Kitchen", model "M7" gives "Kitchen (M7)"; with
     * no name, just "M7". When the id matches GenAppSecurity's device id, ignoring case, the model
     * first goes through the "this device" format string.
     */
    private String backupDisplayName(GenCloudBackupItem cloudRecordItem) {

        String deviceID = cloudRecordItem.backupDeviceID != null ? cloudRecordItem.backupDeviceID : "";
        String deviceName = cloudRecordItem.backupDeviceName != null ? cloudRecordItem.backupDeviceName : "";
        String deviceModel = cloudRecordItem.backupDeviceModel != null ? cloudRecordItem.backupDeviceModel : "";

        String itemModelLabel = deviceModel;
        String thisDeviceID = GenAppSecurity.getDeviceId();
        boolean thisDevice = deviceID.equalsIgnoreCase(thisDeviceID);
        if (thisDevice)
            itemModelLabel = String.format(GenericApplication.getAppContext().getString(R.string.GenBackupTableViewThisDevice), itemModelLabel);

        String s = deviceName.length() > 0 ? String.format("%s (%s)", deviceName, itemModelLabel) : String.format("%s", itemModelLabel);

        return s;
    }


    /**
     * Sets the cancelled result before super, which closes the screen; the intent has no
     * "backupId".
     */
    @Override
    public void onBackPressed() {
        // return empty backup result
        setResult(RESULT_CANCELED, new Intent("com.conecptispuzzles.RESULT_BACKUPS_LIST", Uri.parse("content://result_uri")));
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
    }

    /**
     * Same cancelled result as back, but finishes directly.
     */
    @Override
    public void onUpPressed(View view) {
        // return empty backup result
        setResult(RESULT_CANCELED, new Intent("com.conecptispuzzles.RESULT_BACKUPS_LIST", Uri.parse("content://result_uri")));
        finish();
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
    }

}
