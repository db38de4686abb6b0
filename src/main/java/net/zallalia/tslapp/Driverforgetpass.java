/*
 * Lets a user request a password reset by email. The enter button checks the typed address with
 * Staticmethod.email_check and only then starts getpassword; otherwise a toast asks for a valid
 * email. getpassword sends the URL-encoded address with MainActivity.token to forgot_password.php
 * in the background and keeps the parsed reply in j, and onPostExecute either confirms and returns
 * to the previous screen or shows a dialog for the server's error code.
 */
package net.zallalia.tslapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;

import net.zallalia.library.Staticmethod;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Driverforgetpass extends Fragment{
	
	EditText email;
	ImageButton enter;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_driverforgetpass, container, false);
        
        email = (EditText) v.findViewById(R.id.email);
        
        enter=(ImageButton)v.findViewById(R.id.enter);
        enter.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {    
        		Staticmethod sm =new Staticmethod();
                // A rejected address sends nothing; each accepted tap starts a new task instance,
                // since an AsyncTask can run only once.
                if(sm.email_check(email.getText().toString())==true ){
        		    new getpassword().execute();

        		}   
        		else{
        			Toast.makeText(getActivity(), "請輸入正確電郵!!", Toast.LENGTH_LONG).show();
        		}

			    
            }
        });
        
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
	
    	
	class getpassword extends AsyncTask<String, Integer, Integer>{
		/**
		 * null means the request failed or the reply was not JSON; onPostExecute reports both as a
		 * network failure.
		 */
		JSONObject j = null;
		ProgressDialog pd;
		Gson gson =new Gson();

		@Override
		protected Integer doInBackground(String... params) {
			try{
			
				// The email is read from the field at send time and URL-encoded as UTF-8 so
				// characters such as + or @ reach the server intact; an encoding failure is an
				// IOException and is caught below.
				String url=Global.domain + "courier_app/api/forgot_password.php?token="+MainActivity.token+"&login="+URLEncoder.encode(email.getText().toString(), "UTF-8");
				
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				
				HttpResponse response = client.execute(get);
				HttpEntity resEntity = response.getEntity();
				String result =EntityUtils.toString(resEntity);
	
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
			// Closed before the activity check so the progress dialog goes away even after the
			// fragment has left its activity.
			pd.dismiss();
			if (getActivity() == null) return;
			
			if (j != null){
				
				try {
					
					// On success the user is told to check their email and the back stack is
					// popped, returning to the screen that opened this one.
					if(j.getString("status").equals("Y"))
					{
						Toast.makeText(getActivity(), "Please check your email!!", Toast.LENGTH_LONG).show();
						FragmentManager fm = getActivity().getFragmentManager();
					    fm.popBackStack();
					}
					else if(j.getString("status").equals("E"))
					{
						// Only "E" replies map to messages; any other status and PICKUP_NOT_FOUND
						// end with no feedback, and an unknown code falls back to the
						// wrong-credentials text.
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
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}		
			else{
				
				ShowMsgDialog("Network disconnect!!!");

			}
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request starts and closed only in onPostExecute.
			pd = ProgressDialog.show(getActivity(), "Courier", "Loading...");

		}
		
	}
	
	
	

}
