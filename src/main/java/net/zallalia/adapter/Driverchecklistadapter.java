/*
 * Supplies a fixed four-row list in which every position has its own layout, built once per fresh
 * row and remembered through a per-layout holder stored as the view's tag. getView first creates
 * or recovers the holder for the requested position, then wires behavior for it. Only row 0 gets
 * any behavior: a click on its heading text shows or hides a second text view. The four holder
 * fields on the adapter keep whatever holder the most recent call produced for each position.
 */
package net.zallalia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.zallalia.tslapp.R;

public class Driverchecklistadapter extends BaseAdapter {
    private LayoutInflater myInflater;
    CharSequence[] list=null;
    /**
     * Each holder field is overwritten on every getView call for its position; the row-0 click
     * listener reads viewHolder1 when the click happens, not when the listener was attached.
     */
    ViewHolderItem1 viewHolder1;
    ViewHolderItem2 viewHolder2;
    ViewHolderItem3 viewHolder3;
    ViewHolderItem4 viewHolder4;


    public Driverchecklistadapter(
            Context ctxt) {//constructor
        myInflater = LayoutInflater.from(ctxt);
        this.list = list;
    }

    @Override
    public int getCount() {//有多少list
        // The row count is fixed at four, one per layout handled by the position switches in
        // getView.
        return 4;
    }

    @Override
    public Object getItem(int position) {

        return list[position];
    }


    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("view","i am here");

        // A null convertView means there is no recycled row, so the layout for this position is
        // inflated and its text views looked up once, then cached in a holder through setTag so
        // later calls can skip findViewById.
        if (convertView == null) {
            switch (position)
            {
                case 0:
                    // With a null parent the inflater returns the layout's root unattached, and
                    // the root's own layout params are not applied against a parent.
                    convertView = myInflater.inflate(R.layout.driverchecklist1, null);
                    viewHolder1 = new ViewHolderItem1();
                    viewHolder1.textViewItem = (TextView) convertView.findViewById(R.id.textView6);
                    viewHolder1.textViewItem123=(TextView)convertView.findViewById(R.id.textView3);
                    convertView.setTag(viewHolder1);
                    break;
                case 1:
                    convertView = myInflater.inflate(R.layout.driverchecklist2, null);
                    viewHolder2 = new ViewHolderItem2();
                    viewHolder2.textViewItem = (TextView) convertView.findViewById(R.id.textView4);
                    convertView.setTag(viewHolder2);
                    break;
                case 2:
                    convertView = myInflater.inflate(R.layout.driverchecklist3, null);
                    viewHolder3 = new ViewHolderItem3();
                    viewHolder3.textViewItem = (TextView) convertView.findViewById(R.id.TextView02);
                    convertView.setTag(viewHolder3);
                    break;
                case 3:
                    convertView = myInflater.inflate(R.layout.driverchecklist4, null);
                    viewHolder4 = new ViewHolderItem4();
                    viewHolder4.textViewItem = (TextView) convertView.findViewById(R.id.textView1);
                    convertView.setTag(viewHolder4);
                    break;
                default:
                    break;
            }

        }
        else{
            // For a recycled row the holder is recovered from the tag set at inflation; the cast
            // requires that the recycled view was inflated for the same position's layout.
            switch (position)
            {
                case 0:
                    viewHolder1 = (ViewHolderItem1)convertView.getTag();


                    break;
                case 1:
                    viewHolder2 = (ViewHolderItem2)convertView.getTag();
                    break;
                case 2:
                    viewHolder3 = (ViewHolderItem3)convertView.getTag();


                    break;
                case 3:
                    viewHolder4 = (ViewHolderItem4)convertView.getTag();
                    break;
                default:
                    break;
            }
        }


        // Second pass wires behavior per position: only position 0 gets a click listener, while
        // the other positions just read their tag again.
        switch (position)
        {
            case 0:
                // toggles the visibility of the detail text
                viewHolder1.textViewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // hide starts true, so the first click makes textView3 visible and sets
                        // hide to false; the next click sets it GONE and flips hide back to true,
                        // and so on.
                        if(viewHolder1.hide)
                        {
                            viewHolder1.textViewItem123.setVisibility(View.VISIBLE);

                            viewHolder1.hide=false;
                        }
                        else
                        {
                            viewHolder1.textViewItem123.setVisibility(View.GONE);
                            viewHolder1.hide=true;
                        }
                        Log.d("view","hide clicked");

                    }
                });
                break;
            case 1:
                viewHolder2 = (ViewHolderItem2)convertView.getTag();
                break;
            case 2:
                viewHolder3 = (ViewHolderItem3)convertView.getTag();


                break;
            case 3:
                viewHolder4 = (ViewHolderItem4)convertView.getTag();
                break;
            default:
                break;
        }


        return convertView;
    }

    /**
     * The row-0 holder keeps the heading text, the detail text and the hide flag; because the
     * holder is the view's tag, the flag stays with that row view.
     */
    static class ViewHolderItem1 {
        TextView textViewItem;
        TextView textViewItem123;
        boolean hide=true;
    }
    /**
     * Rows 1 to 3 each cache a single text view; after caching, getView does nothing more with it.
     */
    static class ViewHolderItem2 {
        TextView textViewItem;

    }
    static class ViewHolderItem3 {
        TextView textViewItem;

    }
    static class ViewHolderItem4 {
        TextView textViewItem;

    }
}
