/*
 * Lists receivers below a fixed header row: position 0 inflates a header layout, and position n
 * shows the receiver at index n-1. Each receiver row shows the name and an address made by joining
 * area, road, street and rt with commas.
 */
package net.zallalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.zallalia.javaclass.ReceClass;
import net.zallalia.tslapp.R;

public class daddresslistadapter extends BaseAdapter{

    LayoutInflater inflater;
    ArrayList<ReceClass> rece;
    public daddresslistadapter(Context ctxt,ArrayList<ReceClass> rece)
    {
        inflater = LayoutInflater.from(ctxt);
        this.rece=rece;
    }

    @Override
    public int getCount() {
        // one extra row for the header
        return rece.size()+1;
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



        View rowView = inflater.inflate(R.layout.ordercomfirmitem, null, true);
        if(position==0)
        {
            rowView = inflater.inflate(R.layout.otheruserlist1, null, true);

        }
        else {
            // Example: with two receivers getCount is 3; position 1 reads rece index 0 and
            // position 2 reads index 1.
            rowView = inflater.inflate(R.layout.otheruserlist3, null, true);
            TextView name=(TextView)rowView.findViewById(R.id.name);
            TextView address=(TextView)rowView.findViewById(R.id.address);
            name.setText(rece.get(position-1).getName());
            address.setText(rece.get(position-1).getArea()+","+rece.get(position-1).getRoad()+","+rece.get(position-1).getStreet()+","+rece.get(position-1).getRt());
        }
        return rowView;
    }
}
