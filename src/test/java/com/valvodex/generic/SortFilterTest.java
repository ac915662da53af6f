/*
 * Checks the library's sort and filter screens by starting them from the tab screen's intents and
 * handing their results back by hand. The sort test picks Name, returns the sort screen's result,
 * and expects the stored sort key and the first row to change. The filter test taps a size option
 * by its label, watches the live counter, resets, taps again and presses Show. It then resumes the
 * tabs and expects the kept filter, a single row, the counter text and the filter badge.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SortFilterTest {

    /**
     * Reads only the first laid-out row, so the list must have been laid out before this is
     * called.
     */
    private static String firstTitle(GenTabbarActivity tabs) {
        return ((TextView) AppStart.list(tabs).getChildAt(0).findViewById(R.id.titleLabel)).getText().toString();
    }

    @Test
    public void chosenSortKeyIsKeptAndReordersTheList() {
        GenTabbarActivity tabs = AppStart.toTabs().get();
        assertTrue(firstTitle(tabs).endsWith("2"));   // the last updated first

        tabs.findViewById(R.id.sortButton).performClick();
        Intent sortIntent = shadowOf(tabs).getNextStartedActivity();
        assertFalse(sortIntent.hasFileDescriptors());   // the system refuses an intent that claims file descriptors
        GenVolumesSortActivity sort = Robolectric.buildActivity(GenVolumesSortActivity.class, sortIntent).setup().get();
        ListView options = sort.findViewById(R.id.listview);
        // The click goes through the list's item listener with no view and id 0, so only position
        // 4 decides the chosen option.
        options.performItemClick(null, 4, 0);   // Name
        ShadowActivity shadowSort = shadowOf(sort);
        // Separately built activities are not linked by Robolectric, so the sort screen's result
        // code and intent are given to the tabs directly.
        shadowOf(tabs).receiveResult(sortIntent, shadowSort.getResultCode(), shadowSort.getResultIntent());
        AppStart.idle(1);

        assertEquals("name", GenVolumesManager.getSharedManager().getFamily().getLibrarySortKey());
        // After sorting by name the first title ends in 1 instead of 2.
        assertTrue(firstTitle(tabs).endsWith("1"));
    }

    /**
     * Walks every section's RecyclerView, clicks the first laid-out item whose title equals the
     * label, and returns. If no child matches, the test fails with an AssertionError naming the
     * label.
     */
    private static void tapFilter(GenVolumesFilterActivity filter, String label) {
        AppStart.idle(1);   // the sections as the screen lays them out
        LinearLayout sections = filter.findViewById(R.id.sectionsLayout);
        for (int s = 0; s < sections.getChildCount(); s++) {
            RecyclerView items = sections.getChildAt(s).findViewById(R.id.listview);
            for (int i = 0; i < items.getChildCount(); i++) {
                View item = items.getChildAt(i);
                if (((TextView) item.findViewById(R.id.titleLabel)).getText().toString().equals(label)) {
                    item.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no filter " + label);
    }

    @Test
    public void filterCountsLiveAndTheListFollowsTheKeptChoice() {
        ActivityController<GenTabbarActivity> tabsController = AppStart.toTabs();
        GenTabbarActivity tabs = tabsController.get();
        tabs.findViewById(R.id.filterButton).performClick();
        // The tabs are paused while the filter screen covers them and resumed after the result, so
        // the list is rebuilt on resume.
        tabsController.pause();
        Intent filterIntent = shadowOf(tabs).getNextStartedActivity();
        GenVolumesFilterActivity filter = Robolectric.buildActivity(GenVolumesFilterActivity.class, filterIntent).setup().get();
        TextView counter = filter.findViewById(R.id.counterLabel);

        assertEquals(3, ((LinearLayout) filter.findViewById(R.id.sectionsLayout)).getChildCount());
        // The counter follows the current choice: two volumes with none chosen, and one after
        // tapping "10".
        assertEquals("2 volumes", counter.getText().toString());
        tapFilter(filter, "10");
        assertEquals("1 volume", counter.getText().toString());
        filter.findViewById(R.id.resetButton).performClick();
        assertEquals("2 volumes", counter.getText().toString());
        tapFilter(filter, "10");
        filter.findViewById(R.id.showButton).performClick();
        assertTrue(filter.isFinishing());
        // RESULT_OK arrives with no data, so the kept choice must already be stored in the volumes
        // manager by the filter screen.
        shadowOf(tabs).receiveResult(filterIntent, Activity.RESULT_OK, null);
        tabsController.resume();
        AppStart.idle(1);

        // The only active filter is the size category, holding the single value "10".
        assertEquals(Collections.singletonMap(GenVolumesManager.FILTER_SIZE_CATEGORY, Set.of("10")),
                GenVolumesManager.getSharedManager().getFamily().getLibraryActiveFilters());
        assertEquals(1, AppStart.list(tabs).getAdapter().getItemCount());
        assertEquals("1 volume", ((TextView) tabs.findViewById(R.id.counterLabel)).getText().toString());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.filter_badge).getVisibility());
    }
}
