/*
 * Lists days with their order counts, one row per day, switching between two row layouts by
 * position parity. The data comes either from a JSONArray whose objects give count and
 * collect_date, or from two parallel lists passed in directly. Tapping a row opens DriverjobList
 * with that day's timestamp as its argument, replacing the main container and adding the change to
 * the back stack.
 */
package net.zallalia.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.zallalia.tslapp.DriverjobList;
import net.zallalia.tslapp.R;

import org.json.JSONArray;

public class driverlistadapter extends BaseAdapter{

    LayoutInflater inflater;
    /**
     * count and date are parallel: index i of each describes the same row, and getCount uses
     * count's size, so date must be at least as long.
     */
    ArrayList<String> count;
    ArrayList<Long> date;
    Context c;
    JSONArray j2;


    public driverlistadapter(Context ctxt, JSONArray j2)//constructor
    {
        this.j2=j2;
        inflater = LayoutInflater.from(ctxt);
        c=ctxt;
        // one row per day of the server's "order" array, as DriverList reads it
        count = new ArrayList<String>();
        date = new ArrayList<Long>();
        // The opt getters fall back instead of throwing: a missing count gives an empty string,
        // and a missing collect_date gives 0, which displays as the epoch.
        for (int i = 0; i < j2.length(); i++) {
            count.add(j2.optJSONObject(i).optString("count"));
            date.add(j2.optJSONObject(i).optLong("collect_date"));
        }
    }

    /**
     * Takes prebuilt lists by reference and leaves j2 null.
     */
    public driverlistadapter(Activity activity, ArrayList<String> count,ArrayList<Long> date2) {
        inflater = LayoutInflater.from(activity);
        c=activity;
        this.count=count;
        this.date=date2;
    }

    @Override
    public int getCount() {
        return count.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        SimpleDateFormat sdFormat2 = new SimpleDateFormat("yyyy/MM/dd");
        View rowView;
        // alternate row layouts
        if(position%2==0) {
            rowView = inflater.inflate(R.layout.driverlistitem, null, true);
            TextView datetext = (TextView) rowView.findViewById(R.id.orderdate);
            TextView count = (TextView) rowView.findViewById(R.id.ordercount);
            // collect_date is in seconds; e.g. 86400 becomes 86400000 ms and is formatted as
            // yyyy/MM/dd in the device time zone.
            Date time = new Date(date.get(position) * 1000L);
            Log.d("yo", "yo" + sdFormat2.format(time));
            datetext.setText(sdFormat2.format(time));
            count.setText(this.count.get(position));
        }
        else {
            rowView = inflater.inflate(R.layout.driverlistitem2, null, true);
            TextView datetext2 = (TextView) rowView.findViewById(R.id.orderdate);
            TextView count2 = (TextView) rowView.findViewById(R.id.ordercount);
            Date time = new Date(date.get(position) * 1000L);
            Log.d("yo", "yo" + time);
            datetext2.setText(sdFormat2.format(time));
            count2.setText(this.count.get(position));
        }
        final int p=position;
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bun=new Bundle();
                // DriverjobList receives the day's raw seconds under the key timestamp, not
                // milliseconds.
                bun.putLong("timestamp",date.get(p));
                Fragment newFragment = new DriverjobList();
                newFragment.setArguments(bun);
                // The stored Context is cast to Activity here, so the adapter must be built from
                // one.
                FragmentTransaction ft = ((Activity)c).getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });
        return rowView;
    }

}
