/*
 * Shows a driver's jobs, one freshly inflated row per order, with order number, creation date,
 * sender contact, remark, collection time and a colored status label. Tapping a row records the
 * chosen order in DriverjobList, starts a background fetch of gift options into MainActivity.gift,
 * and opens one of four checklist fragments chosen by status and by whether a receiver is present.
 * The going button runs changestatus, which calls the server and, on a "Y" reply, hides the button
 * and sets the order's status to "1". Tapping the phone button or the address opens a call or a
 * map search.
 */
package net.zallalia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.zallalia.afterdone.Driverjobchecklistafterdone;
import net.zallalia.afterdone.Driverjobchecklistboxafterdone;
import net.zallalia.javaclass.OrderClass;
import net.zallalia.library.Gift;
import net.zallalia.tslapp.DriverjobList;
import net.zallalia.tslapp.Driverjobchecklist;
import net.zallalia.tslapp.Driverjobchecklistbox;
import net.zallalia.tslapp.Global;
import net.zallalia.tslapp.MainActivity;
import net.zallalia.tslapp.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class driverjoblistadapter extends BaseAdapter{

    LayoutInflater inflater;
    List<OrderClass> orders;
    /**
     * A day-only format for the creation date and a minute-precision format for the collection
     * time; both use the device time zone and are shared by every row that getView builds.
     */
    SimpleDateFormat sdFormat2 = new SimpleDateFormat("yyyy/MM/dd");
    SimpleDateFormat sdFormat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * This context is cast to Activity whenever a fragment is opened, so the adapter must be built
     * with an Activity.
     */
    Context c;
    public driverjoblistadapter(Context ctxt,List<OrderClass> orders)
    {
        inflater = LayoutInflater.from(ctxt);
        c=ctxt;
        this.orders=orders;
    }

    @Override
    public int getCount() {
        return orders.size();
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

        View rowView = inflater.inflate(R.layout.driverjoblistitem, null, true);
        TextView ordernumber=(TextView)rowView.findViewById(R.id.ordernumber);
        TextView orderday=(TextView)rowView.findViewById(R.id.orderdate);
        TextView sender=(TextView)rowView.findViewById(R.id.sender);
        TextView phone=(TextView)rowView.findViewById(R.id.phone);
        Button callbtn=(Button)rowView.findViewById(R.id.callbtn);
        TextView address=(TextView)rowView.findViewById(R.id.address);
        TextView quantity=(TextView)rowView.findViewById(R.id.quantity);
        TextView status=(TextView)rowView.findViewById(R.id.status);
        TextView collectiontime=(TextView)rowView.findViewById(R.id.collectiontime);
        final int p=position;
        final Button going=(Button)rowView.findViewById(R.id.going);
        ordernumber.setText(orders.get(position).getOrder_no());
        // create_date and collect_date are second counts held as strings; Long.valueOf parses them
        // and the multiplication by 1000L turns them into milliseconds, e.g. "86400" becomes
        // 86400000.
        Date time=new Date(Long.valueOf(orders.get(position).getCreate_date()) * 1000L);

        orderday.setText(sdFormat2.format(time));
        sender.setText(orders.get(position).getSenderClass().getName());
        phone.setText(orders.get(position).getSenderClass().getPhone());
        address.setText(orders.get(position).getSenderClass().getAddress());
        quantity.setText(orders.get(position).getRemark());
        Date time2=new Date(Long.valueOf(orders.get(position).getCollect_date()) * 1000L);
        Log.d("time",sdFormat3.format(time2));
        collectiontime.setText(sdFormat3.format(time2));

        rowView.setOnClickListener(new View.OnClickListener() {
            Fragment newFragment;
            @Override
            public void onClick(View v) {
                // The selection is taken from DriverjobList.allorder at the same index, so that
                // list must line up with this adapter's orders.
                DriverjobList.choseorder=DriverjobList.allorder.get(p);
                // The gift fetch runs in the background while the fragment opens;
                // MainActivity.gift is replaced only if that fetch succeeds.
                new refreshoption().execute();
                // Codes "0" and "1" open the active checklists, and any other code opens the
                // after-done versions; within each branch a non-null receiver picks the plain
                // checklist and a null receiver the box variant.
                if(orders.get(p).getStatus().equals("0")||orders.get(p).getStatus().equals("1"))
                {
                    if(orders.get(p).getReceClass()!=null)
                    {   newFragment = new Driverjobchecklist();

                        FragmentTransaction ft = ((Activity)c).getFragmentManager().beginTransaction();
                        // replace swaps whatever is shown in MainActivityUI, and addToBackStack
                        // lets Back return to this list.
                        ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commit();
                    }
                    else
                    {   newFragment = new Driverjobchecklistbox();

                        FragmentTransaction ft = ((Activity)c).getFragmentManager().beginTransaction();
                        ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commit();
                    }

                }
                else
                {
                    if(orders.get(p).getReceClass()!=null)
                    {   newFragment = new Driverjobchecklistafterdone();

                        FragmentTransaction ft = ((Activity)c).getFragmentManager().beginTransaction();
                        ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commit();
                    }
                    else
                    {   newFragment = new Driverjobchecklistboxafterdone();

                        FragmentTransaction ft = ((Activity)c).getFragmentManager().beginTransaction();
                        ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commit();
                    }

                }

            }
        });
        // Each tap starts a new changestatus task bound to this row's button, status label and
        // position.
        going.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new changestatus(going,p,status).execute();
            }
        });
        callbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_CALL places the call directly instead of only opening the dialer, which
                // needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+orders.get(p).getSenderClass().getPhone()));
                c.startActivity(intent);
            }
        });

        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The address is URL-encoded as UTF-8 so spaces and commas survive in the
                    // query; UTF-8 is always available, but the checked exception still has to be
                    // caught.
                    String map = "http://maps.google.co.in/maps?q=" + URLEncoder.encode(orders.get(p).getSenderClass().getAddress(), "utf-8");
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                    c.startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        // Status "0" keeps the going button visible with red text; "1" hides it with red text; "2"
        // and every other code hide it with green text and the same label.
        if(orders.get(position).getStatus().equals("0"))
        {
            status.setText("準備");
            status.setTextColor(Color.RED);
        }
        else if(orders.get(position).getStatus().equals("1"))
        {
            going.setVisibility(View.GONE);
            status.setText("進行中");
            status.setTextColor(Color.RED);
        }
        else if(orders.get(position).getStatus().equals("2"))
        {
            going.setVisibility(View.GONE);
            status.setText("收貨");
            status.setTextColor(Color.GREEN);
        }
        else
        {
            going.setVisibility(View.GONE);
            status.setText("收貨");
            status.setTextColor(Color.GREEN);
        }


        return rowView;
    }
    /**
     * Sends the going confirmation for one order and updates its row. j is filled on the worker
     * thread and read in onPostExecute on the UI thread, which AsyncTask runs after doInBackground
     * ends.
     */
    class changestatus extends AsyncTask<String, Integer, Integer>
    {
        JSONObject j;

        Button going;
        int p;
        TextView status;

        public changestatus(Button going,int p,TextView status)
        {
            this.going=going;
            this.p=p;
            this.status=status;
        }
        @Override
        protected Integer doInBackground(String... param) {
            try {
                // Network failures and malformed JSON are only logged, which leaves j null so that
                // onPostExecute changes nothing.
                String url=Global.domain + "courier_app/api/confirm_going.php?token="+MainActivity.token+"&order_id="+orders.get(p).getId();
                HttpClient client=new DefaultHttpClient();
                HttpGet get=new HttpGet(url);
                HttpResponse response=client.execute(get);
                HttpEntity resEntity = response.getEntity();
                String result = EntityUtils.toString(resEntity);

                Log.d("result",result);
                j=new JSONObject(result);


            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }



            return null;
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                // Only a reply whose status is "Y" changes the row, and a reply without a status
                // key throws a JSONException that is logged. Setting the status to "1" in the
                // shared list makes this order render as in progress on its next getView.
                if(j!=null && j.getString("status").equals("Y"))
                {
                    going.setVisibility(View.GONE);
                    orders.get(p).setStatus("1");
                    status.setText("前往中");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
    /**
     * Builds a dialog with the given message and an OK button whose listener does nothing, so the
     * button only dismisses it.
     */
    private void ShowMsgDialog(String Msg){

        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(c);
        MyAlertDialog.setTitle("TimeOut");
        MyAlertDialog.setMessage(Msg);

        DialogInterface.OnClickListener OkClick =
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which){
                    }
                };

        MyAlertDialog.setNeutralButton("OK", OkClick);


        MyAlertDialog.show();
    }
    /**
     * Fetches gift options and replaces MainActivity.gift when the server answers "Y". The results
     * are collected in a new local list first, so a parse that fails partway never reaches the
     * shared field.
     */
    class refreshoption extends AsyncTask<String, Integer, Integer>
    {
        JSONObject j;
        ProgressDialog pd;
        Button going;
        int p;
        TextView status;
        JSONArray jarray;
        Gson gson = new Gson();

        @Override
        protected Integer doInBackground(String... param) {

            String url4=Global.domain + "courier_app/api/get_option.php?token="+ MainActivity.token+"&type=Gift";
            ArrayList<Gift> gift=new ArrayList<Gift>();
            HttpClient client4=new DefaultHttpClient();
            HttpGet get4=new HttpGet(url4);
            try {
                HttpResponse response4=client4.execute(get4);
                HttpEntity resEntity4 = response4.getEntity();
                String result4 = EntityUtils.toString(resEntity4);
                Log.d("gift",result4);
                j=new JSONObject(result4);
                if(j.getString("status").equals("Y"))
                {
                    jarray = j.getJSONArray("option");

                    for(int i=0;i<jarray.length();i++)
                    {
                        JSONObject temp=jarray.getJSONObject(i);

                        // Every option needs id, type, parent_id and name; one missing key throws
                        // a JSONException and drops the whole update.
                        gift.add(new Gift(temp.getString("id"),temp.getString("type"),temp.getString("parent_id"),temp.getString("name")));
                    }
                    MainActivity.gift=gift;
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

}
