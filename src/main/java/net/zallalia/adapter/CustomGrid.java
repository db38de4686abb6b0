/*
 * Feeds a grid of cells. getCount sizes the grid by the label array, and getView builds or reuses
 * a grid_single cell, then fills its text and image from the two arrays at the same position.
 */
package net.zallalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.zallalia.tslapp.R;

/**
 * One grid cell per label: its image, the label and a quantity field (R.id.number) that the screens
 * read back cell by cell.
 */
public class CustomGrid extends BaseAdapter {
    private Context mContext;
    private final String[] web;
    private final int[] Imageid;

    /**
     * web and Imageid are parallel arrays. Imageid needs at least as many entries as web, because
     * getView reads both at every position below getCount.
     */
    public CustomGrid(Context c, String[] web, int[] Imageid) {
        mContext = c;
        this.Imageid = Imageid;
        this.web = web;
    }

    @Override
    public int getCount() {
        return web.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused instead of being inflated again. Its text and image are still
        // set below, because it may be showing an earlier position.
        View grid = convertView;
        if (grid == null) {
            grid = LayoutInflater.from(mContext).inflate(R.layout.grid_single, parent, false);
        }
        TextView textView = (TextView) grid.findViewById(R.id.grid_text);
        ImageView imageView = (ImageView) grid.findViewById(R.id.grid_image);
        textView.setText(web[position]);
        imageView.setImageResource(Imageid[position]);
        return grid;
    }
}
