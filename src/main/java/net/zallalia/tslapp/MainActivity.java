/*
 * Start-up screen of the app, which loads shared data before showing anything. onCreate hides the
 * action bar, configures the shared image loader, publishes itself in Global.main and starts
 * LoadingDataAsyncTask. That task fetches a token, and only if one arrives does it start
 * getoption. getoption fills the static island, province, county and gift lists that other screens
 * read, then adds MainPage into the MainActivityUI container. Any failure along the chain ends in
 * a dialog whose OK button closes the activity.
 */
package net.zallalia.tslapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.util.ArrayList;

import net.zallalia.javaclass.OptionPULAUclass;
import net.zallalia.javaclass.Userprofile;
import net.zallalia.library.Gift;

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

public class MainActivity extends Activity {
    /**
     * Process-wide handle to the image loader singleton, fetched in onCreate for use outside this
     * class.
     */
    public static ImageLoader mImageLoader;
    /**
     * Set only when the auth call returns a "token" field; every get_option request appends it as
     * a query parameter.
     */
    public static String token;
    public static Userprofile profile;
    /**
     * Option lists filled by getoption, each entry built from an option's id, name and parent_id;
     * they stay null until that task first runs.
     */
    public static ArrayList<OptionPULAUclass> PULAU = null;
    public static ArrayList<OptionPULAUclass> PROPINSI = null;
    public static ArrayList<OptionPULAUclass> KABUPATEN = null;

    /**
     * Display-name lists; getoption recreates all three, but only PULAUString receives names.
     */
    public static ArrayList<String> KABUPATENString = null;
    public static ArrayList<String> PROPINSIString = null;
    public static ArrayList<String> PULAUString = null;
    /**
     * Gift options, built by getoption from the "Gift" option type.
     */
    public static ArrayList<Gift> gift = null;

    /**
     * Root layout that hosts the fragments; its background is set to white once the main page is
     * added.
     */
    LinearLayout l;

