/*
 * Shows a login form for an ID and password, and on Enter sends both, with the app token, to the
 * login API on a background thread. A successful reply becomes a Userprofile stored in
 * MainActivity.profile, and this fragment is then popped off the back stack. Error replies are
 * mapped to warning dialogs. The forgot-password link and the hidden register button each replace
 * the main container with another fragment and add a back-stack entry, so Back returns here.
 */
package net.zallalia.tslapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;

import net.zallalia.javaclass.Userprofile;
import net.zallalia.login.Userregister;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Otherprofile extends Fragment{
ImageButton enter, register;
TextView forgetpw;
EditText id,pw;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.fragment_login_user, container, false);
		
		// Pan mode shifts the window instead of resizing the layout, so the focused field stays
		// visible when the keyboard opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		
		id = (EditText)v.findViewById(R.id.id);
		pw = (EditText)v.findViewById(R.id.pw);
		id.requestFocus();
		
		enter=(ImageButton)v.findViewById(R.id.enter);
		enter.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				
					// A fresh task is created on every click, because an AsyncTask instance can
					// execute only once.
					Login l =new Login();
					l.execute();
					
			}
	    });
		
		forgetpw=(TextView)v.findViewById(R.id.forgetpw);
		forgetpw.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				
				Fragment newFragment ;
				
				newFragment = new Forgetpassword();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
			}
	    });
		
		register=(ImageButton)v.findViewById(R.id.register);
		// GONE takes the button out of the layout, so it gets no clicks in this state, although
		// its listener below is still attached.
		register.setVisibility(View.GONE);
		register.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				
				Fragment newFragment ;
				
				newFragment = new Userregister();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.MainActivityUI, newFragment).addToBackStack("register");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
			}
	    });
		
	return v;
	}
	
	/**
	 * Replaces the main container with Menu without a back-stack entry, so Back does not return to
	 * this screen afterwards.
	 */
	public void GoToMenu()
	{
		Fragment newFragment ;
		
		newFragment = new Menu();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.MainActivityUI, newFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}
	
  
	
	/**
	 * Builds a modal warning with a single OK button; the empty listener means OK only dismisses
	 * the dialog.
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

	class Login extends AsyncTask<String, Integer, Integer> {
		
		 ProgressDialog pd;
		 /**
		  * Holds the parsed reply for onPostExecute. It stays null if the request or the parsing
		  * throws, and that case is reported as a network failure.
		  */
		 JSONObject j = null;
		 Gson gson;
		
		 public Login(){
			 gson=new Gson();
		 }
		 
	
		@Override
		protected Integer doInBackground(String... param) {
			try {

					// Only the login and password are URL-encoded as UTF-8; for example, an ID of
					// "a b&c" becomes "a+b%26c". The token is appended unencoded.
					String url = Global.domain + "delivery_app/api/login.php?token="+MainActivity.token+"&login="+URLEncoder.encode(id.getText().toString(), "UTF-8")+"&password="+URLEncoder.encode(pw.getText().toString(), "UTF-8")+"&device_type=Android";
					
					HttpClient client = new DefaultHttpClient();
					HttpGet g = new HttpGet(url);
					HttpResponse response = client.execute(g);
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

			// The Integer result is not used; the outcome reaches onPostExecute only through the
			// field j.
			return null;
		}

		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Dismissing first closes the progress dialog on every path; when no activity is
			// attached, the reply is then dropped.
			pd.dismiss();
			if (getActivity() == null) return;
			
			if (j!=null){
				try {
					
					// "Y" means success and "E" carries a code in msg. Any other status shows
					// nothing, and so does a missing key, because the JSONException is only
					// printed.
					if (j.getString("status").equals("Y")){
						// The user entry is read as a string and parsed again into its own object
						// before its fields are read.
						JSONObject jObj = new JSONObject(j.getString("user"));
						
						// All of these keys must be present and convertible. If any read throws,
						// the profile is left unchanged and the fragment is not popped.
						MainActivity.profile = new Userprofile(jObj.getInt("id"),
								jObj.getInt("level"),
								jObj.getString("login"),
								jObj.getString("password"),
								jObj.getString("hkid"),
								jObj.getString("device_type"), 
								jObj.getString("email"),
								jObj.getString("device_token"),
								jObj.getString("name"),
								jObj.getString("phone"),
								jObj.getString("address"),
								jObj.getInt("enabled"),
								jObj.getLong("last_login_date"),
								jObj.getInt("checkpayment"),
								jObj.getInt("create_user"),
								jObj.getLong("create_date"),
								jObj.getInt("update_user"),
								jObj.getLong("update_date"),
								jObj.getString("remark"));
						//close this fragment
						getActivity().getFragmentManager().popBackStack();
						
					}else
					if (j.getString("status").equals("E")){
						// Codes are compared in order. PICKUP_NOT_FOUND shows nothing, and any
						// code not listed falls through to the wrong-credentials message.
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
				 // Reached whenever j is null, which covers a body that is not valid JSON as well
				 // as a connection error.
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
			// Runs on the calling UI thread before doInBackground starts, so the dialog is showing
			// for the whole request.
			pd = ProgressDialog.show(getActivity(), "TSL", "Loading...");
		}
		
	}
	
}
