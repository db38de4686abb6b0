/*
 * Lets a driver enter how many of each of nine packing boxes or bags an order uses, plus a weight,
 * a waterproof option and a choice between shipping and storage, then fetches the resulting
 * charges from a server. A repeating handler task reads the grid inputs into a JSON array string
 * and starts a calcost request whenever the inputs have changed and a weight is present. The
 * request's reply sets cango and the two charge fields. The enter button uses those values to show
 * a confirmation dialog. Confirming places a shippingClass in a static field of
 * Driverjobchecklistafterdone and leaves this fragment.
 */
package net.zallalia.tslapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.zallalia.adapter.CustomGrid2;
import net.zallalia.afterdone.Driverjobchecklistafterdone;
import net.zallalia.javaclass.shippingClass;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Shipping extends Fragment {
    GridView grid;
    TextView shipping_charge, additional_charge;
    TextView orderno;
    ArrayList<String> itemnumber;
    ScrollView scrollView;
    CheckBox checkBox;
    ImageButton ship, store, enter;
    /**
     * Holds 0 until a button is tapped, 1 after ship and 2 after store. While it is 0, enter reads
     * the counts but shows no dialog.
     */
    int ship_or_store = 0;
    EditText weight;
    shippingClass shipinfo;
    /**
     * Set false when each charge request starts and true only when its reply parses as JSON, so
     * enter does nothing while a request is pending or after one has failed.
     */
    boolean cango;


    /**
     * Box labels, index-aligned with imageId and with the grid cell positions. The loops use
     * imageId.length (nine) as the number of cells.
     */
    String[] web = {
            "S", "M", "L", "XL", "1", "2", "3", "4", "bag"
    };
    /**
     * Derived from ship_or_store only when enter is tapped.
     */
    boolean shipornot = false;


    int[] imageId = {
            R.drawable.sbox,
            R.drawable.mbox,
            R.drawable.lbox,
            R.drawable.xlbox,
            R.drawable.boxone,
            R.drawable.boxtwo,
            R.drawable.boxthree,
            R.drawable.boxfour,
            R.drawable.iconbag
    };
    /**
     * Filled from the server reply. A status of E zeroes both, and a zero sum blocks the
     * confirmation dialog.
     */
    float shippingCharge = 0;
    float additionalCharge = 0;
    /**
     * Counts in grid order, e.g. S=2, bag=1 and the rest empty gives "[2,0,0,0,0,0,0,0,1]".
     */
    String boxjoson = null;
    Handler calhandler = new Handler();
    Runnable runnable;
    /**
     * Snapshot of the inputs sent with the last request. The poller compares against it to decide
     * whether a new request is needed.
     */
    public boolean lastcheckbox;
    public String lastboxjson = "";
    public String lastweight = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shipping, container, false);
        scrollView = (ScrollView) v.findViewById(R.id.itemlistscrollview);
        // The adapter gets the labels and images as parallel arrays, so each cell position matches
        // the index into web and imageId.
        CustomGrid2 adapter = new CustomGrid2(getActivity(), web, imageId);
        shipping_charge = (TextView) v.findViewById(R.id.shipping_charge);
        additional_charge = (TextView) v.findViewById(R.id.additional_charge);
        orderno = (TextView) v.findViewById(R.id.orderno);
        itemnumber = new ArrayList<String>();
        grid = (GridView) v.findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Toast.makeText(getActivity(), "You Clicked at " + web[+position], Toast.LENGTH_SHORT).show();
            }
        });
        checkBox = (CheckBox) v.findViewById(R.id.waterplan);
        ship = (ImageButton) v.findViewById(R.id.ship);
        store = (ImageButton) v.findViewById(R.id.store);
        ship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ship_or_store = 1;
                ship.setImageResource(R.drawable.ship);
                store.setImageResource(R.drawable.storage_n);
            }
        });
        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ship_or_store = 2;
                ship.setImageResource(R.drawable.ship_n);
                store.setImageResource(R.drawable.storage);
            }
        });
        weight = (EditText) v.findViewById(R.id.weight);

        enter = (ImageButton) v.findViewById(R.id.enter);
        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Proceeds only after a charge request has succeeded and no newer one has started.
                if (cango) {
                    // Start from a fresh list so repeated clicks read the current values
                    itemnumber.clear();
                    // Reads each grid cell's number field by child position. This assumes all nine
                    // cells are currently laid out as children of the grid.
                    for (int i = 0; i < imageId.length; i++) {
                        EditText e = (EditText) grid.getChildAt(i).findViewById(R.id.number);
                        // An empty field counts as "0", so itemnumber always ends up with exactly
                        // nine entries.
                        if (e.getText().toString().length() > 0) {
                            itemnumber.add(e.getText().toString());
                        } else {
                            itemnumber.add("0");
                        }
                        Log.d("itemnumber", "" + itemnumber.get(i));
                    }
                    if (ship_or_store > 0) {
                        Log.d("itemnumber", "" + itemnumber.get(3));
                        if (ship_or_store == 1) {
                            shipornot = true;
                        } else if (ship_or_store == 2) {
                            shipornot = false;
                        }
                        Log.d("CheckBox checkBox", "CheckBox checkBox:  " + checkBox);

                        // Replaces the listener on every enter tap. The new listener only logs
                        // when the box becomes checked.
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    Log.d("Check box", "Check box:" + isChecked);
                                }
                            }
                        });
                        // The dialog needs a nonzero combined charge and a non-empty weight.
                        // Otherwise the tap does nothing visible, e.g. right after a status E
                        // reply, when both charges are 0.
                        if (shippingCharge + additionalCharge != 0 && weight.getText().toString().length() > 0) {
                            String confirmString = "";
                            // Each line pairs a label with its count, e.g. "S:2".
                            confirmString = confirmString + web[0] + ":" + itemnumber.get(0) + "\n";
                            confirmString = confirmString + web[1] + ":" + itemnumber.get(1) + "\n";
                            confirmString = confirmString + web[2] + ":" + itemnumber.get(2) + "\n";
                            confirmString = confirmString + web[3] + ":" + itemnumber.get(3) + "\n";
                            confirmString = confirmString + web[4] + ":" + itemnumber.get(4) + "\n";
                            confirmString = confirmString + web[5] + ":" + itemnumber.get(5) + "\n";
                            confirmString = confirmString + web[6] + ":" + itemnumber.get(6) + "\n";
                            confirmString = confirmString + web[7] + ":" + itemnumber.get(7) + "\n";
                            confirmString = confirmString + web[8] + ":" + itemnumber.get(8) + "\n";
                            confirmString = confirmString + "重量:" + weight.getText().toString() + "KG\n";

                            // The waterproof and shipping flags are written as yes/no words, read
                            // from the checkbox now and from shipornot.
                            confirmString = confirmString + "water proof:";
                            if (checkBox.isChecked()) {
                                confirmString = confirmString + "是" + "\n";
                            } else {
                                confirmString = confirmString + "否" + "\n";
                            }
                            confirmString = confirmString + "是否船運::";
                            if (shipornot) {
                                confirmString = confirmString + "是" + "\n";
                            } else {
                                confirmString = confirmString + "否" + "\n";
                            }
                            confirmString = confirmString + "船費:" + shippingCharge + "\n";
                            confirmString = confirmString + "附加費:" + additionalCharge + "\n";

                            new AlertDialog.Builder(getActivity())
                                    .setTitle("確認:")
                                    .setMessage(confirmString)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Builds the record from the same counts shown in the
                                            // dialog. Weight and waterproof are read again at
                                            // confirm time, so they reflect any edits made while
                                            // the dialog was open.
                                            shipinfo = new shippingClass(itemnumber.get(0)
                                                    , itemnumber.get(1)
                                                    , itemnumber.get(2)
                                                    , itemnumber.get(3)
                                                    , itemnumber.get(4)
                                                    , itemnumber.get(5)
                                                    , itemnumber.get(6)
                                                    , itemnumber.get(7)
                                                    , itemnumber.get(8)
                                                    , weight.getText().toString()
                                                    , checkBox.isChecked()
                                                    , shipornot, shippingCharge, additionalCharge);
                                            // Hands the result to the other screen through its
                                            // static field before popping this fragment off the
                                            // back stack.
                                            Driverjobchecklistafterdone.info = shipinfo;
                                            FragmentManager fm = getActivity().getFragmentManager();
                                            fm.popBackStack();

                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    }
                }
            }
        });

        Handler handler = new Handler();
        // The 200 ms delay lets the grid lay out its cells before the first cell's field is looked
        // up and focused.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
                grid.getChildAt(0).findViewById(R.id.number).requestFocus();
            }
        }, 200);

        // Poll the inputs and request a new charge whenever they change
        calhandler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                // Builds the array text by hand. The loop adds a comma after the first eight
                // values and the ninth is appended without one.
                boxjoson = "[";
                int i = 0;
                for (; i < imageId.length - 1; i++) {
                    EditText e = (EditText) grid.getChildAt(i).findViewById(R.id.number);
                    if (e.getText().toString().length() > 0) {
                        boxjoson = boxjoson + e.getText().toString() + ",";
                    } else {
                        boxjoson = boxjoson + "0" + ",";
                    }
                }
                EditText e = (EditText) grid.getChildAt(i).findViewById(R.id.number);
                if (e.getText().toString().length() > 0) {
                    boxjoson = boxjoson + e.getText().toString();
                } else {
                    boxjoson = boxjoson + "0";
                }
                boxjoson = boxjoson + "]";
                // With no weight, no request is sent and the check repeats every 500 ms.
                if (weight.getText().toString().length() > 0) {
                    Log.d("step", "step1");
                    // Unchanged inputs mean a recheck in 200 ms. Changed inputs are snapshotted, a
                    // request is started, and the next check waits 2000 ms. So typing a weight of
                    // "12" one digit at a time may send "1" first and "12" about two seconds
                    // later.
                    if (lastboxjson.equals(boxjoson) && lastcheckbox == checkBox.isChecked() && lastweight.equals(weight.getText().toString())) {
                        Log.d("step", "step3");
                        calhandler.postDelayed(this, 200);
                    } else {
                        lastboxjson = boxjoson;
                        lastcheckbox = checkBox.isChecked();
                        Log.d("step", "step2");
                        lastweight = weight.getText().toString();
                        new calcost().execute();
                        calhandler.postDelayed(this, 2000);
                    }


                } else {
                    Log.d("step", "step4");
                    calhandler.postDelayed(this, 500);
                }
                Log.d("step", "boxjoson:" + boxjoson);
            }
        }, 200);
        // Shows the order number from the static order on Driverjobchecklistafterdone, which must
        // already be set when this view is created.
        orderno.setText(Driverjobchecklistafterdone.o.getOrder_no());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending poll so the self-reposting task stops once the fragment is
        // destroyed.
        calhandler.removeCallbacks(runnable);
    }

    /**
     * Shows a dialog titled Warning with the given text and one OK button that only dismisses it.
     */
    private void ShowMsgDialog(String Msg) {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
        MyAlertDialog.setTitle("Warning");
        MyAlertDialog.setMessage(Msg);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { /* Left empty */ }
        };
        MyAlertDialog.setNeutralButton("OK", OkClick);
        MyAlertDialog.show();
    }


    /**
     * Each execution is a new instance, so json starts null for every request. doInBackground does
     * the network call and onPostExecute applies the reply on the main thread.
     */
    class calcost extends AsyncTask<String, Integer, Integer> {
        JSONObject json;

        @Override
        protected Integer doInBackground(String... param) {
            try {
                // Cleared at the very start of the background work, so enter is blocked for as
                // long as the request runs.
                cango = false;
                HttpClient client = new DefaultHttpClient();

                // Publishes the packing array to the other screen before the request is made,
                // whether or not it succeeds.
                Driverjobchecklistafterdone.packing = boxjoson;
                // Query parameters are token, order_id, packing (the URL-encoded array string),
                // weight and waterproof, with waterproof's Y or N value appended below.
                String url = Global.domain + "example_app/api/get_shipping_charge.php?token=" + MainActivity.token + "&order_id=" + Driverjobchecklistafterdone.o.getId() + "&packing=" + URLEncoder.encode(boxjoson) + "&weight=" + URLEncoder.encode(weight.getText().toString()) + "&waterproof=";
                // The token is masked in the log output.
                Log.d("url", url.replace("token=" + MainActivity.token, "token=***"));
                if (checkBox.isChecked()) {
                    url = url + "Y";
                } else {
                    url = url + "N";
                }
                Log.d("url", url.replace("token=" + MainActivity.token, "token=***"));
                HttpGet get = new HttpGet(url);

                HttpResponse response = null;
                response = client.execute(get);
                HttpEntity resEntity = response.getEntity();
                String result = EntityUtils.toString(resEntity);
                Log.d("result", result);

                // Any network or parse exception leaves json null, and onPostExecute treats null
                // as failure.
                json = new JSONObject(result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The Integer result is never used. The outcome travels through the json field
            // instead.
            return null;
        }


        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                // Enter is re-enabled only when a reply was parsed, whatever its status value.
                cango = json != null;
                // onPostExecute already runs on the main thread, so runOnUiThread runs this block
                // immediately.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No response was parsed (e.g. network failure)
                        if (json == null) {
                            return;
                        }
                        try {
                            // A status of Y expects integer strings for both charges, e.g. "120"
                            // becomes 120.0f, and the raw strings are shown as returned.
                            if (json.getString("status").equals("Y")) {

                                shippingCharge = Integer.valueOf(json.getString("shipping_charge"));
                                additionalCharge = Integer.valueOf(json.getString("additional_charge"));
                                shipping_charge.setText(json.getString("shipping_charge"));
                                additional_charge.setText(json.getString("additional_charge"));

                            } else if (json.getString("status").equals("E")) {
                                // A status of E zeroes both charges and shows the message in both
                                // fields. Any other status leaves the previous charges and text
                                // unchanged.
                                shippingCharge = 0;
                                additionalCharge = 0;
                                shipping_charge.setText("This box can not use in this location.");
                                additional_charge.setText("This box can not use in this location.");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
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

}
