/*
 * Reuses the volumes list fragment for the wishlist by picking the wishlist data source and title
 * image before the superclass builds its state and views.
 */
package com.valvodex.generic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GenWishlistListFragmentContainer extends GenVolumesListFragmentContainer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wishlist data source
        dataSourceType = GenVolumesManager.VOLUMES_DATASOURCE_WISHLIST;
        // The source is set before this call, so any use of it in the superclass onCreate already
        // sees the wishlist value.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCustomActionBar(R.layout.activity_volumes_list_action_bar, R.drawable.title_wishlist);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
