/*
 * Shows the sort options passed in the intent and returns the chosen key to the caller. The caller
 * supplies a parcelable SortOption list under SORT_OPTIONS and the current key under SELECTED_KEY,
 * which gets the highlighted check image. Tapping a row returns RESULT_OK with the key under
 * "key". A tap on the view set up as the cancel area returns RESULT_CANCELED. Back finishes
 * without setting a result.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class GenVolumesSortActivity extends GenericActivity {

	public static final String SELECTED_KEY = "SELECTED_KEY";
	public static final String SORT_OPTIONS = "SORT_OPTIONS";

	private ArrayList<SortOption> sortOptions = new ArrayList<>();
	private SortArrayAdapter sortArrayAdapter;
	private String selectedKey;

	/**
	 * One row: the key returned to the caller, plus drawable and string resource IDs. The parcel
	 * order is string, then int, then int, and the constructor and writeToParcel must keep it
	 * matched.
	 */
	static public class SortOption implements Parcelable {

		String key;
		int imageRes;
		int labelRes;

		public SortOption(String key, int imageRes, int labelRes) {
			this.key = key;
			this.imageRes = imageRes;
			this.labelRes = labelRes;
		}

        protected SortOption(Parcel in) {
            key = in.readString();
            imageRes = in.readInt();
            labelRes = in.readInt();
        }

		@Override
		public int describeContents() {
			return 0;
		}

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeInt(imageRes);
            dest.writeInt(labelRes);
        }

        public static final Parcelable.Creator<SortOption> CREATOR = new Parcelable.Creator<SortOption>() {
            @Override
            public SortOption createFromParcel(Parcel in) {
                return new SortOption(in);
            }

            @Override
            public SortOption[] newArray(int size) {
                return new SortOption[size];
            }
        };
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

        getDelegate().setContentView(R.layout.activity_volumes_sort);

		selectedKey = intent.getStringExtra(SELECTED_KEY);
		// The options list is replaced by the one sent in the intent; the adapter reads this field
		// on each call.
		sortOptions = intent.getParcelableArrayListExtra(SORT_OPTIONS);
		sortArrayAdapter = new SortArrayAdapter(this);

        ListView listView = getDelegate().findViewById(R.id.listview);
		listView.setAdapter(sortArrayAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(onSortButtonClickListener);

		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		// Sizes the list to fit every row at 74 density-independent units each. For example, 3
		// options at density 2.0 give 3 × 74 × 2.0 = 444 pixels.
		layoutParams.height = (int) (sortOptions.size() * 74 * GenAppUtils.getDeviceDensity());

		listView.setLayoutParams(layoutParams);

        getDelegate().findViewById(R.id.view).setOnClickListener(onViewClickListener);
        // Gives content a listener that does nothing, unlike view, whose taps cancel.
        getDelegate().findViewById(R.id.content).setOnClickListener(view -> {
			// do nothing, catch events
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getDelegate().getMenuInflater().inflate(R.menu.default_menu, menu);
		return true;
	}

	/**
	 * No result is set, so the caller receives the activity default, RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_none, R.anim.fade_out);
	}

	protected class SortArrayAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public SortArrayAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return sortOptions.size();
		}

		@Override
		public Object getItem(int position) {
			return sortOptions.get(position);
		}

		/**
		 * Uses the key's hash code as the row ID, which matches hasStableIds returning true;
		 * positions past the end yield -1.
		 */
		@Override
		public long getItemId(int position) {
			if (position >= getCount()) {
				return -1;
			}

			SortOption sortOption = (SortOption) getItem(position);
			return sortOption.key.hashCode();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SortOption sortOption = (SortOption) getItem(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_volumes_sort_item, parent, false);
			}

			ImageView imageView = convertView.findViewById(R.id.checkImage);
			// Only the option whose key equals selectedKey gets the current-sort image.
			imageView.setImageResource(sortOption.key.equals(selectedKey) ? R.drawable.sort_current : R.drawable.sort_noncurrent);

			TextView textView = convertView.findViewById(R.id.nameLabel);
			textView.setText(sortOption.labelRes);

			imageView = convertView.findViewById(R.id.iconImage);
			imageView.setImageResource(sortOption.imageRes);

			return convertView;
		}
	}

    /**
     * The clicked position indexes sortOptions directly, matching the adapter's getItem order.
     */
    private final AdapterView.OnItemClickListener onSortButtonClickListener = (adapterView, view, i, l) -> {
        String key = sortOptions.get(i).key;

        Intent result = new Intent("com.conecptispuzzles.RESULT_SORT_ACTION", Uri.parse("content://result_uri"));
        result.putExtra("key", key);
        setResult(Activity.RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.slide_none, R.anim.fade_out);
    };

    private final View.OnClickListener onViewClickListener = view -> {
        Intent result = new Intent("com.conecptispuzzles.RESULT_SORT_ACTION", Uri.parse("content://result_uri"));
        setResult(Activity.RESULT_CANCELED, result);
        finish();
        overridePendingTransition(R.anim.slide_none, R.anim.fade_out);
    };
}
