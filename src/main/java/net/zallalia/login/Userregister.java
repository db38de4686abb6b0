/*
 * Collects sign-up details, checks them on the device, then sends them to the server's register
 * endpoint on a background thread. Two spinners pick the area and place. setadapter loads the
 * areas and, whenever an area is chosen, reloads the place spinner from the matching string array,
 * storing the chosen positions in area and place. The enter button runs the checks in a fixed
 * order and shows a toast for the first one that fails. Only when all pass does it start the
 * register task, which parses the JSON reply and either opens Registerdone or shows a dialog.
 */
package net.zallalia.login;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zallalia.library.Staticmethod;
import net.zallalia.tslapp.Global;
import net.zallalia.tslapp.MainActivity;
import net.zallalia.tslapp.R;
import net.zallalia.tslapp.Registerdone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Userregister extends Fragment {
	EditText name;
	EditText phone;
	EditText address;
	EditText idcard;
	EditText email;
	EditText password;
	EditText cpassword;
	ImageButton enter;
	Spinner spinner1;
	Spinner spinner2;

	/**
	 * -1 means nothing has been chosen yet. The spinner listeners overwrite these with positions,
	 * and the enter check needs both to be above -1.
	 */
	int area = -1;
	int place = -1;

	/**
	 * temp holds the area names and temp2 the place names of the current area. The register task
	 * indexes them with area and place, so they must match what the spinners show.
	 */
	String[] temp;
	String[] temp2;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.fragment_userregister, container, false);

		name=(EditText)v.findViewById(R.id.name);
		phone=(EditText)v.findViewById(R.id.phone);
		address=(EditText)v.findViewById(R.id.address);
		idcard=(EditText)v.findViewById(R.id.idcard);
		email=(EditText)v.findViewById(R.id.email);
		password=(EditText)v.findViewById(R.id.password);
		cpassword=(EditText)v.findViewById(R.id.cpassword);
		spinner1 = (Spinner)v.findViewById(R.id.spinner1);
		spinner2 = (Spinner)v.findViewById(R.id.spinner2);
		// Must run after both spinners are found, because it sets their adapters and listeners.
		setadapter();


		enter = (ImageButton)v.findViewById(R.id.imageButton1);
		enter.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.d("back", "I am here");
				// Order of checks: name, then address with area and place, then HKID, phone,
				// email, and finally the password. The first failure shows its toast and stops the
				// rest.
				if (name.getText().toString().length()>0) {
					if ((address.getText().toString().length()>0) && (area>-1) && (place>-1)) {
						Staticmethod x = new Staticmethod();
						boolean y = x.validate(idcard.getText().toString());
						Log.d("idcard","idcard number:"+ y);
						
						
							// Staticmethod.validate runs even on empty text, so the non-empty test
							// is applied here as well.
							if ((y==true)&&(idcard.getText().toString().length()>0)) {
								// The length must be over 7 and under 9, so only exactly 8
								// characters passes; 7 or 9 characters show the phone toast.
								if ((phone.getText().toString().length()>7) && (phone.getText().toString().length()<9)) {
									if ((email.getText().toString().length()>0) && (new Staticmethod().email_check(email.getText().toString()))) {
										// Both fields must match exactly and be non-empty; two
										// empty fields match but still fail the length test.
										if ((password.getText().toString().equals(cpassword.getText().toString())) && (password.getText().toString().length()>0)) {
											new register().execute();
										}else {
											Toast.makeText(getActivity(),"password derek tidak sama!!", Toast.LENGTH_LONG).show();
										}

									} else {
										Toast.makeText(getActivity(),"Email salah!!", Toast.LENGTH_LONG).show();
									}

								} else {
									Toast.makeText(getActivity(),"nomor telepon terlalu pendek!!", Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getActivity(),"HKID salah!!", Toast.LENGTH_LONG).show();
							}

					} else {
						Toast.makeText(getActivity(),"alamat terlalu pendek!!", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(),"Nama yang terlalu pendek!!", Toast.LENGTH_LONG).show();
				}

			}

		});
		name=(EditText)v.findViewById(R.id.name);
		// name is looked up again from the same view so it can take focus, putting the cursor in
		// the first field.
		name.requestFocus(); 
		return v;
	}

	public void setadapter() {

		temp=getResources().getStringArray(R.array.areaarray);
		List<String> arealist = new ArrayList<String>(Arrays.asList(temp));		
		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arealist);

		spinner1.setAdapter(dataAdapter3);
		// Preselects the last area in the list.
		spinner1.setSelection(arealist.size() - 1);

		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes areaarray. 0 loads HongKongIsland, 1 loads Kowloon, and
				// anything else loads NewTerritories, the same mapping Profile uses when it reads
				// the address back.
				area=position;

				List<String> placelist;
				if (area==0) {
					temp2=getResources().getStringArray(R.array.HongKongIsland);
					placelist = new ArrayList<String>(Arrays.asList(temp2));
				} else if (area==1) {
					temp2=getResources().getStringArray(R.array.Kowloon);
					placelist = new ArrayList<String>(Arrays.asList(temp2));
				} else { 
					temp2=getResources().getStringArray(R.array.NewTerritories);
					placelist = new ArrayList<String>(Arrays.asList(temp2));
				}

				// Creating adapter for spinner
				ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, placelist);		
				// A new place adapter is built for each area change. place keeps its previous
				// value until spinner2 reports a selection from the new list.
				spinner2.setAdapter(dataAdapter2);
				spinner2.setSelection(placelist.size() - 1);

				// The listener is attached again on every area change and only records the chosen
				// position.
				spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						place = position;


					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});


			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


	}
	/**
	 * Runs one registration per tap. doInBackground only fills j, and onPostExecute reads j rather
	 * than the Integer result.
	 */
	public class register extends AsyncTask<String, Integer, Integer>{
		ProgressDialog pd;
		HttpClient client;
		HttpResponse response;
		/**
		 * j stays null unless a reply was received and parsed as JSON. onPostExecute treats null
		 * as a lost network.
		 */
		JSONObject j = null;
		HttpEntity resEntity ;
		Gson gson = new Gson();
		@Override
		protected Integer doInBackground(String... param) {
			try {
				// Every user value is URL-encoded, and the email field serves as both login and
				// email. The address is joined as area:place:street. For example, area 1, place 0
				// and street "X" give temp[1]+":"+temp2[0]+":X", the format Profile splits.
				String url=Global.domain + "app/api/register.php?token="+MainActivity.token+
						"&login="+URLEncoder.encode(email.getText().toString())+
						"&password="+URLEncoder.encode(password.getText().toString())+
						"&device_type=Android"+
						"&name="+URLEncoder.encode(name.getText().toString())+
						"&address="+URLEncoder.encode(temp[area]+":"+temp2[place]+":"+address.getText().toString())+
						"&hkid="+URLEncoder.encode(idcard.getText().toString())+
						"&email="+URLEncoder.encode(email.getText().toString())+
						"&phone="+URLEncoder.encode(phone.getText().toString());

				client = new DefaultHttpClient(); 
				HttpGet get = new HttpGet(url);
				response = client.execute(get);
				resEntity = response.getEntity();
				// The body is read whatever the HTTP status. Only transport failures throw here.
				String result = EntityUtils.toString(resEntity);
				// Text that is not a JSON object throws JSONException. That is caught below and
				// leaves j null.
				j = new JSONObject(result);
				Log.d("result",result );

			} catch (ClientProtocolException e) {

				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}catch (JSONException e) {
				e.printStackTrace();
				return null;
			} 
			// Every path returns null, so callers learn the outcome only through j.
			return null;

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before the activity check, so it closes even after
			// the fragment has detached. The UI work below needs an attached activity.
			pd.dismiss();
			if (getActivity() == null) return;

			if (j!=null) {

				try {
					// Status "Y" is success. "user" arrives as a string holding JSON, so it is
					// parsed a second time. Its login and email go to Registerdone under the keys
					// "name" and "email".
					if(j.getString("status").equals("Y")){

						JSONObject jObj = new JSONObject(j.getString("user"));

						Fragment newFragment = new Registerdone();
						Bundle bundle = new Bundle();
						bundle.putString("name", jObj.getString("login"));
						bundle.putString("email", jObj.getString("email"));
						newFragment.setArguments(bundle);
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();

					}else if(j.getString("status").equals("E")){
						// Status "E" maps each msg code to a dialog text, and unknown codes get
						// the last fallback text. PICKUP_NOT_FOUND shows nothing, and any status
						// other than Y or E also shows nothing.
						if(j.getString("msg").equals("USER_DUPLICATED_LOGIN")){
							ShowMsgDialog("Nama telah digunakan!!!");
						}else if(j.getString("msg").equals("INVALID_TOKEN")){
							ShowMsgDialog("Invalid token!!!");
						}else if (j.getString("msg").equals("TOKEN_SINGLE_LOGIN")) {
							ShowMsgDialog("Someone is using your account!!!");
						}else if(j.getString("msg").equals("USER_NOT_FOUND")){
							ShowMsgDialog("No this user!!!");
						}else if(j.getString("msg").equals("ORDER_NOT_FOUND")){
							ShowMsgDialog("No this order!!!");
						}else if(j.getString("msg").equals("PICKUP_NOT_FOUND")){
							// no message shown for this case
						}else if(j.getString("msg").equals("NO_FILE_UPLOADED")){
							ShowMsgDialog("No file upload!!!");
						}else if(j.getString("msg").equals("INVALID_FILE_FORMAT")){
							ShowMsgDialog("Wrong file format!!!");
						}else{
							ShowMsgDialog("Password or ID wrong!!!");
						}
					}
				} catch (JSONException e) {

					// A missing status, msg or user key lands here. It is only logged, and no
					// dialog appears.
					e.printStackTrace();}
			} else {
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
			// pd belongs to this task instance, so it is normally null here. The check only
			// matters if the same instance prepares twice.
			if (pd!=null) {
				pd.dismiss();
			}
			pd= ProgressDialog.show(getActivity(), "TSL", "Loading...");
		}
		/**
		 * Builds a "Warning" alert whose OK button just closes it. It needs getActivity(), so it
		 * is only called after onPostExecute's attachment check.
		 */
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

	}

}
