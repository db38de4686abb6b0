/*
 * Shows the list of driver jobs for one collection day and lets the driver step between days. The
 * day is kept as a Unix timestamp in seconds in the field timestamp. It comes from the fragment
 * arguments, moves by 86400 for each arrow tap, and may not go earlier than today. Every day
 * change and every onResume starts a LoadingDataAsyncTask. That task requests get_order.php with
 * the token and that timestamp, builds OrderClass objects into the static allorder, sorts them and
 * hands them to the list adapter.
 */
package net.zallalia.tslapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.zallalia.adapter.driverjoblistadapter;
import net.zallalia.javaclass.OrderClass;
import net.zallalia.javaclass.ReceClass;
import net.zallalia.javaclass.SenderClass;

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

public class DriverjobList extends Fragment {
	public static OrderClass choseorder = null;
	/**
	 * Replaced with a new list on every response that parses as JSON, whatever its status. So
	 * after an error reply it is empty.
	 */
	public static ArrayList<OrderClass> allorder;
	ImageView left;
	ImageView right;
	ImageButton enter;
	Bundle bun;
	TextView date;
	ImageButton pickdate;
	ListView listViewItems;
	/**
	 * Seconds, not milliseconds: multiplied by 1000 for Date and sent unchanged as collect_date.
	 * It stays 0 and the date label stays unset when no arguments are passed.
	 */
	Long timestamp = (long) 0;
	/**
	 * Used for the label and also to cut dates down to the calendar day in the left-arrow check.
	 */
	SimpleDateFormat sdFormat2 = new SimpleDateFormat("yyyy/MM/dd");
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(
                R.layout.fragment_driverjob_list, container, false);
        bun = getArguments();  
        date = (TextView) v.findViewById(R.id.date);
        if (bun != null) {
        	timestamp = bun.getLong("timestamp", 0);
            Log.d("timestamp", "timestamp:  "+timestamp);
            Date time = new java.util.Date(Long.valueOf(timestamp) * 1000);
            date.setText(sdFormat2.format(time));
        }
        listViewItems = (ListView) v.findViewById(R.id.listView1);
        left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One day back is 86400 seconds.
				timestamp = timestamp - 86400;
				Date time = new java.util.Date(Long.valueOf(timestamp) * 1000);
	            Date t1 = new java.util.Date();
	            String tempString = sdFormat2.format(t1);
	            String tempString2 = sdFormat2.format(time);
	            try {
					// Formatting to yyyy/MM/dd and parsing back drops the time of day, so both
					// dates sit at midnight in the default time zone and compareTo compares whole
					// days. Stepping from tomorrow to today gives 0 and is allowed; stepping from
					// today to yesterday gives a positive result.
					Date d11 = sdFormat2.parse(tempString);
					Date d22 = sdFormat2.parse(tempString2);
					// Days before today are not allowed; step back again otherwise
					if(d11.compareTo(d22)<=0)
		            {
	            		date.setText(sdFormat2.format(time));
			            new LoadingDataAsyncTask().execute();
		            }
		            else
		            {
		            	// Restores the previous day so timestamp still matches the label, which
		            	// was not changed.
		            	timestamp = timestamp + 86400;
		            	ShowMsgDialog("請選擇正確日期!");
		            }
				} catch (Exception e) {
					
				}
				
			}
		});
        right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No upper limit: any later day can be chosen.
				timestamp = timestamp + 86400;
				Date time = new java.util.Date(Long.valueOf(timestamp) * 1000);
				date.setText(sdFormat2.format(time));
	            new LoadingDataAsyncTask().execute();
			}
		});

        return v;
    }
	 @Override
	 public void onResume() {
	     super.onResume();
		 // The list is fetched here rather than in onCreateView, so it loads on first display and
		 // again every time the fragment returns to the foreground.
		 new LoadingDataAsyncTask().execute();
	 }
	 
	 /**
	  * Modal warning whose OK button only closes it.
	  */
	 private void ShowMsgDialog(String Msg)
		{
			AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
	        MyAlertDialog.setTitle("Warning");
	        MyAlertDialog.setMessage(Msg);
	        DialogInterface.OnClickListener OkClick =
	            new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                	
	                }
	            };
	        MyAlertDialog.setNeutralButton("OK", OkClick);
	        MyAlertDialog.show();
		}
	 

	 
	 /**
	  * Takes no parameters and its Integer result is unused. pd is created in onPreExecute and
	  * dismissed in onPostExecute, so those must run in that order.
	  */
	 class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer>{
	  
		 protected ProgressDialog pd;
		 /**
		  * Stays null if the request or the JSON parse fails, and onPostExecute reads that as a
		  * network failure.
		  */
		 JSONObject j;
		 File recePhoto;
		 
		 
		 @Override
		 protected Integer doInBackground(String... param) {
			 HttpClient client = new DefaultHttpClient();
			 // timestamp is read here on the background thread, so it reflects any arrow tap made
			 // before this task started running.
			 HttpGet get = new HttpGet(Global.domain + "shipping_app/api/get_order.php?&token="+MainActivity.token+"&collect_date="+timestamp);
			  HttpResponse response;
			  try {
			   response = client.execute(get);
			   HttpEntity resEntity = response.getEntity();
			   String result = EntityUtils.toString(resEntity); //回傳的結果
			   j = new JSONObject(result);
			   Log.d("json job here", j.toString(1));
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
		 protected void onPostExecute(Integer res) {
		  super.onPostExecute(res);
		  // Dismissed before the detached check so the dialog never outlives the task.
		  pd.dismiss();
		  if (getActivity() == null) return;
		  if(j!=null)
		  {
				allorder = new ArrayList<OrderClass>();
				try 
				{
					if(j.getString("status").equals("Y"))
					{
						// The order value is fetched as text and parsed again into an array.
						JSONArray jarray = new JSONArray(j.getString("order"));
						for(int x=0;x< jarray.length();x++)
						{
			                // Shadows the field j for the rest of the loop body.
			                JSONObject j = jarray.getJSONObject(x);
			                
			                JSONObject j2 = null;
			                JSONObject j3 = null;
			                SenderClass tempsender = null;
			                ReceClass tempreceer = null;
					        JSONObject result = j;
							// Sender parsing is not in its own try. A missing sender field throws
							// to the outer catch, which ends the loop, and the adapter is never
							// set.
							j2 = new JSONObject(j.getString("user_sender"));
							if(j2.getString("id")!=null)
							{
								tempsender = new SenderClass(j2.getString("id"),j2.getString("name"),j2.getString("address"),j2.getString("hkid"),j2.getString("phone"),j2.getString("email"),j2.getString("region"),j2.getString("district"));
							}
					        try
					        {
					        	// Receiver failures are only logged; the order is still added with
					        	// a null receiver.
					        	j3 = new JSONObject(j.getString("user_receiver"));
								 if(j3.getString("id")!=null)
								 {
							        tempreceer = new ReceClass(j3.getString("id"),j3.getString("name"),j3.getString("phone"),j3.getString("region"),j3.getString("road"),j3.getString("street"),j3.getString("rt"),j3.getString("rw"),j3.getString("village"),j3.getString("city"),j3.getString("county"),j3.getString("province"),j3.getString("island"));
					        	 }
					        }
					        catch(Exception e)
					        {
					        	e.printStackTrace();
					        }
							
							// Every key listed must exist. One missing key throws JSONException
							// and stops all later orders from being added.
							allorder.add(new OrderClass(result.getString("id"), result.getString("order_no"), result.getString("create_user"), 
									result.getString("sender_id"), result.getString("receiver_id"), 
									result.getString("update_user"),result.getString("pickup_id"), result.getString("stock"), 
									result.getString("stock_other"), result.getString("remark"), result.getString("collect_date"), 
									result.getString("create_date"), result.getString("packing"), result.getString("weight"),
									result.getString("shipping_charge"), result.getString("hkid_media_id"), result.getString("need_feedback"), 
									result.getString("pay_method"), result.getString("photo_media_id"), result.getString("bankin_media_id"), 
									result.getString("bankin_amount"),result.getString("status"), result.getString("update_date"), 
									result.getString("less_promo"), result.getString("parking_fee"), result.getString("other_charge"),
									result.getString("additional_charge"), result.getString("waterproof"), result.getString("qr_code_id"), 
									result.getString("deposit_code"), result.getString("preprint_form_code"), result.getString("gift_id"),
									result.getString("gift_qty"), result.getString("gift2_id"), result.getString("gift2_qty"),
									result.getString("inventory"),tempsender,tempreceer,
									result.getString("county"), result.getString("province"), result.getString("island"), result.getString("newaddressString")
								));

							Log.d("result", "result"+result);
			                	Log.d("j.getString", j.getString("order_no")+"   result"+j.getString("qr_code_id"));
			            }
						try
						{
							getActivity().runOnUiThread(new Runnable(){

								@Override
								public void run() {
									
									// Same list object as allorder, so the static list is sorted
									// in place too.
									final List<OrderClass> orders = allorder;
									Collections.sort(orders, new Comparator<OrderClass>()
									{
									    public int compare(OrderClass lhs, OrderClass rhs)
									    {
									    	// Removes every "M" and compares the rest as integers,
									    	// rhs minus lhs, giving descending order. For "M98" as
									    	// lhs and "M105" as rhs the result is 105 - 98 = 7, so
									    	// M105 comes first. A non-numeric remainder throws
									    	// NumberFormatException, which the empty catch below
									    	// swallows, and no adapter is set.
									    	String temp1 = rhs.getOrder_no().replace("M","");
									    	String temp2 = lhs.getOrder_no().replace("M","");
									        return Integer.valueOf(temp1) - Integer.valueOf(temp2);
									    }
									});
									 driverjoblistadapter temp = new driverjoblistadapter(getActivity(), orders);
								     listViewItems.setAdapter(temp);

								}
								
							});
						}
						
						catch(Exception ex)
						{
							
						}
		                  
		                 // With an empty order array, get(0) throws JSONException, which goes to
		                 // the outer catch after the runnable has already been handed over.
		                 Log.d("jarray.get(0)", ""+jarray.get(0));
					}
					else if(j.getString("status").equals("E"))
					{
						// Clears the list of the previous day before the error message is shown.
						listViewItems.setAdapter(null);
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
							// Any msg value not matched above, including unknown ones, ends up
							// here.
							ShowMsgDialog("Password or ID wrong!!!");
						}
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
		  }
		  else
		  {
			  // Reached when j is null, which covers protocol, I/O and JSON failures as well as a
			  // body that is not JSON.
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
		  // Needs a live activity; getActivity() is not checked here as it is in onPostExecute.
		  pd = ProgressDialog.show(getActivity(), "TSL", "Loading...");
		 }
	 }
	 
}
