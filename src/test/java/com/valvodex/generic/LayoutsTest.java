/*
 * Inflates each generated view-binding class through its static inflate method, so a layout that
 * does not match its binding fails here. The class names come from the compiled output folder,
 * which is read at run time.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    // Each view-binding class inflates its layout: bind() throws when a view it needs is missing or of another type.
    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewGroup parent = new FrameLayout(activity);
        // A path relative to the working directory, so the test must run from the module root;
        // list returns null when the folder is missing, which is why the result is checked next.
        String[] names = new File("target/classes/com/valvodex/generic/databinding").list((dir, name) -> name.endsWith("Binding.class"));
        assertNotNull(names);
        // Sorted so that the classes run in the same order on every run.
        Arrays.sort(names);
        for (String name : names) {
            if (name.equals("ActivityTabbarBinding.class")) continue; // its fragments need the tab screen: StartTest shows it
            Class<?> binding = Class.forName("com.valvodex.generic.databinding." + name.replace(".class", ""));
            ViewBinding inflated = (ViewBinding) binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, parent, false);
            View root = inflated.getRoot();
            assertNotNull(name, root);
        }
    }
}
