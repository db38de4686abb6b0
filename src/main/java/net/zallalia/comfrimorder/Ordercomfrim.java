/*
 * Fetches the signed-in user's orders from the server, shows them newest first in a list, and
 * opens one of two detail screens when an order is tapped. Each time the fragment resumes, an
 * AsyncTask shows a progress dialog and downloads the JSON off the main thread into a response
 * field. Back on the main thread it parses that JSON into OrderClass objects, each with its sender
 * and receiver, then sorts them and binds them to the list. The tapped order is left in a static
 * field before the detail fragment replaces this one on the back stack. Server error codes and
 * failed requests are reported through a one-button warning dialog.
 */
package net.zallalia.comfrimorder;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.zallalia.adapter.comfirmadapter;
import net.zallalia.javaclass.OrderClass;
import net.zallalia.javaclass.ReceClass;
import net.zallalia.javaclass.SenderClass;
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

public class Ordercomfrim extends Fragment {

    /**
     * Receives the adapter built in onPostExecute; its row positions index into allorder once
     * allorder has been sorted.
     */
    ListView listViewItems;
    /**
     * Rebuilt from scratch at the start of every task run, so each resume starts from an empty
     * list instead of appending duplicates.
     */
    ArrayList<OrderClass> allorder;
    /**
     * Overwritten on every list tap; being public static, the selection stays set after this
     * fragment is replaced and can be reached from other classes without an instance.
     */
    public static OrderClass choseorder = null;

    public Ordercomfrim() {
        // Required empty public constructor
    }

