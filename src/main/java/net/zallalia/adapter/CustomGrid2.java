/*
 * Adds nothing to CustomGrid; it only passes its three arguments to the parent constructor.
 */
package net.zallalia.adapter;

import android.content.Context;

/**
 * The box-size grid: the same cells as CustomGrid.
 */
public class CustomGrid2 extends CustomGrid {

    public CustomGrid2(Context c, String[] web, int[] Imageid) {
        super(c, web, Imageid);
    }
}
