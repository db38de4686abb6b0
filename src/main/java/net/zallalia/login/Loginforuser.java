/*
 * Signs in level-2 accounts. The fragment also links to password recovery, registration and a
 * video. If the saved USERTYPE is "1", onCreateView fills the stored id and password and clicks
 * enter at once, which starts the inner Login task. That task shows a progress dialog, sends a GET
 * to login.php, and on a level-2 success sets MainActivity.profile, saves the credentials and
 * replaces the screen with Menu. It shares the "PREF_DEMO" keys with the driver Login fragment,
 * which writes USERTYPE "2" instead.
 */
package net.zallalia.login;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;

import net.zallalia.javaclass.Userprofile;
import net.zallalia.tslapp.Forgetpassword;
import net.zallalia.tslapp.Global;
import net.zallalia.tslapp.MainActivity;
import net.zallalia.tslapp.Menu;
import net.zallalia.tslapp.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Loginforuser extends Fragment{

	/**
	 * These are bound in onCreateView and read by the inner Login task on both threads.
	 */
	EditText id,pw;
	ImageButton enter,register;
	TextView youtube_link,forgetpw;
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_login_user, container, false);
		
		id = (EditText)v.findViewById(R.id.id);
		pw = (EditText)v.findViewById(R.id.pw);
		youtube_link = (TextView)v.findViewById(R.id.youtube_link);
		// Gives the id field focus when the screen opens.
		id.requestFocus();
		
		enter=(ImageButton)v.findViewById(R.id.enter);
		enter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Login().execute();
			}
		});
		
		
		forgetpw= (TextView)v.findViewById(R.id.forgetpw);
		forgetpw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				Fragment newFragment = new Forgetpassword();		
				FragmentTransaction ft = getFragmentManager().beginTransaction();

				ft.replace(R.id.MainActivityUI, newFragment);
				ft.addToBackStack(null);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

				// Commit the transaction
				ft.commit();
			}
		});
		
		// The back-stack entry is named "register", so the stack can be popped back to this screen
		// by that name.
		register= (ImageButton)v.findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				Fragment newFragment = new Userregister();		
				FragmentTransaction ft = getFragmentManager().beginTransaction();

				ft.replace(R.id.MainActivityUI, newFragment);
				ft.addToBackStack("register");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

				// Commit the transaction
				ft.commit();
			}
		});
		
		// Opens the link with ACTION_VIEW. If no app on the device can handle it, startActivity
		// throws ActivityNotFoundException.
		youtube_link.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/MDjoT8BJXvA"));
	            startActivity(browserIntent);
	        }
	    });
		// Auto-login runs only when the last successful login came from this screen (USERTYPE
		// "1").
		SharedPreferences settings = getActivity().getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE);
		if(settings.getString("USERTYPE", null)!=null){
			if(settings.getString("USERTYPE", null).equals("1")){
				String userid = settings.getString("ID", "");
				String userpw = settings.getString("PW", "");
				id.setText(userid);
				pw.setText(userpw);
				// performClick runs the enter listener right away, so the Login task and its
				// progress dialog start while the view is still being created.
				enter.performClick();
			}
		}
		return v;
	}
	
	
	/**
	 * Adds nothing to the back stack, so Back from Menu skips this login screen.
	 */
	public void GoToMenu(){
		Fragment newFragment = new Menu();		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.MainActivityUI, newFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();		
		
	}


	private void ShowMsgDialog(String Msg){

		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
		MyAlertDialog.setTitle("Warning");
		MyAlertDialog.setMessage(Msg);
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){}};
			MyAlertDialog.setNeutralButton("OK", OkClick);		
			MyAlertDialog.show();	

	}
	/**
	 * Inside this fragment, the name Login refers to this inner task and not to the driver Login
	 * fragment in the same package, which is why the enter listener's new Login() starts the task.
	 */
	class Login extends AsyncTask<String, Integer, Integer> {
		ProgressDialog pd;
		JSONObject j = null;
		Gson gson = new Gson();
		@Override
		protected Integer doInBackground(String... param) {

			try {
				// Builds the same request as the driver screen: a token, the URL-encoded id and
				// password, and device_type Android.
				String url = Global.domain + "app/api/login.php?token="+MainActivity.token+"&login=" + URLEncoder.encode(id.getText().toString()) + "&password="+URLEncoder.encode(pw.getText().toString())+ "&device_type=Android";
			
				HttpClient client = new DefaultHttpClient();			
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);		
				HttpEntity resEntity = response.getEntity();
				String result = EntityUtils.toString(resEntity);
				j = new JSONObject(result);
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
			if (getActivity() == null) return;

			if (j != null) { 
				try {
					if(j.getString("status").equals("Y")) {
						JSONObject jObj = new JSONObject(j.getString("user"));
						// Only level 2 succeeds here, and unlike the driver path, checkpayment is
						// read from the reply. A missing key throws a JSONException, which is
						// caught below.
						if(jObj.getInt("level")==2){
							MainActivity.profile = new Userprofile(jObj.getInt("id"), jObj.getInt("level"), jObj.getString("login"), jObj.getString("password"), jObj.getString("hkid"), jObj.getString("device_type"), jObj.getString("email"), jObj.getString("device_token"), jObj.getString("name"),jObj.getString("phone"), jObj.getString("address"), jObj.getInt("enabled"), jObj.getLong("last_login_date"), jObj.getInt("checkpayment"), jObj.getInt("create_user"), jObj.getLong("create_date"), jObj.getInt("update_user"), jObj.getLong("update_date"), jObj.getString("remark"));
							SharedPreferences.Editor PE = getActivity().getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).edit();
							// USERTYPE "1" makes the next onCreateView fill the fields and log in
							// without a tap.
							PE.putString("USERTYPE", "1");
							PE.putString("ID", id.getText().toString());
							PE.putString("PW", pw.getText().toString());
							PE.commit();
							Log.d("userprofile name","testing: s"+"   "+MainActivity.profile.toString()+"   Login:"+MainActivity.profile.getLogin());
							GoToMenu();
						}else{
							// A status of "Y" with a level other than 2 is explained from msg.
							// optString returns "" when msg is absent, which falls to the
							// wrong-password message instead of throwing.
							if(j.optString("msg").equals("INVALID_TOKEN")){
								ShowMsgDialog("Invalid token!!!");
							}else if(j.optString("msg").equals("TOKEN_SINGLE_LOGIN")){
								ShowMsgDialog("Someone is using your account!!!");
							}else if(j.optString("msg").equals("USER_NOT_FOUND")){
								ShowMsgDialog("No this user!!!");
							}else if(j.optString("msg").equals("ORDER_NOT_FOUND")){
								ShowMsgDialog("No this order!!!");
							}else if(j.optString("msg").equals("PICKUP_NOT_FOUND")){

							}else if(j.optString("msg").equals("NO_FILE_UPLOADED")){
								ShowMsgDialog("No file upload!!!");
							}else if(j.optString("msg").equals("INVALID_FILE_FORMAT")){
								ShowMsgDialog("Wrong file format!!!");
							}else{
								ShowMsgDialog("Password or ID wrong!!!");
							}
						}
					}else if(j.getString("status").equals("E")) {
						ShowMsgDialog("Password or ID wrong!!!");
					}
				} catch (JSONException e) {					
					e.printStackTrace();
				}	
			}else{
				// A null j means the request or the JSON parse failed; both are shown as a lost
				// connection.
				ShowMsgDialog("Network disconnect!!!");
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
		}
		/**
		 * Creates pd on the UI thread before the request starts, so onPostExecute can always
		 * dismiss it.
		 */
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pd = ProgressDialog.show(getActivity(),"TSL", "Loading...");
		}
	}


}
