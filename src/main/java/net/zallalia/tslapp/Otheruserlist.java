/*
 * Lists the senders tied to the current token. On creation it fetches them from the sender API in
 * the background, builds a SenderClass for each entry and binds the list through
 * otheruserlistadapter. Tapping row 0 opens an empty Newotheruser form. Tapping any row from 2 on
 * opens the same form, filled from the matching sender through a Bundle. Both keep this screen on
 * the back stack. Error replies are mapped to warning dialogs, and the fetch is cancelled when the
 * fragment is destroyed.
 */
package net.zallalia.tslapp;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import net.zallalia.adapter.otheruserlistadapter;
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

public class Otheruserlist extends Fragment{
	
	ListView listViewItems;
	getsenderinfo g;
	ImageButton back,enter;
	/**
	 * Replaced on every reply and read by the item click handler, so row positions always index
	 * the most recently loaded list.
	 */
	ArrayList<SenderClass> senders=null;
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		
		View v = inflater.inflate(R.layout.fragment_otheruserlist, container, false);
		
		
		// The task starts before listViewItems is looked up. This works because onPreExecute runs
		// right here, and onPostExecute, which uses the list, runs on the main thread only after
		// this method returns.
		g = new getsenderinfo();
		g.execute();
		
		listViewItems=(ListView)v.findViewById(R.id.listView1);
		
		back=(ImageButton)v.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				
				FragmentManager fm = getActivity().getFragmentManager();
				fm.popBackStack();
			}
	    });
		// Hidden and made unclickable, so the pop listener above cannot fire from this screen in
		// this state.
		back.setVisibility(View.INVISIBLE);
		back.setClickable(false);
		
		return v;
	}
	
	
	private void ShowMsgDialog(String Msg){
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
	
	public void onDestroy(){
		super.onDestroy();
		// cancel(true) interrupts the request thread, and a cancelled task does not call
		// onPostExecute, which touches the views and the activity.
		g.cancel(true);
	}
	
	class getsenderinfo extends AsyncTask<String, Integer, Integer> {
		
		/**
		 * Stays null when the request or the parsing fails; onPostExecute then shows the network
		 * message.
		 */
		JSONObject j = null;
		Gson gson;
		ProgressDialog pd;
		
		public getsenderinfo(){
			gson=new Gson();
		}
		
		@Override
		protected Integer doInBackground(String... param) {
			try {
				
				// Only the token is sent, and it is appended unencoded.
				String url = Global.domain + "delivery_app/api/get_sender.php?token="+MainActivity.token;
				
				HttpClient client = new DefaultHttpClient();
				HttpGet g = new HttpGet(url);
				HttpResponse response = client.execute(g);
				HttpEntity resEntity = response.getEntity();
				String result = EntityUtils.toString(resEntity);
				j = new JSONObject(result);
				Log.d("result", result);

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
			pd.dismiss();
			
			// Replaced before the status check, so an error reply still leaves an empty, non-null
			// list.
			senders = new ArrayList<SenderClass>();
			
			if (j!=null){
				try {
				
					if (j.getString("status").equals("Y")){
					
						// user_sender is read as a string and parsed again as an array. Every
						// element must hold all eight keys; otherwise a JSONException ends the
						// loop and no adapter is set.
						JSONArray jarray = new JSONArray(j.getString("user_sender"));
						
						for (int i = 0 ; i < jarray.length(); i++){
							// This local j shadows the reply field inside the loop.
							JSONObject j = jarray.getJSONObject(i);
							
							senders.add(new SenderClass(j.getString("id"),
										  		 j.getString("name"),
										  		 j.getString("address"),
										  	     j.getString("hkid"),
										  	  	 j.getString("phone"),
										  	 	 j.getString("email"),
										  		 j.getString("region"),
										  		 j.getString("district")
										  		 ));
								
						}
						 
						// Any exception while binding, such as a null activity after detach, is
						// caught and ignored, and the list is left without an adapter.
						try
					    {
						// onPostExecute already runs on the main thread, so runOnUiThread runs
						// this block immediately instead of posting it.
						getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// The adapter gets the same senders list that the click
									// handler indexes into.
									otheruserlistadapter adapter = new otheruserlistadapter(getActivity(),senders);
									listViewItems.setAdapter(adapter);
									
									listViewItems.setOnItemClickListener(new OnItemClickListener(){
		                				
		                		       			@Override
		                		       			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		                		       			{
		                		       				
		                		       				// the first row opens an empty form for a new sender
		                		       				if (position==0){
		                		       					Fragment newFragment;
		                		       					newFragment = new Newotheruser();
		                		       					FragmentTransaction ft = getFragmentManager().beginTransaction();
		                		       					ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
		                		       					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		                		       					ft.commit();
		                		       					
		                		       				}else if (position > 1){
		                		       					// Rows from 2 on are offset by two; for example,
		                		       					// position 5 opens senders.get(3). Position 1
		                		       					// matches neither branch and does nothing.
		                		       					SenderClass tname = senders.get(position-2);
		                		       				
			                		       				// Each field of the chosen sender is copied into the
			                		       				// arguments of the opened fragment. Row 0 passes no
			                		       				// arguments.
			                		       				Bundle b =new Bundle();
			                		       				
			                		       				b.putString("name",tname.getName());
			                		       				b.putString("address",tname.getAddress());
			                		       				b.putString("email",tname.getEmail());
			                		       				b.putString("hkid",tname.getHkid());
			                		       				b.putString("phone",tname.getPhone());
			                		       				b.putString("id",tname.getId());
			                		       				b.putString("region",tname.getRegion());
			                		       				b.putString("district",tname.getDistrict());
			                		       				
			                		       				Fragment newFragment;
			                		       				
			              	        				
			                		       				newFragment = new Newotheruser();
			                		       				newFragment.setArguments(b);
		               	        			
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
					    catch (Exception ex)
					    {
					    }
						// Logs the first sender. On an empty array this get throws a
						// JSONException, which the outer catch only prints; the adapter has
						// already been set by then.
						Log.d("jarray.get(0)", jarray.get(0)+"");
						
					}else
					if (j.getString("status").equals("E")){
						// Uses the same code-to-message mapping as the login screen:
						// PICKUP_NOT_FOUND shows nothing, and unknown codes show the
						// wrong-credentials text.
						if (j.getString("msg").equals("INVALID_TOKEN")){
							ShowMsgDialog("Invalid token!!!");
						}else
							if(j.getString("msg").equals("TOKEN_SINGLE_LOGIN")){
								ShowMsgDialog("Someone is using your account!!!");
							}else
								if(j.getString("msg").equals("USER_NOT_FOUND")){
									ShowMsgDialog("No this user!!!");
								}else
									if(j.getString("msg").equals("ORDER_NOT_FOUND")){
										ShowMsgDialog("No this order!!!");
									}else
										if(j.getString("msg").equals("PICKUP_NOT_FOUND")){
											// no message for this case
										}else
											if(j.getString("msg").equals("NO_FILE_UPLOADED")){
												ShowMsgDialog("No file upload!!!");
											}else
												if(j.getString("msg").equals("INVALID_FILE_FORMAT")){
													ShowMsgDialog("Wrong file format!!!");
												}else{
													ShowMsgDialog("Password or ID wrong!!!");
												}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// Reached for a connection error and for a body that is not valid JSON alike.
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
			// Shown on the UI thread during execute() in onCreateView, and dismissed at the start
			// of onPostExecute.
			pd = ProgressDialog.show(getActivity(), "TSL", "Loading...");
		}
	}

}
