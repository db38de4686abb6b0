/*
 * Collects a date, a pickup window and a feedback flag. It turns them into Unix seconds and books
 * the order with a single GET to set_order.php. The query is the token, then orderParams(), then
 * collect_date and need_feedback. orderParams reads static state from Userneworder, and
 * Userexpectedcollectiontimeforbox overrides it to read BoxOrder instead, so those statics must be
 * filled before submit. On a "Y" status the neworder task opens Neworderdone with the returned
 * order number; otherwise the msg code becomes a warning dialog.
 */
package net.zallalia.tslapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The expected collection time of a new item order: a day from today on, a two-hour window and
 * whether the customer wants feedback; submit books the order on the backend.
 */
public class Userexpectedcollectiontime extends Fragment {
    DatePicker datePicker;
    Spinner collecttime;
    CheckBox feedback;
    ImageButton submit;
    // start hour of each two-hour pickup window
    final int[] hours = {9, 11, 13, 15, 17, 19};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_userexpectedcollectiontime, container, false);
        datePicker = (DatePicker) v.findViewById(R.id.datePicker);
        // Set to local midnight so the minimum is the start of today. Earlier days cannot be
        // picked, but any time today still can.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        datePicker.setMinDate(today.getTimeInMillis());

        // Builds the spinner labels from hours, so 9 becomes "9:00-11:00" and 19 becomes
        // "19:00-21:00". Spinner positions follow the array order, and submit relies on that to
        // map a position back to its hour.
        String[] windows = new String[hours.length];
        for (int i = 0; i < hours.length; i++) {
            windows[i] = hours[i] + ":00-" + (hours[i] + 2) + ":00";
        }
        collecttime = (Spinner) v.findViewById(R.id.collecttime);
        collecttime.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, windows));
        feedback = (CheckBox) v.findViewById(R.id.feedback);

        submit = (ImageButton) v.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // clear() is needed because set(year, month, day, hour, minute) leaves seconds and
                // milliseconds alone. Without it, the current seconds would leak into the booked
                // time.
                c.clear();
                // DatePicker months start at 0, as Calendar's do, so no adjustment is needed.
                // Picking the fourth window on a day gives 15:00:00.000 local time that day.
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hours[collecttime.getSelectedItemPosition()], 0);
                // Divides by 1000 to get whole seconds since the epoch; after clear() there is
                // never a remainder. A checked box is sent as 1 and an unchecked one as 0.
                new neworder(c.getTimeInMillis() / 1000L, feedback.isChecked() ? 1 : 0).execute();
            }
        });
        return v;
    }

    // what the order holds besides its time: sender, receiver, items and remarks
    protected String orderParams() {
        return "&sender_id=" + Userneworder.otherprofile.getId()
                + "&receiver_id=" + Userneworder.rece.getId()
                + "&stock=" + URLEncoder.encode(Userneworder.reJson(Userneworder.itemnumber))
                + "&stock_other=" + URLEncoder.encode(Userneworder.Others)
                + "&remark=" + URLEncoder.encode(Userneworder.remarks);
    }

    private void ShowMsgDialog(String Msg) {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
        MyAlertDialog.setTitle("Warning");
        MyAlertDialog.setMessage(Msg);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        MyAlertDialog.setNeutralButton("OK", OkClick);
        MyAlertDialog.show();
    }

    /**
     * The date and feedback flag are read from the widgets on the UI thread and passed in through
     * the constructor.
     */
    class neworder extends AsyncTask<String, Integer, Integer> {
        ProgressDialog pd;
        JSONObject j = null;
        long collect_date;
        int need_feedback;

        neworder(long collect_date, int need_feedback) {
            this.collect_date = collect_date;
            this.need_feedback = need_feedback;
        }

        @Override
        protected Integer doInBackground(String... param) {
            try {
                // orderParams runs here on the background thread and reads whatever the static
                // order data holds at that moment.
                String url = Global.domain + "courier_app/api/set_order.php?token=" + MainActivity.token + orderParams()
                        + "&collect_date=" + collect_date + "&need_feedback=" + need_feedback;
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response = client.execute(get);
                HttpEntity resEntity = response.getEntity();
                String result = EntityUtils.toString(resEntity);
                Log.d("result", result);
                // Any HTTP, I/O or parse failure skips this line and leaves j null.
                j = new JSONObject(result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return value is unused; the outcome is carried in j.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any branch runs, so it closes whatever the
            // reply.
            pd.dismiss();
            if (j != null) {
                try {
                    if (j.getString("status").equals("Y")) {
                        Fragment newFragment = new Neworderdone();
                        Bundle bundle = new Bundle();
                        // The server's order_no reaches Neworderdone under the argument key
                        // "ordernumber".
                        bundle.putString("ordernumber", j.getString("order_no"));
                        newFragment.setArguments(bundle);
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        // The swap is added to the back stack, so the back key leaves Neworderdone
                        // and returns here.
                        ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commit();
                    } else if (j.getString("msg").equals("INVALID_TOKEN")) {
                        ShowMsgDialog("Invalid token!!!");
                    } else if (j.getString("msg").equals("TOKEN_SINGLE_LOGIN")) {
                        ShowMsgDialog("Someone is using your account!!!");
                    } else if (j.getString("msg").equals("USER_NOT_FOUND")) {
                        ShowMsgDialog("No this user!!!");
                    } else if (j.getString("msg").equals("ORDER_NOT_FOUND")) {
                        ShowMsgDialog("No this order!!!");
                    } else {
                        // Any msg code not listed above ends here, and so does a reply that has no
                        // status of "Y".
                        ShowMsgDialog("Information wrong!!!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when the request or the parse failed in doInBackground.
                ShowMsgDialog("Network disconnect!!!");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts.
            pd = ProgressDialog.show(getActivity(), "TSL", "Loading...");
        }
    }
}
