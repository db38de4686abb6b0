/*
 * Renders one row per order in the given list, inflating a fresh row layout on every call instead
 * of reusing the recycled view. Each row shows the order number, the update time formatted to the
 * second, and a status label. The order's status code picks which of three preset text views is
 * made visible and what text it gets. getItem and getItemId return placeholders, so callers work
 * only with positions.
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
import java.util.Date;
import java.util.List;

import net.zallalia.javaclass.OrderClass;
import net.zallalia.tslapp.R;

public class comfirmadapter extends BaseAdapter{

    LayoutInflater inflater;
    /**
     * The list is kept by reference, and getCount and getView read it on each call, so changes to
     * it appear once the adapter is asked to redraw.
     */
    List<OrderClass> allorder;
    public comfirmadapter(Context ctxt,List<OrderClass> orders)
    {
        inflater = LayoutInflater.from(ctxt);
        allorder=orders;
    }

    @Override
    public int getCount() {
        return allorder.size();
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
    public View getView(int position, View view, ViewGroup parent) {

        OrderClass o=allorder.get(position);

        // Because the parent is null, the attachToRoot argument has no effect and the unattached
        // root is returned.
        View rowView = inflater.inflate(R.layout.ordercomfirmitem, null, true);
        TextView wait=(TextView)rowView.findViewById(R.id.waitingdriver);
        TextView nopay=(TextView)rowView.findViewById(R.id.notpay);
        TextView paid=(TextView)rowView.findViewById(R.id.paid);
        TextView date=(TextView)rowView.findViewById(R.id.date);
        TextView orderid=(TextView)rowView.findViewById(R.id.orderid);
        SimpleDateFormat sdFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // update_date is in seconds
        Date time = new Date(Long.valueOf(o.getUpdate_date()) * 1000L);
        // Example: an update_date of "60" becomes 60000 ms, formatted in the device's default time
        // zone.
        date.setText(sdFormat2.format(time));
        ImageView view1=(ImageView)rowView.findViewById(R.id.paynow);
        orderid.setText(o.getOrder_no());
        // The codes are tested as separate ifs, not else-if. "0" uses nopay, "1" uses wait, and
        // "2" through "7" all reuse the paid view with different text. Any other code leaves all
        // three views at their layout visibility.
        if(o.getStatus().equals("1")) {
            wait.setVisibility(View.VISIBLE);
            wait.setText("pergi");
        }

        if(o.getStatus().equals("2")) {
            paid.setVisibility(View.VISIBLE);
            paid.setText("dikumpulkan");
        }
        if(o.getStatus().equals("0"))
        {
            nopay.setVisibility(View.VISIBLE);
            nopay.setText("siap");
        }
        if(o.getStatus().equals("3"))
        {
            paid.setVisibility(View.VISIBLE);
            paid.setText("terbayar");
        }
        if(o.getStatus().equals("4")) {
            paid.setVisibility(View.VISIBLE);
            paid.setText("asrama");
        }
        if(o.getStatus().equals("5")) {
            paid.setVisibility(View.VISIBLE);
            paid.setText("tiba di pelabuhan");
        }

        if(o.getStatus().equals("6")) {
            paid.setVisibility(View.VISIBLE);
            paid.setText("pengiriman local");
        }
        if(o.getStatus().equals("7")) {
            paid.setVisibility(View.VISIBLE);
            paid.setText("diterima penuh");
        }
        return rowView;
    }
}
