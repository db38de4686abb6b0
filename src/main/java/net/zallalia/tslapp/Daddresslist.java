/*
 * Shows the signed-in user's saved receivers in a list and opens the Orderreceinfo screen from it.
 * onCreateView inflates the layout and starts getreceinfo, which fetches get_receiver.php with
 * MainActivity.token on a background thread and keeps the parsed reply in its field j.
 * onPostExecute, back on the UI thread, turns the user_receiver array into ReceClass entries in
 * the fragment's rece field, binds them through daddresslistadapter and maps server error codes to
 * dialogs. Row taps read rece, so the list must be filled before any tap is handled.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import net.zallalia.adapter.daddresslistadapter;
import net.zallalia.javaclass.ReceClass;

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

public class Daddresslist extends Fragment{
	ListView listViewItems;
	ImageButton back, enter;
	/**
	 * Replaced with a new list on every load and read by the row-tap listener, so taps after a
	 * reload see only the newest reply.
	 */
	ArrayList<ReceClass> rece;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_daddresslist, container, false);
        listViewItems = (ListView) v.findViewById(R.id.listView1);
        
        back = (ImageButton) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity().getFragmentManager();
				fm.popBackStack();
			}});
			
		back.setVisibility(View.INVISIBLE);
		back.setClickable(false);	
		
		// Runs on every view creation, so coming back to this fragment from the back stack, which
		// rebuilds its view, fetches the list again.
		new getreceinfo().execute();
        
		return v;
	}
    
    
    /**
     * Called only from onPostExecute, so it already runs on the UI thread; the OK button just
     * closes the dialog.
     */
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
    
    /**
     * Inner class, so it reads and writes rece and listViewItems directly; its progress dialog is
     * opened in onPreExecute and closed first thing in onPostExecute.
     */
    class getreceinfo extends AsyncTask<String, Integer, Integer>{
    	 /**
    	  * Stays null when the request or the JSON parse fails; onPostExecute treats null as a
    	  * network failure.
    	  */
    	 JSONObject j = null;
    	 Gson gson =new Gson();
    	 ProgressDialog pd;
		@Override
		protected Integer doInBackground(String... params) {
			try{
			String url=Global.domain + "courier_app/api/get_receiver.php?token="+MainActivity.token;		
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			
			HttpResponse response = client.execute(get);
			HttpEntity resEntity = response.getEntity();
			String result =EntityUtils.toString(resEntity);
			// A reply body that is not JSON throws here and leaves j null, so a server error page
			// is reported as a network failure too.
			j=new JSONObject(result);
			Log.d("result",""+result);
			
			
			}
			catch(ClientProtocolException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}catch(JSONException e){
				e.printStackTrace();
			}
			// The return value is unused; the outcome reaches onPostExecute only through j.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Closed before the activity check so the progress dialog goes away even when the
			// fragment has left its activity.
			pd.dismiss();
			if (getActivity() == null) return;
			
			rece = new ArrayList<ReceClass>();
			if (j != null){
				try {
					// Only "Y" and "E" are acted on; any other status leaves the list view
					// untouched and shows no dialog.
					if(j.getString("status").equals("Y"))
					{
						JSONArray jarray = new JSONArray(j.getString("user_receiver"));
						
						for(int i=0;i<(jarray.length());i++){
		                	// This local j shadows the reply field inside the loop; every listed
		                	// key must be present, otherwise getString throws, the catch below
		                	// prints it and no adapter is set.
		                	JSONObject j = jarray.getJSONObject(i);
		                	rece.add(new ReceClass(j.getString("id"),
		        					j.getString("name"),
		        					j.getString("phone"),
		        					j.getString("region"),
		        					j.getString("road"),
		        					j.getString("street"),
		        					j.getString("rt"),
		        					j.getString("rw"),
		        					j.getString("village"),
		        					j.getString("city"),
		        					j.getString("county"),
		        					j.getString("province"),
		        					j.getString("island")));
						}
		 
		                 
						// Already on the UI thread here, so runOnUiThread runs the block at once,
						// before the Log line below.
						getActivity().runOnUiThread(new Runnable() {
				             public void run() {
				            daddresslistadapter adapter = new daddresslistadapter(getActivity(),rece);
							listViewItems.setAdapter(adapter);
							listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener(){
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// the first row opens an empty receiver form, the others are offset by one
										if(position==0){
											Fragment newFragment = new Orderreceinfo();
				                    		FragmentTransaction ft = getFragmentManager().beginTransaction(); 
				                    		ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
				                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				                            ft.commit();

										}
										else{
											// Row n shows receiver n-1; for example the third row,
											// position 2, opens the second receiver in rece.
											ReceClass tname = rece.get(position-1);
											
											Bundle b = new Bundle();
											// Only this path sets arguments; the first-row path
											// opens Orderreceinfo with none.
											b.putString("where","1");
											b.putString("id",tname.getId());
											b.putString("name",tname.getName());
											b.putString("area",tname.getArea());
											b.putString("road",tname.getRoad());
											b.putString("street",tname.getStreet());
											b.putString("phone",tname.getPhone());
											b.putString("rt",tname.getRt());
											b.putString("rw",tname.getRw());
											b.putString("village",tname.getVillage());
											b.putString("a",tname.getA());
											b.putString("b",tname.getBid());
											b.putString("c",tname.getCid());
											b.putString("d",tname.getDid());

											Fragment newFragment = new Orderreceinfo();
											newFragment.setArguments(b);
											FragmentTransaction ft = getFragmentManager().beginTransaction(); 
											ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
											ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
											ft.commit();

										}
									}});
				             }});

			              // With an empty user_receiver array get(0) throws; the adapter was
			              // already bound above, so the list is still set up and the exception is
			              // only printed.
			              Log.d("jarray.get(0)", jarray.get(0)+"");
						
					}
					else if(j.getString("status").equals("E"))
					{

						// Each known server code gets its own message; PICKUP_NOT_FOUND shows
						// nothing and any other code falls back to the wrong-credentials text.
						if(j.getString("msg").equals("INVALID_TOKEN")){
							ShowMsgDialog("Invalid token!!!");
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
					
			}} catch (JSONException e) {

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			else{
				
				// Reached whenever j is null, which covers connection errors and unparsable
				// replies alike.
				ShowMsgDialog("Network disconnect!!!");
	
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opened before the request starts; onPostExecute is the only place that closes it.
			pd = ProgressDialog.show(getActivity(), "Courier", "Loading...");

		}
    	
    	
    }
	
	

}
