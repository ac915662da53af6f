/*
 * Lets the user pick filter values per category for the Library or the Shop, and hands them to the
 * family only when Show is pressed. onCreate copies the family's active filters into
 * chosenFilters, with a new set for each category, so edits stay local until then. reloadSections
 * builds one list section per category that has values, and each row toggles its value in
 * chosenFilters and refreshes the volume counter. Reset clears every choice and rebuilds the
 * sections, while Back closes without saving anything.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvodex.generic.databinding.ActivityVolumesFilterActionBarBinding;
import com.valvodex.generic.databinding.ActivityVolumesFilterBinding;
import com.valvodex.generic.databinding.ActivityVolumesFilterItemBinding;
import com.valvodex.generic.databinding.ActivityVolumesFilterSectionBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

// Filters the Library (dataSourceType 1) or the Shop (2) by size, difficulty, variant (and price in the
// Shop). The choice is kept in the family's active filters when shown; the counter follows it live.
public class GenVolumesFilterActivity extends GenericActivity {

	/**
	 * Sets the order of the sections on screen. A category whose value set is missing or empty
	 * gets no section.
	 */
	private static final String[] CATEGORIES = {GenVolumesManager.FILTER_SIZE_CATEGORY, GenVolumesManager.FILTER_DIFFICULTY_CATEGORY,
			GenVolumesManager.FILTER_VARIANT_CATEGORY, GenVolumesManager.FILTER_PRICE_CATEGORY};

	private boolean isLibrary;
	private GenVolumesManager.Family family;
	/**
	 * Category to chosen values. A category is either absent or holds at least one value, because
	 * the row handler removes sets that become empty.
	 */
	private final Map<String, Set<String>> chosenFilters = new HashMap<>();
	private ActivityVolumesFilterBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra counts as the Library, and any other source type is treated as the Shop.
		isLibrary = getIntent().getIntExtra(GenVolumesListFragment.DATA_SOURCE_TYPE, GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY) == GenVolumesManager.VOLUMES_DATASOURCE_LIBRARY;
		family = GenVolumesManager.getSharedManager().getFamily();
		Map<String, Set<String>> activeFilters = isLibrary ? family.getLibraryActiveFilters() : family.getShopActiveFilters();
		// Each value set is copied, so toggling a row never changes the family's active filters
		// before Show.
		for (Map.Entry<String, Set<String>> entry : activeFilters.entrySet())
			chosenFilters.put(entry.getKey(), new HashSet<>(entry.getValue()));

		binding = ActivityVolumesFilterBinding.inflate(getLayoutInflater());
		getDelegate().setContentView(binding.getRoot());

		ActivityVolumesFilterActionBarBinding actionBar = ActivityVolumesFilterActionBarBinding.inflate(getLayoutInflater(), binding.toolbar, true);
		// Clearing the map, then rebuilding, unselects every row and updates the counter in one
		// step.
		actionBar.resetButton.setOnClickListener(v -> {
			chosenFilters.clear();
			reloadSections();
		});

		binding.showButton.setOnClickListener(v -> {
			// This is the only place the choices reach the family; the activity then returns
			// RESULT_OK.
			if (isLibrary)
				family.setLibraryActiveFilters(chosenFilters);
			else
				family.setShopActiveFilters(chosenFilters);
			setResult(Activity.RESULT_OK);
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_out_down);
		});

		reloadSections();
	}

	@Override
	public void onBackPressed() {
		// No result is set here, so the caller gets the default cancelled result and the family's
		// filters stay as they were.
		finish();
		overridePendingTransition(R.anim.slide_none, R.anim.slide_out_down);
	}

	private void reloadSections() {
		Map<String, Set<String>> allFilters = isLibrary ? family.getLibraryAllFilters() : family.getShopAllFilters();
		// Old sections are removed first so a reset does not stack a second copy of each category.
		binding.sectionsLayout.removeAllViews();
		for (String category : CATEGORIES) {
			Set<String> values = allFilters.get(category);
			if (values == null || values.isEmpty())
				continue;
			ActivityVolumesFilterSectionBinding section = ActivityVolumesFilterSectionBinding.inflate(getLayoutInflater(), binding.sectionsLayout, true);
			section.title.setText(category);
			List<String> sortedValues = new ArrayList<>(values);
			// Values sort as strings, not numbers: difficulties "0", "1", "10" and "2" appear in
			// that order.
			Collections.sort(sortedValues);
			section.listview.setLayoutManager(new LinearLayoutManager(this));
			section.listview.setAdapter(new FilterAdapter(category, sortedValues));
		}
		updateCounter();
	}

	private void updateCounter() {
		// The count comes from the family's own filtering of the chosen map, so it always matches
		// what Show would apply.
		int count = (isLibrary ? family.getLibraryVolumesWithFilters(chosenFilters) : family.getShopVolumesWithFilters(chosenFilters)).size();
		// The singular label is used only for exactly 1; zero takes the plural form. Locale.ROOT
		// keeps the digits in ASCII.
		binding.counterLabel.setText(String.format(Locale.ROOT, "%d %s", count,
				getString(count == 1 ? R.string.GenLibraryHeaderLabel1Volume : R.string.GenLibraryHeaderLabelXVolumes)));
	}

	private static String valueLabel(String category, String value) {
		if (category.equals(GenVolumesManager.FILTER_VARIANT_CATEGORY))
			return GenAppUtils.getLocalizedVariantName(value);
		// A digits-only difficulty value is an index into the difficulties array, so "2" shows its
		// third entry. Any other difficulty value is shown as it is.
		if (category.equals(GenVolumesManager.FILTER_DIFFICULTY_CATEGORY) && value.matches("\\d+"))
			return GenericApplication.getAppResources().getStringArray(R.array.difficulties)[Integer.parseInt(value)];
		return value;
	}

	private class FilterViewHolder extends RecyclerView.ViewHolder {
		private final ActivityVolumesFilterItemBinding item;

		FilterViewHolder(ActivityVolumesFilterItemBinding item) {
			super(item.getRoot());
			this.item = item;
		}
	}

	private class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
		private final String category;
		private final List<String> values;

		FilterAdapter(String category, List<String> values) {
			this.category = category;
			this.values = values;
		}

		@NonNull
		@Override
		public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new FilterViewHolder(ActivityVolumesFilterItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
			String value = values.get(position);
			Set<String> chosen = chosenFilters.get(category);
			holder.item.titleLabel.setText(valueLabel(category, value));
			// Selection is read from chosenFilters on each bind, so rebuilt or recycled rows show
			// the current choice.
			holder.itemView.setSelected(chosen != null && chosen.contains(value));
			holder.itemView.setOnClickListener(v -> {
				Set<String> set = chosenFilters.computeIfAbsent(category, key -> new HashSet<>());
				// The remove result decides the toggle: a chosen value is removed and an unchosen
				// one added. For example, tapping "3" twice leaves the set as it began.
				if (!set.remove(value))
					set.add(value);
				// Dropping an empty set keeps the rule that a present category has at least one
				// value.
				if (set.isEmpty())
					chosenFilters.remove(category);
				// The position is read at click time, since the bound position can be out of date
				// when the handler runs.
				notifyItemChanged(holder.getBindingAdapterPosition());
				updateCounter();
			});
		}

		@Override
		public int getItemCount() {
			return values.size();
		}
	}
}
