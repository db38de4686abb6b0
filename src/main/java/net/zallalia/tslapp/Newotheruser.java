/*
 * Android fragment form that creates a new sender profile or edits one passed in through its
 * arguments, collecting name, address, region and district spinners, HKID, phone and an optional
 * email. onCreateView prefills the form and the spinner indices from the arguments, then
 * setadapter wires two cascading spinners whose listeners keep areaIndex, placeIndex, areaString
 * and placeString current. The enter button checks the input, then either runs setuserinfo at once
 * for a new profile, or shows a confirmation dialog first for an edited one. setuserinfo sends the
 * form as a GET request to set_sender.php and, on success, stores a SenderClass in BoxOrder or
 * Userneworder, chosen by BoxOrder.ishere, before popping two back-stack entries.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zallalia.javaclass.SenderClass;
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

public class Newotheruser extends Fragment{
	
	EditText name, phone, address, idcard, email;
	ArrayList<String> place, area;
	Spinner spinner1, spinner2;
	ImageButton back, enter, next;
	/**
	 * Only the spinner listeners assign these names, so they stay null until a selection event has
	 * fired.
	 */
	String areaString = null, placeString = null;
	/**
	 * -1 means no selection; onCreateView may set these from the arguments before setadapter runs,
	 * so the spinners can start on the stored region and district.
	 */
	int areaIndex = -1, placeIndex = -1;
	ListView listViewItems;
	Bundle bun;
	/**
	 * edit decides whether the request carries user_sender_id, and hasemail decides whether an
	 * email parameter is appended.
	 */
	boolean edit = false, hasemail = false;
	/**
	 * Holds the user_sender_id returned by the server after a successful save.
	 */
	String sid;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_otheruser, container, false);
		bun = getArguments();
		
		name = (EditText) v.findViewById(R.id.name);
		phone = (EditText) v.findViewById(R.id.phone);
		address = (EditText) v.findViewById(R.id.address);
		idcard = (EditText) v.findViewById(R.id.idcard);
		email = (EditText) v.findViewById(R.id.email);
		spinner1 = (Spinner) v.findViewById(R.id.spinner1);
		spinner2 = (Spinner) v.findViewById(R.id.spinner2);
		
		// With arguments present the form is prefilled from them, and the enter button later
		// compares the fields against these same values.
		if (bun != null && !bun.getString("id", null).equals(null)) {
			name.setText(bun.getString("name", null));

    		try {
    			bun.getString("address", null).split(":");
    			
				String[] temp1 = getActivity().getResources().getStringArray(R.array.areaarray);
				area = new ArrayList<String>(Arrays.asList(temp1));
				
				// The region's position in areaarray picks the district list: 0 gives
				// HongKongIsland, 1 gives Kowloon, and any other result, including -1 for an
				// unknown region, gives NewTerritories; placeIndex is -1 when the district is not
				// in that list.
				if (area.indexOf(bun.getString("region", null)) == 0) {
					String[] temp2 = getActivity().getResources().getStringArray(R.array.HongKongIsland);
					place = new ArrayList<String>(Arrays.asList(temp2));
					placeIndex = Integer.valueOf(place.indexOf(bun.getString("district", null)));
				} else if (area.indexOf(bun.getString("region", null)) == 1) {
					String[] temp2 = getActivity().getResources().getStringArray(R.array.Kowloon);
					place = new ArrayList<String>(Arrays.asList(temp2));
					placeIndex = Integer.valueOf(place.indexOf(bun.getString("district", null)));
				} else {
					String[] temp2 = getActivity().getResources().getStringArray(R.array.NewTerritories);
					place = new ArrayList<String>(Arrays.asList(temp2));
					placeIndex = Integer.valueOf(place.indexOf(bun.getString("district", null)));
				}
				// Stays -1 when the stored region is not in areaarray, and the area spinner then
				// keeps its default first entry.
				areaIndex = Integer.valueOf(area.indexOf(bun.getString("region", null)));

    			address.setText(bun.getString("address", null));
    			
    		} catch (Exception e) {
    			// Any exception in the lookup above still fills the address field, though the
    			// spinner indices may stay -1.
    			address.setText(bun.getString("address", null));
    		}
			
			email.setText(bun.getString("email", null));
			idcard.setText(bun.getString("hkid", null));
			phone.setText(bun.getString("phone", null));
		}
		// Must run after the indices above are set, because setadapter reads them to choose the
		// initial spinner selections.
		setadapter();
		
		back = (ImageButton) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				FragmentManager fm = getActivity().getFragmentManager();
				fm.popBackStack();
			}
		});
		// Hidden and made non-clickable, so the pop-back listener above cannot be reached from
		// this screen.
		back.setVisibility(View.INVISIBLE);
		back.setClickable(false);
		
		
		enter = (ImageButton) v.findViewById(R.id.enter);
	    enter.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v) {
				if (bun != null && !bun.getString("id", null).equals(null)) {
					
					// When nothing differs from the arguments, no request is sent and the profile
					// is rebuilt straight from the stored values.
					if (placeString.equals(bun.getString("district", null)) &&
		    				areaString.equals(bun.getString("region", null)) &&
		    				name.getText().toString().equals(bun.getString("name", null)) &&
									address.getText().toString().equals(bun.getString("address", null)) &&
									idcard.getText().toString().equals(bun.getString("hkid", null)) &&
									phone.getText().toString().equals(bun.getString("phone", null)) &&
									email.getText().toString().equals(bun.getString("email", null))) {
						// BoxOrder.ishere decides which screen's static otherprofile receives the
						// chosen sender.
						if(BoxOrder.ishere){
							BoxOrder.otherprofile = new SenderClass(bun.getString("id", null),
																bun.getString("name", null), 
																bun.getString("address", null),
																bun.getString("hkid", null),
																bun.getString("phone", null),
																bun.getString("email", null),
																bun.getString("region", null),
																bun.getString("district", null));
							Log.d("i am here BoxOrder","BoxOrder: "+BoxOrder.ishere);
						}
						else{
							Userneworder.otherprofile = new SenderClass(bun.getString("id", null),
										    	bun.getString("name", null), 
												bun.getString("address", null),
												bun.getString("hkid", null),
												bun.getString("phone", null),
												bun.getString("email", null),
												bun.getString("region", null),
												bun.getString("district", null));
							Log.d("i am here BoxOrder","BoxOrder: "+BoxOrder.ishere);	
						}
						// Two pops return past this form and the entry below it on the back stack.
						FragmentManager fm = getActivity().getFragmentManager();
						fm.popBackStack();
						fm.popBackStack();	
						
						
					} else if (name.getText().toString().length() > 0) {
						
						if (address.getText().toString().length() > 0 && areaIndex != -1 && placeIndex != -1) {
							// The HKID must pass Staticmethod.validate and also be non-empty.
							boolean x = Staticmethod.validate(idcard.getText().toString());
							Log.d("idcard", "idcard number:"+x);
							
							if (x && idcard.getText().toString().length()>0){
								// The phone must be exactly 8 characters: "9123456" (7) and
								// "912345678" (9) are rejected, "91234567" passes.
								if (phone.getText().toString().length() > 7 && phone.getText().toString().length() < 9) {
									// Email is optional; an empty field sets hasemail false so no
									// email parameter is sent, while a non-empty one must pass
									// email_check.
									if (email.getText().toString().length() > 0) {
										Staticmethod s = new Staticmethod();
										boolean testemail = s.email_check(email.getText().toString());
										
										if (testemail) {
											hasemail = true;
											// An edit goes through the confirmation dialog, which
											// sets edit before starting the request.
											ShowAlertDialogAnd2Button();
										} else {
											Toast.makeText(getActivity(), "Email salah!!", Toast.LENGTH_LONG).show();
										}
									} else {
										hasemail = false;
										ShowAlertDialogAnd2Button();
									}
								} else {
									Toast.makeText(getActivity(), "nomor telepon terlalu pendek!!", Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(getActivity(), "HKID salah!!", Toast.LENGTH_LONG).show();	
							}
							
						} else {
							Toast.makeText(getActivity(), "alamat terlalu pendek!!", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getActivity(), "Nama yang terlalu pendek!!", Toast.LENGTH_LONG).show();
					}
				} else {
					// A new profile runs the same checks but starts setuserinfo directly with edit
					// still false, so no user_sender_id is sent.
					if (name.getText().toString().length() > 0) {
						if (address.getText().toString().length() > 0 && areaIndex != -1 && placeIndex != -1) {
							boolean x = Staticmethod.validate(idcard.getText().toString());
							Log.d("idcard", "idcard number:"+x);
							
							if (x && idcard.getText().toString().length()>0){
								if (phone.getText().toString().length() > 7 && phone.getText().toString().length() < 9) {
									if (email.getText().toString().length() > 0) {
										Staticmethod s = new Staticmethod();
										boolean testemail = s.email_check(email.getText().toString());
										
										if (testemail) {
											hasemail = true;
											new setuserinfo().execute();
										} else {
											Toast.makeText(getActivity(), "Email salah!!", Toast.LENGTH_LONG).show();
										}
									} else {
										hasemail = false;
										new setuserinfo().execute();
									}
								} else {
									Toast.makeText(getActivity(), "nomor telepon terlalu pendek!!", Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(getActivity(), "HKID salah!!", Toast.LENGTH_LONG).show();	
							}
							
						} else {
							Toast.makeText(getActivity(), "alamat terlalu pendek!!", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getActivity(), "Nama yang terlalu pendek!!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	    
		return v;
	}
	
	/**
	 * Shows a warning whose single OK button only dismisses the dialog.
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
	
	/**
	 * Asks for confirmation before saving an edited profile; "Edit" sets edit to true so the
	 * request carries user_sender_id, and "Cancel" leaves the form untouched.
	 */
	private void ShowAlertDialogAnd2Button() {
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
		MyAlertDialog.setTitle("Sender App");
		MyAlertDialog.setMessage("You haved edit the profile!!");
		
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				edit = true;
				new setuserinfo().execute();
			}
		};
		DialogInterface.OnClickListener OkClick2 = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
			}
		};
		
		MyAlertDialog.setPositiveButton("Edit", OkClick);
		MyAlertDialog.setNegativeButton("Cancel", OkClick2);
		MyAlertDialog.show();
	}
	
	
	/**
	 * Fills the area spinner from areaarray; each area selection rebuilds the district spinner
	 * from the matching list.
	 */
	public void setadapter() {
		
		String[] temp = getResources().getStringArray(R.array.areaarray);
		final List<String> arealist = new ArrayList<String>(Arrays.asList(temp));
		
		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, arealist);	
		spinner1.setAdapter(dataAdapter3);
		// A spinner reports its selection through onItemSelected once laid out, so areaString and
		// the district list are filled even if the user never touches the spinner.
		if(areaIndex != -1) {
			spinner1.setSelection(areaIndex);
		}
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				areaIndex = position;
				areaString = arealist.get(position);
				
				List<String> tempList;
				
				// Uses the same index-to-list mapping as onCreateView, so prefilled indices match
				// these lists.
				if (areaIndex == 0) {
					String[] temp2 = getResources().getStringArray(R.array.HongKongIsland);
					tempList = new ArrayList<String>(Arrays.asList(temp2));
				} else if (areaIndex == 1) {
					String[] temp2 = getResources().getStringArray(R.array.Kowloon);
					tempList = new ArrayList<String>(Arrays.asList(temp2));
				} else {
					String[] temp2 = getResources().getStringArray(R.array.NewTerritories);
					tempList = new ArrayList<String>(Arrays.asList(temp2));
				}
				final List<String> placelist = tempList;

				ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, placelist);	
				spinner2.setAdapter(dataAdapter2);
				if(placeIndex != -1) {
					// placeIndex is kept across area changes and clamped to the new list, e.g.
					// index 7 against a 5-entry list selects entry 4.
					spinner2.setSelection(Math.min(placeIndex, placelist.size() - 1));
				}
				spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						placeIndex = position;
						placeString = placelist.get(position);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				});
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	/**
	 * Background save of the form: onPreExecute shows a progress dialog, doInBackground sends the
	 * request and keeps the parsed reply in j, and onPostExecute dismisses the dialog and acts on
	 * the reply; the Integer result is always null.
	 */
	class setuserinfo extends AsyncTask<String, Integer, Integer> {
		JSONObject j = null;
		Gson gson = new Gson();
		ProgressDialog pd;
		
		@Override
		protected Integer doInBackground(String... param) {
			
			try {
				String url;
		        // Both URLs carry the same fields; only the edit version adds user_sender_id from
		        // the arguments. The values are URL-encoded, the token is not.
		        if (!edit) {
		        	url = Global.domain + "sender_app/api/set_sender.php?"
							+"token="+MainActivity.token+"&name="+URLEncoder.encode(name.getText().toString())
							+"&address="+URLEncoder.encode(address.getText().toString())
							+"&region="+URLEncoder.encode(areaString)
							+"&district="+URLEncoder.encode(placeString)
							+"&hkid="+URLEncoder.encode(idcard.getText().toString()) 
							+"&phone="+URLEncoder.encode(phone.getText().toString());
		        } else {
		        	url = Global.domain + "sender_app/api/set_sender.php?"
							+"token="+MainActivity.token+"&name="+URLEncoder.encode(name.getText().toString())
							+"&address="+URLEncoder.encode(address.getText().toString())
							+"&region="+URLEncoder.encode(areaString)
							+"&district="+URLEncoder.encode(placeString)
							+"&hkid="+URLEncoder.encode(idcard.getText().toString()) 
							+"&phone="+URLEncoder.encode(phone.getText().toString())
							+"&user_sender_id="+bun.getString("id", null);
		        }
				// Logs the request with the token value masked.
				Log.d("url", url.replace("token=" + MainActivity.token, "token=***"));
				// Appended after logging, so the logged URL never includes the email.
				if (hasemail) {
					url += "&email="+URLEncoder.encode(email.getText().toString());
				}
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				HttpEntity resEntity = response.getEntity();
				String result = EntityUtils.toString(resEntity);
				Log.d("result", result);
				// Any protocol, I/O or JSON failure leaves j null, which onPostExecute reports as
				// a network disconnect.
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
			// The dialog is dismissed before the activity check so it never lingers, and a
			// detached fragment stops here because the dialogs and the fragment manager below need
			// an activity.
			pd.dismiss();
			if (getActivity() == null) return;
			
			if (j!=null) {
				try {
					// Status "Y" is success; the profile is built from the current field text,
					// including an empty email, with the id returned by the server.
					if(j.getString("status").equals("Y")) {
						sid = j.getString("user_sender_id");
						Log.d("sid", sid);
						if(BoxOrder.ishere){
							BoxOrder.otherprofile = new SenderClass(sid,
																name.getText().toString(), 
																address.getText().toString(),
																idcard.getText().toString(),
																phone.getText().toString(),
																email.getText().toString(),
																areaString,
																placeString);
							Log.d("i am here BoxOrder","BoxOrder: "+BoxOrder.ishere);
						}
						else{
							Userneworder.otherprofile = new SenderClass(sid,
												    	name.getText().toString(), 
														address.getText().toString(),
														idcard.getText().toString(),
														phone.getText().toString(),
														email.getText().toString(),
														areaString,
														placeString);
							Log.d("i am here BoxOrder","BoxOrder: "+BoxOrder.ishere);	
						}
						
						FragmentManager fm = getActivity().getFragmentManager();
						fm.popBackStack();
						fm.popBackStack();
						
					} else if (j.getString("status").equals("N")) {
						ShowMsgDialog("Information wrong!!!");
					} else if (j.getString("msg").equals("INVALID_TOKEN")) {
						ShowMsgDialog("Invalid token!!!");
					} else if (j.getString("msg").equals("TOKEN_SINGLE_LOGIN")) {
						ShowMsgDialog("Someone is using your account!!!");
					} else if (j.getString("msg").equals("USER_NOT_FOUND")) {
						ShowMsgDialog("No this user!!!");
					} else if (j.getString("msg").equals("ORDER_NOT_FOUND")) {
						ShowMsgDialog("No this order!!!");
					} else if (j.getString("msg").equals("PICKUP_NOT_FOUND")) {
						// no message is shown for this case
					} else if (j.getString("msg").equals("NO_FILE_UPLOADED")) {
						ShowMsgDialog("No file upload!!!");
					} else if (j.getString("msg").equals("INVALID_FILE_FORMAT")) {
						ShowMsgDialog("Wrong file format!!!");
					} else {
						// Any msg not listed above falls through to this message.
						ShowMsgDialog("Password or ID wrong!!!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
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
			// Created on the UI thread before the background step starts, so onPostExecute can
			// always dismiss it.
			pd = ProgressDialog.show(getActivity(), "Sender App", "Loading...");
		}
	}
}