    ImageButton back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ordercomfrim, container, false);
        listViewItems = (ListView) v.findViewById(R.id.listView1);

        // When pressed, the back button pops the back stack, but it is hidden and made
        // non-clickable below, so on this screen it is not used.
        back = (ImageButton)v.findViewById(R.id.back);
        // 關閉內頁
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();
            }
        });
        back.setVisibility(View.INVISIBLE);
        // Must stay after setOnClickListener, because setting a click listener makes an Android
        // view clickable again.
        back.setClickable(false);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new download every time the fragment becomes visible, so coming back from a
        // detail screen through the back stack reloads the list.
        new getorederinfo().execute();
    }

    /**
     * Builds and shows a titled warning whose single OK button has an empty listener, so pressing
     * it only closes the dialog. It needs an attached activity, and the calls in this file reach
     * it only after the null-activity check.
     */
    private void ShowMsgDialog(String Msg)
    {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
        MyAlertDialog.setTitle("Warning");
        MyAlertDialog.setMessage(Msg);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Action for [OK] botton
            }};
        MyAlertDialog.setNeutralButton("OK", OkClick);
        MyAlertDialog.show();
    }

    /**
     * Runs one fetch-and-display cycle, and a new instance is created per run because an AsyncTask
     * executes only once. The generic parameter, progress and result types carry nothing: the
     * response travels from the background thread to onPostExecute through the field j.
     */
    class getorederinfo extends AsyncTask<String, Integer, Integer>
    {
        ProgressDialog pd;
        /**
         * Written in doInBackground and read in onPostExecute; it stays null for this task when
         * the request or the JSON parse fails, which onPostExecute reports as a network problem.
         */
        JSONObject j = null;
        Gson gson = new Gson();
        @Override
        protected Integer doInBackground(String... param) {
            allorder = new ArrayList<>();
            try {
                // The request goes to the server named by Global.domain, with the session token
                // from MainActivity passed as a query parameter.
                String url = Global.domain + "shipping_app/api/get_order.php?token=" + MainActivity.token;
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                // sends the request and receives the response
                HttpResponse response = client.execute(get);
                HttpEntity resEntity = response.getEntity();
                // Reads the whole body as one string; a body that is not a JSON object makes the
                // JSONObject constructor throw, leaving j null.
                String result = EntityUtils.toString(resEntity);
                Log.d("result", result);
                j = new JSONObject(result);
                Log.d("result", j.toString()+"=====");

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
            // Dismissed first, on every outcome, before the activity check can return early.
            pd.dismiss();
            // If the fragment was detached during the download, nothing is shown, since both the
            // adapter and the dialogs need an activity.
            if (getActivity() == null) return;
            if (j != null) {
                try {
                    // "Y" means success with the orders under "order", and "E" means an error code
                    // under "msg"; any other status shows nothing. A missing status key throws
                    // JSONException, which the catch at the end only prints.
                    if (j.getString("status").equals("Y")) {
                        // The value is read as a string and parsed again; org.json's getString
                        // turns a nested array into its JSON text, so this works whether the
                        // server nests the array or sends it as an encoded string.
                        JSONArray jarray = new JSONArray(j.getString("order"));

                        for(int i=0;i<jarray.length();i++)
                        {
                            // Inside the loop j is the current order element and shadows the
                            // task's response field of the same name.
                            JSONObject j = jarray.getJSONObject(i);

                            // user_sender is likewise parsed from its string form. A missing
                            // sender key throws JSONException, which skips the rest of the loop
                            // and the binding, so no order is shown.
                            JSONObject j2 = new JSONObject(j.getString("user_sender"));
                            SenderClass tempsender = null;
                            if(j2.getString("id")!=null) {
                                tempsender = new SenderClass(j2.getString("id"), j2.getString("name"), j2.getString("address"), j2.getString("hkid"), j2.getString("phone"), j2.getString("email"), j2.getString("region"),j2.getString("district"));
                            }
                            ReceClass tempreceer = null;
                            // Receiver parsing has its own try, so an order whose user_receiver is
                            // missing or incomplete is still added, with a null ReceClass. That
                            // null later sends a tap to Boxordercomfrim instead of
                            // Ordercomfirmuser.
                            try {
                                JSONObject j3 = new JSONObject(j.getString("user_receiver"));
                                if(j3.getString("id")!=null) {
                                    tempreceer = new ReceClass(j3.getString("id"),j3.getString("name"),j3.getString("phone"),j3.getString("region"),j3.getString("road"),j3.getString("street"),j3.getString("rt"),j3.getString("rw"),j3.getString("village"),j3.getString("city"),j3.getString("county"),j3.getString("province"),j3.getString("island"));
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            // Arguments follow OrderClass's constructor order exactly, which
                            // differs from its field order, and the JSON key qr_code_id fills
                            // qrcode_id. Every key read here must be present, or the JSONException
                            // ends parsing for all orders.
                            allorder.add(new OrderClass(j.getString("id"),j.getString("order_no"),j.getString("create_user"),j.getString("sender_id"),j.getString("receiver_id"),j.getString("update_user"),j.getString("pickup_id"),j.getString("stock"),j.getString("stock_other"),j.getString("remark") , j.getString("collect_date"),j.getString("create_date"),j.getString("packing"),j.getString("weight"),j.getString("shipping_charge"),j.getString("hkid_media_id"),j.getString("need_feedback"),j.getString("pay_method"),j.getString("photo_media_id"),j.getString("bankin_media_id"),j.getString("bankin_amount"),j.getString("status"),j.getString("update_date"),j.getString("less_promo"),j.getString("parking_fee"),j.getString("other_charge"),j.getString("additional_charge"), j.getString("waterproof"),j.getString("qr_code_id"),j.getString("deposit_code"),j.getString("preprint_form_code"),j.getString("gift_id"),j.getString("gift_qty"),j.getString("gift2_id"),j.getString("gift2_qty"),j.getString("inventory"), tempsender, tempreceer , j.getString("county") , j.getString("province") , j.getString("island") , j.getString("newaddressString")));
                        }

                        try
                        {
                            // onPostExecute already runs on the main thread, so runOnUiThread
                            // executes the Runnable immediately, and an exception thrown inside it
                            // reaches the catch below.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // orders is the same list object as allorder, not a copy, so
                                    // the sort also reorders allorder and the click handler's
                                    // allorder.get(position) returns the row that was tapped.
                                    List<OrderClass> orders = allorder;

                                    // newest order number first
                                    Collections.sort(orders, new Comparator<OrderClass>() {

                                        @Override
                                        public int compare(OrderClass lhs, OrderClass rhs) {
                                            // Removes every "M" and orders the remaining integers
                                            // from high to low: for lhs "M105" and rhs "M98" it
                                            // returns 98 - 105 = -7, so M105 comes first. An order
                                            // number that is not an integer once stripped throws
                                            // NumberFormatException.
                                            return Integer.valueOf(rhs.getOrder_no().replace("M","")) - Integer.valueOf(lhs.getOrder_no().replace("M",""));
                                        }
                                    });


                                    // A new adapter is built on each run and replaces the previous
                                    // one, so the list shows only the latest fetch.
                                    comfirmadapter adapter = new comfirmadapter(getActivity(),orders);
                                    listViewItems.setAdapter(adapter);

                                    listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            // Overwrites the previous choice on every tap, before
                                            // either transaction is started.
                                            choseorder = allorder.get(position);

                                            // Orders with a parsed receiver open Ordercomfirmuser,
                                            // and those without one open Boxordercomfrim. Both
                                            // replace the MainActivityUI container and are added
                                            // to the back stack, so Back returns here and onResume
                                            // reloads the list.
                                            if(choseorder.getReceClass()!=null)
                                            {
                                                Fragment newFragment = new Ordercomfirmuser();
                                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                                                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                                ft.commit();
                                            }
                                            else
                                            {
                                                Fragment newFragment = new Boxordercomfrim();
                                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                                                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                                ft.commit();
                                            }

                                        }
                                    });

                                }
                            });

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else if(j.getString("status").equals("E"))
                    {
                        // Each known error code maps to a fixed dialog text, and unknown codes get
                        // a generic message. A missing msg key throws JSONException, which is
                        // caught below, and then nothing is shown.
                        if(j.getString("msg").equals("INVALID_TOKEN"))
                        {
                            ShowMsgDialog("Invalid token!!!");
                        }
                        else if(j.getString("msg").equals("TOKEN_SINGLE_LOGIN"))
                        {
                            ShowMsgDialog("Someone is using your account!!!");
                        }
                        else if(j.getString("msg").equals("USER_NOT_FOUND"))
                        {
                            ShowMsgDialog("No this user!!!");
                        }
                        else if(j.getString("msg").equals("ORDER_NOT_FOUND"))
                        {
                            ShowMsgDialog("No this order!!!");
                        }
                        else if(j.getString("msg").equals("PICKUP_NOT_FOUND"))
                        {
                            // no message for a missing pickup
                        }
                        else if(j.getString("msg").equals("NO_FILE_UPLOADED"))
                        {
                            ShowMsgDialog("No file upload!!!");
                        }
                        else if(j.getString("msg").equals("INVALID_FILE_FORMAT"))
                        {
                            ShowMsgDialog("Wrong file format!!!");
                        }
                        else
                        {
                            ShowMsgDialog("Information Wrong!!!");
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                // j is null only when the request or the parse failed in doInBackground, so every
                // such failure, including a malformed body, is reported as a lost connection.
                ShowMsgDialog("Network disconnect!!!");
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and dismissed by onPostExecute whatever the outcome;
            // it needs the fragment attached when execute is called, which calling from onResume
            // provides.
            pd = ProgressDialog.show(getActivity(), "TSL" , "Loading...");

        }
    }

}
