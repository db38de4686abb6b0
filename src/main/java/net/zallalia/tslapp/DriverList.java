/*
 * Lists the days that still have orders to collect and lets the user pick a day to open its job
 * list. LoadingDataAsyncTask fetches get_order_by_date.php with MainActivity.token, keeps only
 * entries whose collect_date falls on today or later, and fills two parallel lists, count and
 * date, that onPostExecute hands to driverlistadapter. The date button opens DatePickerFragment; a
 * chosen day of today or later opens DriverjobList with that day's start in seconds, and an
 * earlier day shows a warning through this fragment's ShowMsgDialog.
 */
package net.zallalia.tslapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.zallalia.adapter.driverlistadapter;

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

@SuppressLint("ValidFragment")
public class DriverList extends Fragment {
ListView listViewItems;
ImageButton enter,pickdate;
/**
 * Day-only pattern in the default time zone; formatting a time and parsing it back cuts it to
 * local midnight, which is how the day comparisons below ignore the time of day.
 */
SimpleDateFormat sdFormat2 = new SimpleDateFormat("yyyy/MM/dd");
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_driver_list, container, false);
        listViewItems = (ListView) v.findViewById(R.id.listView1);
		// Started before the date button is wired; the task only needs listViewItems, which is
		// already assigned.
		new LoadingDataAsyncTask().execute();
		
        pickdate = (ImageButton) v.findViewById(R.id.pickdate);	
        pickdate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getActivity().getFragmentManager(),"datePicker");
			}});

		return v;
	}
    
    private void ShowMsgDialog(final String Msg){
		// may be called from the loading task's background thread
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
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
		});
	}

	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer>{
		/**
		 * count and date are index-aligned, entry i of each coming from the same order, and both
		 * are rebuilt empty at the start of every run, so the adapter gets empty lists rather than
		 * null when the request fails.
		 */
		ArrayList<String> count;
		ArrayList<Long> date;
		File recePhoto;
		String path;
		ProgressDialog pd;
		@Override
		protected Integer doInBackground(String... params) {
				count = new ArrayList<String>();
				date = new ArrayList<Long>();

					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(Global.domain + "courier_app/api/get_order_by_date.php?"+"&token="+MainActivity.token);
					try {
						HttpResponse response = client.execute(get);
						HttpEntity resEntity = response.getEntity();
						String result =EntityUtils.toString(resEntity);
						Log.d("result","result:"+result);
						JSONObject j=new JSONObject(result);
						if(j.getString("status").equals("Y")){
							Log.d("json",j.toString(1));
							
							JSONArray j2 = j.getJSONArray("order");			
							
							for(int i=0;i<j2.length();i++)
							{
			           		    //date pick
			           		    JSONObject temp = j2.getJSONObject(i);
			                    // collect_date is in seconds, so it is multiplied by 1000 to build
			                    // a Date.
			                    Date time=new Date(temp.getLong("collect_date")*1000);

			           		    Date time2 = new Date();
			       			    String today = sdFormat2.format(time2);
			           		    String otherday =sdFormat2.format(time);
			           		    try {
									Date date1 = sdFormat2.parse(today);
									Date date2 = sdFormat2.parse(otherday);
				               		// Both sides are local midnights: an order due later today
				               		// compares equal and is kept, while one from yesterday gives
				               		// date1 greater than date2 and is dropped.
				               		if (date1.compareTo(date2)<=0 ){
				               		// A missing key throws JSONException, which the inner
				               		// ParseException catch does not take, so the loop ends at the
				               		// outer catch and the lists keep only the orders read so far.
				               		count.add(temp.getString("count"));
				            		date.add(temp.getLong("collect_date"));
				               			
				               		}
									
								} catch (ParseException e) {
									e.printStackTrace();
								}

							}

										
						}
						else
						{
							// Any status other than "Y" goes through these codes on the background
							// thread, which is why ShowMsgDialog posts to the UI thread;
							// INVALID_TOKEN and PICKUP_NOT_FOUND show nothing and unknown codes
							// get the wrong-credentials text.
							if(j.getString("msg").equals("INVALID_TOKEN")){
								
							}
							else if(j.getString("msg").equals("TOKEN_SINGLE_LOGIN")){
								ShowMsgDialog("Someone is using your account!!!");
							}
							else if(j.getString("msg").equals("USER_NOT_FOUND")){
								ShowMsgDialog("No this user!!!");
							}
							else if(j.getString("msg").equals("ORDER_NOT_FOUND")){
								ShowMsgDialog("No this order!!!");
							}
							else if(j.getString("msg").equals("PICKUP_NOT_FOUND")){
							}
							else if(j.getString("msg").equals("NO_FILE_UPLOADED")){
								ShowMsgDialog("No file upload!!!");
							}
							else if(j.getString("msg").equals("INVALID_FILE_FORMAT")){
								ShowMsgDialog("Wrong file format!!!");
							}
							else{
								ShowMsgDialog("Password or ID wrong!!!");
							}
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

			// The result is unused; onPostExecute reads count and date instead.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (getActivity() == null) return;

			// Rebinds the whole list on each run; after a failed request the adapter receives two
			// empty lists.
			driverlistadapter adapter = new driverlistadapter(getActivity(),count,date);
	            listViewItems.setAdapter(adapter);
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getActivity(), "Courier", "Loading...");

		}
		
	
	}
      /**
       * Static so the framework can recreate the dialog without a DriverList instance; it reaches
       * the list fragment only through the fragment manager.
       */
      public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		SimpleDateFormat sdFormat2 = new SimpleDateFormat("yyyy/MM/dd");

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
	        // Opens on today's date; Calendar months start at 0, the same numbering
	        // DatePickerDialog takes.
	        Calendar c = Calendar.getInstance();
	        int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		@Override
	    public void onDateSet(DatePicker view,int year, int month, int day) {
			// Acts only while the picker view is on screen, so a callback arriving after it has
			// been hidden does nothing.
			if (view.isShown()) {
			    // month is 0-based, hence the +1, so month 0 becomes 1 for January; no zero
			    // padding is needed because the yyyy-MM-dd parser accepts one-digit month and day
			    // fields.
			    String dateString =year+"-"+(month+1)+"-"+day;			    
			    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			    try {
					// Local midnight of the chosen day in seconds, the same unit as the server's
					// collect_date and the value DriverjobList receives as timestamp.
					Long unixtimestamp = format.parse(dateString).getTime()/1000;
			    	               
	                //yyyy/MM/dd 轉換 回正值 後比較
	           		    Date time=new Date(unixtimestamp*1000);
	           		    Date time2 = new Date();
	       			    String today = sdFormat2.format(time2);
	           		    Date date1 = sdFormat2.parse(today);
	           		    String otherday =sdFormat2.format(time);
	           		    Date date2 = sdFormat2.parse(otherday);
	           		    
	           		    // Same midnight-to-midnight test as the loading task: today itself passes,
	           		    // any earlier day goes to the warning.
	           		    if (date1.compareTo(date2)<=0 ){

		    	            Bundle bun = new Bundle();
		    	            bun.putLong("timestamp",unixtimestamp);
		            		Fragment newFragment = new DriverjobList();
		            		newFragment.setArguments(bun);
		            		FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction(); 
		            		ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
		                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		                    ft.commit();
	           		    }
	           		    else{
	           		    	((DriverList) getFragmentManager().findFragmentById(R.id.MainActivityUI)).ShowMsgDialog("請選擇正確日期!");
	           		    }
			    	
			    	
				} catch (ParseException e) {
					e.printStackTrace();
				}}}
	        }            
}
