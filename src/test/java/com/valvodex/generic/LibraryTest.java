package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void libraryListsPurchasedVolumesAndOpensOnTap() {
        GenTabbarActivity tabs = AppStart.toTabs().get();
        RecyclerView list = AppStart.list(tabs);

        assertEquals(2, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.titleLabel);
        assertTrue(title.getText().toString().startsWith("Dot-a-Pix"));

        list.getChildAt(0).performClick();
        AppStart.idle(1);
        assertEquals(R.id.navigation_library_puzzles,
                Navigation.findNavController(tabs, R.id.fragment_container).getCurrentDestination().getId());
    }
}
