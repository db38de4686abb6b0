/*
 * Fills a list with two fixed header rows followed by one row per sender from the list passed to
 * the constructor. getCount adds two to the sender count and getView subtracts two from the
 * position to reach the sender, so both must change together if the number of header rows changes.
 */
package net.zallalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.zallalia.javaclass.SenderClass;
import net.zallalia.tslapp.R;

public class otheruserlistadapter extends BaseAdapter {

    Context ctxt;
    LayoutInflater inflater;
    ArrayList<SenderClass>senders;

    public otheruserlistadapter(Context context,ArrayList<SenderClass>senderClasses) {

        inflater = LayoutInflater.from(context);
        this.senders = senderClasses;
        ctxt = context;
    }

    @Override

    public View getView(int position, View v, ViewGroup parent) {

        // A new row is inflated on every call, and the recycled view passed in as v is never
        // reused.
        View rowView;

        // The first two rows are fixed headers; sender rows start at position 2
        if(position==0)
        {
            rowView =  inflater.inflate(R.layout.otheruserlist1, null, true);
        }
        else if(position==1)
        {
            rowView =  inflater.inflate(R.layout.otheruserlist2, null, true);
        }
        else
        {
            rowView = inflater.inflate(R.layout.otheruserlist3, null, true);
            TextView name = (TextView) rowView.findViewById(R.id.name);
            TextView address = (TextView) rowView.findViewById(R.id.address);

            name.setText(senders.get(position-2).getName());
            address.setText("Address: "+senders.get(position-2).getRegion()+", "+senders.get(position-2).getDistrict()+", "+senders.get(position-2).getAddress());
        }

        return rowView;
    }

    @Override
    public int getCount() {
        // With three senders this returns 5, and positions 2 to 4 read senders 0 to 2. An empty
        // sender list still shows the two header rows.
        return senders.size()+2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