    /**
     * Builds the global ImageLoader configuration: a lowered thread priority (NORM_PRIORITY - 2,
     * i.e. 3), one cached size per image in memory, MD5-based disc file names and LIFO order, so
     * the most recently requested image loads first. It must run before the loader displays
     * anything.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(200000))
                .memoryCacheSize(6000000)
                .memoryCache(new WeakMemoryCache())
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first
        // in onCreate.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();
        // getInstance returns the same singleton that initImageLoader configures on the next line,
        // so holding it before init is fine.
        mImageLoader = ImageLoader.getInstance();
        initImageLoader(this);
        setContentView(R.layout.activity_main);
        l = (LinearLayout) findViewById(R.id.MainActivityUI);
        // Exposes this activity instance through the shared Global.main field.
        Global.main = MainActivity.this;


        // Converts milliseconds to whole seconds, for example 1234567890123 ms / 1000 =
        // 1234567890, and logs it.
        long unixTime = System.currentTimeMillis() / 1000L;
        Log.d("time:", "time:" + unixTime);

        // Starts the loading chain: auth first, then options from onPostExecute.
        new LoadingDataAsyncTask().execute();
    }


    /**
     * Fetches the session token in the background; the result is reported only through the static
     * token field, never through the return value.
     */
    class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... param) {
            try {
                HttpClient client = new DefaultHttpClient();
                // Plain GET with no parameters; the body is expected to be a JSON object carrying
                // a "token" string.
                HttpGet get = new HttpGet(Global.domain + "tinson_app/api/auth.php");
                HttpResponse response = client.execute(get);
                HttpEntity resEntity = response.getEntity();
                String result = EntityUtils.toString(resEntity);//get JSONString
                // A missing key or non-JSON body throws JSONException, which is caught below, so
                // token keeps its previous value (null on first launch).
                MainActivity.token = new JSONObject(result).getString("token");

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
            // onPostExecute runs on the main thread, so it can start the next task or show a
            // dialog directly. A null token at this point means the request or the parse failed.
            if (MainActivity.token != null)
                new getoption().execute();
            else {
                ShowMsgDialog("TimeOut");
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
     * Runs four get_option requests in a fixed order (Island, Province, County, Gift), all with
     * the current token. Any exception stops the remaining requests and marks failure by setting j
     * to null.
     */
    public class getoption extends AsyncTask<String, Integer, Integer> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute, so it covers the whole loading
         * run.
         */
        ProgressDialog pd;
        /**
         * Holds the most recently parsed response. Each block overwrites it, so after a full run
         * it is the Gift response.
         */
        JSONObject j = null;
        JSONArray jarray;
        Gson gson = new Gson();

        @Override
        protected Integer doInBackground(String... param) {
            try {
                {
                    // Lists are replaced before each request. After a failure, earlier blocks'
                    // lists are filled, the failing block's lists are empty or partial, and later
                    // blocks keep their previous contents.
                    MainActivity.PULAU = new ArrayList<OptionPULAUclass>();
                    MainActivity.PULAUString = new ArrayList<String>();
                    String url = Global.domain + "tinson_app/api/get_option.php?token=" + token + "&type=Island";
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(url);
                    HttpResponse response = client.execute(get);
                    HttpEntity resEntity = response.getEntity();
                    String result = EntityUtils.toString(resEntity);//get JSONString
                    j = new JSONObject(result);
                    // Only a "Y" status adds options. Any other status leaves the list empty, but
                    // loading continues with the next type.
                    if (j.getString("status").equals("Y")) {
                        jarray = j.getJSONArray("option");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject temp = jarray.getJSONObject(i);
                            MainActivity.PULAU.add(new OptionPULAUclass(temp.getString("id"), temp.getString("name"), temp.getString("parent_id")));
                            MainActivity.PULAUString.add(temp.getString("name"));

                        }
                    }
                    // Appended after all islands and even when no options were read. For example,
                    // three islands give four entries, with "Memilih" at index 3.
                    PULAUString.add("Memilih");
                }

                {
                    MainActivity.PROPINSI = new ArrayList<OptionPULAUclass>();
                    MainActivity.PROPINSIString = new ArrayList<String>();
                    String url = Global.domain + "tinson_app/api/get_option.php?token=" + token + "&type=Province";
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(url);
                    HttpResponse response = client.execute(get);
                    HttpEntity resEntity = response.getEntity();
                    String result = EntityUtils.toString(resEntity);//get JSONString
                    j = new JSONObject(result);
                    if (j.getString("status").equals("Y")) {
                        jarray = j.getJSONArray("option");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject temp = jarray.getJSONObject(i);
                            MainActivity.PROPINSI.add(new OptionPULAUclass(temp.getString("id"), temp.getString("name"), temp.getString("parent_id")));

                        }
                    }
                }

                {
                    MainActivity.KABUPATEN = new ArrayList<OptionPULAUclass>();
                    MainActivity.KABUPATENString = new ArrayList<String>();
                    String url = Global.domain + "tinson_app/api/get_option.php?token=" + token + "&type=County";
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(url);
                    HttpResponse response = client.execute(get);
                    HttpEntity resEntity = response.getEntity();
                    String result = EntityUtils.toString(resEntity);//get JSONString
                    j = new JSONObject(result);
                    if (j.getString("status").equals("Y")) {
                        jarray = j.getJSONArray("option");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject temp = jarray.getJSONObject(i);
                            MainActivity.KABUPATEN.add(new OptionPULAUclass(temp.getString("id"), temp.getString("name"), temp.getString("parent_id")));

                        }
                    }
                }

                {
                    // Gift rows are read as id, type, parent_id, name, which is a different
                    // argument order from the location options.
                    gift = new ArrayList<Gift>();
                    String url = Global.domain + "tinson_app/api/get_option.php?token=" + token + "&type=Gift";
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(url);
                    HttpResponse response = client.execute(get);
                    HttpEntity resEntity = response.getEntity();
                    String result = EntityUtils.toString(resEntity);//get JSONString
                    // Logs the raw Gift response body.
                    Log.d("gift", result);
                    j = new JSONObject(result);
                    if (j.getString("status").equals("Y")) {
                        jarray = j.getJSONArray("option");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject temp = jarray.getJSONObject(i);
                            gift.add(new Gift(temp.getString("id"), temp.getString("type"), temp.getString("parent_id"), temp.getString("name")));

                        }
                    }
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // A null j is how onPostExecute tells a network or parse failure apart from a
                // server answer.
                j = null;
            } catch (IOException e) {
                e.printStackTrace();
                j = null;
            } catch (JSONException e) {
                e.printStackTrace();
                j = null;
            }
            return null;


        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            pd.dismiss();
            // A non-null j means all four requests completed and parsed. The status tested below
            // is the Gift response's, because j was overwritten by each block.
            if (j != null) {
                try {
                    if (j.getString("status").equals("Y")) {
                        Fragment newFragment = new MainPage();
                        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                        // add rather than replace, with no back stack entry, so Back from MainPage
                        // leaves the activity.
                        ft.add(R.id.MainActivityUI, newFragment, "first");
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commit();
                        // onPostExecute already runs on the main thread, so this Runnable executes
                        // immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                l.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }
                        });
                    } else if (j.getString("status").equals("N")) {
                        ShowMsgDialog("Information wrong!!!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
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
            pd = ProgressDialog.show(MainActivity.this, "TSL", "Loading...");

        }
    }

    /**
     * Every message shares the title "TimeOut", and pressing OK finishes the activity, so any
     * failure path ends the start-up screen.
     */
    private void ShowMsgDialog(String Msg) {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle("TimeOut");
        MyAlertDialog.setMessage(Msg);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        };
        MyAlertDialog.setNeutralButton("OK", OkClick);
        MyAlertDialog.show();
    }

}
