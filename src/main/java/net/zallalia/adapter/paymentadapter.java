/*
 * Shows one row per order with its order number, its creation time and a label for the payment
 * method. The adapter keeps a reference to the list it was given, and getCount and getView both
 * read that list by position. Items are not exposed through getItem, and each row's id is its
 * position.
 */
package net.zallalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.zallalia.javaclass.OrderClass;
import net.zallalia.tslapp.R;

public class paymentadapter extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<OrderClass> allorder;

    public paymentadapter(Context ctxt, ArrayList<OrderClass> order) {
        inflater = LayoutInflater.from(ctxt);
        allorder = order;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A new row is inflated on every call, and the recycled view v is not reused.
        View rowView = inflater.inflate(R.layout.paymentitem, null, true);

        final TextView orderid = (TextView) rowView.findViewById(R.id.orderid);
        TextView kas = (TextView) rowView.findViewById(R.id.cash);
        TextView ok = (TextView) rowView.findViewById(R.id.OK);
        TextView seven = (TextView) rowView.findViewById(R.id.bank);
        TextView date = (TextView) rowView.findViewById(R.id.date);
        ImageView rightback = (ImageView) rowView.findViewById(R.id.rightback);

        orderid.setText(allorder.get(position).getOrder_no());

        // The pattern uses the device's default locale and time zone, so the same stored seconds
        // can show a different clock time on another device. A create_date that is not a whole
        // number makes Long.valueOf throw.
        SimpleDateFormat sdFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        // create_date is stored in seconds
        Date time2 = new Date(Long.valueOf(allorder.get(position).getCreate_date()) * 1000);
        date.setText(sdFormat2.format(time2));

        // The method is compared as text. "0" shows the cash label and hides the rightback image,
        // "1" shows the OK label, "2" shows the bank label, and any other value changes no
        // visibility. A null method throws at equals.
        if (allorder.get(position).getPay_method().equals("0")) {

            kas.setVisibility(View.VISIBLE);
            rightback.setVisibility(View.GONE);
        } else if (allorder.get(position).getPay_method().equals("1")) {
            ok.setVisibility(View.VISIBLE);
        } else if (allorder.get(position).getPay_method().equals("2")) {
            seven.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return allorder.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
