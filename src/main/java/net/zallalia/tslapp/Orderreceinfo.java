/*
 * Shows a form for entering or editing a receiver's name, phone and address, with a cascade of
 * island, province and regency spinners built from static lists held in MainActivity. When the
 * fragment has arguments, they pre-fill the fields and preselect the spinners, and the bundle
 * doubles as the record being edited. Enter validates every field, then takes one of three paths:
 * an edited record that changed goes through a confirm dialog and uploads with edit set; an
 * unchanged record is rebuilt locally from the bundle id; a form opened without arguments uploads
 * as a new receiver. The upload task sends a GET to the set_receiver endpoint, and on a "Y" status
 * it builds a ReceClass and pops the back stack.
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
import java.util.List;

import net.zallalia.javaclass.ReceClass;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Orderreceinfo extends Fragment{
	Spinner spinnera, spinnerb, spinnerc, spinnerd;
	EditText temptext, name, phone, road, street, rt, rw, village, area;
	ImageButton enter, back;
	public ReceClass rece = null;
	Bundle bun;
	ListView listViewItems;
	/**
	 * Display names of the chosen island, province and regency, set alongside the ids by the
	 * spinner listeners and copied into every ReceClass built here.
	 */
	String cityName = "a", provinceName, regencyName, islandName;
	/**
	 * Ids of the chosen regency (b), province (c) and island (d); null means the spinner sits on
	 * its trailing placeholder, and Enter refuses to continue while any of them is null.
	 */
	String bid = null, cid = null, did = null;
	/**
	 * Receiver id returned by the server after a successful upload.
	 */
	String rid;
	/**
	 * Selects the request form: false sends a create request, true adds user_receiver_id from the
	 * bundle so the server updates that record.
	 */
	Boolean edit = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_orderreceinfo, container, false);
		
		spinnera = (Spinner) v.findViewById(R.id.spinner1);
		spinnerb = (Spinner) v.findViewById(R.id.spinner2);
		spinnerc = (Spinner) v.findViewById(R.id.spinner3);
		spinnerd = (Spinner) v.findViewById(R.id.spinner4);

		temptext = (EditText) v.findViewById(R.id.temptext);

		back = (ImageButton) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity().getFragmentManager();
				fm.popBackStack();
			}
		});
		// The back button is hidden and made unclickable right after its listener is set, so
		// nothing in this fragment can trigger the listener.
		back.setVisibility(ImageButton.INVISIBLE);
		back.setClickable(false);
		bun = getArguments();
		name = (EditText) v.findViewById(R.id.name);
		phone = (EditText) v.findViewById(R.id.phone);
		road = (EditText) v.findViewById(R.id.road);
		street = (EditText) v.findViewById(R.id.street);
		rt = (EditText) v.findViewById(R.id.rt);
		rw = (EditText) v.findViewById(R.id.rw);
		village = (EditText) v.findViewById(R.id.village);
		area = (EditText) v.findViewById(R.id.area);
		
		// With arguments present, the text fields and the three ids are restored from the bundle;
		// temptext takes key "a", and the ids take keys b, c and d, which setadapter later uses to
		// preselect the spinners.
		if(bun != null){
			if(!bun.getString("id",null).equals(null)){
				name.setText(bun.getString("name",null));
				phone.setText(bun.getString("phone",null));
				area.setText(bun.getString("area",null));
				road.setText(bun.getString("road",null));
				street.setText(bun.getString("street",null));
				rt.setText(bun.getString("rt",null));
				rw.setText(bun.getString("rw",null));
				village.setText(bun.getString("village",null));
			
				temptext.setText(bun.getString("a",null));
				bid = bun.getString("b",null);
				cid = bun.getString("c",null);
				did = bun.getString("d",null);
			}
		}

		// Runs after the bundle ids are loaded, because setadapter and its listeners read bun, cid
		// and bid to choose the initial selections.
		setadapter();
		enter = (ImageButton) v.findViewById(R.id.enter);
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each text field must be non-empty. The checks run in a fixed order, so only the
				// first empty field gets its toast and nothing is saved.
				if (name.getText().toString().length() > 0) {
					if (phone.getText().toString().length() > 0) {
						if (road.getText().toString().length() > 0) {
							if (street.getText().toString().length() > 0) {
								if (rt.getText().toString().length() > 0) {
									if (rw.getText().toString().length() > 0) {
										if (village.getText().toString().length() > 0) {
											if (area.getText().toString().length() > 0) {
												// All three region ids must be set; any spinner left
												// on the placeholder stops the save here.
												if (bid != null && cid != null && did != null) {
													// True only when editing and at least one field, id
													// or the city text differs from the value in the
													// bundle. Comparison is by exact string, so changing
													// a letter's case or adding a space also counts as
													// an edit.
													if (bun != null && (name.getText().toString().equals(bun.getString("name", null)) == false || 
															phone.getText().toString().equals(bun.getString("phone", null)) == false || 
															area.getText().toString().equals(bun.getString("area", null)) == false || 
															road.getText().toString().equals(bun.getString("road", null)) == false || 
															street.getText().toString().equals(bun.getString("street", null)) == false || 
															rt.getText().toString().equals(bun.getString("rt", null)) == false || 
															rw.getText().toString().equals(bun.getString("rw", null)) == false || 
															village.getText().toString().equals(bun.getString("village", null)) == false || 
															bid.equals(bun.getString("b", null)) == false || 
															cid.equals(bun.getString("c", null)) == false || 
															did.equals(bun.getString("d", null)) == false || 
															temptext.getText().toString().equals(bun.getString("a", null)) == false)){
														
														ShowAlertDialogAnd2Button();
														
													}else{
														// This else is reached either when editing with
														// nothing changed or when there is no bundle; only
														// the first case skips the network and reuses the
														// bundle's id.
														if(bun != null){
														rece = new ReceClass(bun.getString("id", null),name.getText().toString(), phone.getText().toString(),
																area.getText().toString(), road.getText().toString(), street.getText().toString(), rt.getText().toString(),
																rw.getText().toString(), village.getText().toString(), temptext.getText().toString(),
																regencyName, provinceName, islandName, bid, cid, did);
														// Within an order flow, the record is handed to
														// Userneworder and two back-stack entries are
														// popped; otherwise only this form's entry is
														// popped.
														if(Userneworder.isuserneworder == true){
															Userneworder.rece = rece;
															FragmentManager fm = getActivity().getFragmentManager();
															fm.popBackStack();
															fm.popBackStack();
														}else{
															FragmentManager fm = getActivity().getFragmentManager();
															fm.popBackStack();
														}}else{
															// A form opened without arguments always uploads as
															// a new receiver, with edit still false.
															new setreceinfo().execute();
														}
													}
												} else {
													Toast toast = Toast.makeText(getActivity(), "zxczxccxzxzcxzcxzc!!", Toast.LENGTH_LONG);
													toast.show();
												}
											} else {
												Toast toast = Toast.makeText(getActivity(), "silahkan masukan DESA / KEL!!", Toast.LENGTH_LONG);
												toast.show();
											}
										} else {
											Toast toast = Toast.makeText(getActivity(), "silahkan nama desa masukan!!", Toast.LENGTH_LONG);
											toast.show();
										}
									} else {
										Toast toast = Toast.makeText(getActivity(), "silahkan rw jalan!!", Toast.LENGTH_LONG);
										toast.show();
									}
								} else {
									Toast toast = Toast.makeText(getActivity(), "silahkan rt jalan!!", Toast.LENGTH_LONG);
									toast.show();
								}
							} else {
								Toast toast = Toast.makeText(getActivity(), "silahkan masukan nama jalan!!", Toast.LENGTH_LONG);
								toast.show();
							}
						} else {
							Toast toast = Toast.makeText(getActivity(), "silahkan masukan nama jalan!!", Toast.LENGTH_LONG);
							toast.show();
						}
					} else {
						Toast toast = Toast.makeText(getActivity(), "nomor telepon terlalu pendek!!", Toast.LENGTH_LONG);
						toast.show();
					}
				} else {
					Toast toast = Toast.makeText(getActivity(), "Nama yang terlalu pendek!!", Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
		
		
		 return v;
	}

	

	/**
	 * Shows a titled warning whose single OK button only closes the dialog.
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
	 * Asks the user to confirm a changed record. Edit sets the edit flag and starts the upload,
	 * which then sends user_receiver_id; Cancel closes the dialog and leaves the form unchanged.
	 */
	private void ShowAlertDialogAnd2Button() {
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
		MyAlertDialog.setTitle("TCL");
		MyAlertDialog.setMessage("You haved edit the profile!!");
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				edit = true;
				Userneworder.rece = rece;
				new setreceinfo().execute();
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
	 * Builds the island → province → regency cascade. Each list ends with a placeholder item, and
	 * choosing that last position clears the level's id. Picking a level rebuilds the shared
	 * static string list of the next level and attaches that level's listener again.
	 */
	public void setadapter() {

		List<String> PULAUlist = MainActivity.PULAUString;
		// The adapter wraps MainActivity's list directly, so clearing or refilling that shared
		// list changes what the spinner shows.
		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, PULAUlist);
		spinnerd.setAdapter(dataAdapter3);
		if(bun != null){
			// Preselects the island whose id equals bundle key "d". This assumes PULAUString index
			// i names PULAU entry i, with the placeholder after them.
			for(int i = 0; i< MainActivity.PULAU.size(); i++){
				if(MainActivity.PULAU.get(i).getId().equals(bun.getString("d",null))){
					spinnerd.setSelection(i);
					break;
				}
			}
		}else{
			// With no bundle, the trailing placeholder is selected, so no island is chosen until
			// the user picks one.
			spinnerd.setSelection(MainActivity.PULAUString.size()-1);
		}
		spinnerd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View arg1,
					int pos, long id) {
				// Any position before the last is a real island. PULAU is indexed directly by pos,
				// which relies on the same alignment as above.
				if (pos < MainActivity.PULAUString.size()-1) {
					did = MainActivity.PULAU.get(pos).getId();
					islandName = MainActivity.PULAU.get(pos).getName();
					Log.d("did", "did1:  " + did);
					// Rebuilds the province names from entries whose parent id equals the island
					// id, then appends the placeholder. Example: 3 matching provinces give a list
					// of size 4, and position 3 means no province.
					MainActivity.PROPINSIString.clear();
					for (int i = 0; i < MainActivity.PROPINSI.size(); i++) {
						if (MainActivity.PROPINSI.get(i).getParentid().equals(did)) {
							MainActivity.PROPINSIString.add(MainActivity.PROPINSI.get(i).getName());
						}
					}
					MainActivity.PROPINSIString.add("Memilih");
					List<String> PROPINSIlist = MainActivity.PROPINSIString;
					ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
							PROPINSIlist);
					spinnerc.setAdapter(dataAdapter2);
					// When editing, the regency spinner is reset to a list holding only the
					// placeholder, so it shows no leftover regencies until a province is chosen.
					if(bun != null){
						MainActivity.KABUPATENString.clear();
						MainActivity.KABUPATENString.add("Memilih");
						List<String> KABUPATENIlist = MainActivity.KABUPATENString;
						ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
								KABUPATENIlist);
						spinnerb.setAdapter(dataAdapter1);
						spinnerb.setSelection(MainActivity.KABUPATENString.size()-1);
					}
					// The filtered province list has no ids, so the bundle province is found in
					// two steps: its name is looked up in PROPINSI through cid, and that name's
					// position in PROPINSIString becomes the selection.
					if(bun != null){
						for(int i = 0; i< MainActivity.PROPINSI.size(); i++){
							if(MainActivity.PROPINSI.get(i).getId().equals(cid)){
								for(int x = 0; x< MainActivity.PROPINSIString.size(); x++){
									if(MainActivity.PROPINSIString.get(x).equals(MainActivity.PROPINSI.get(i).getName())){
										spinnerc.setSelection(x);
										break;
									}
								}
								break;
							}
						}
					}else{
						spinnerc.setSelection(MainActivity.PROPINSIString.size()-1);
					}
					spinnerc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView parent, View arg1,
								int pos, long id) {
							// The filtered list holds only names, so the id comes from a name
							// match over all of PROPINSI. The loop does not break, so if names
							// repeat, the last match sets cid.
							if (pos < MainActivity.PROPINSIString.size()-1) {
								for (int i = 0; i < MainActivity.PROPINSI.size(); i++) {
									if (MainActivity.PROPINSI.get(i).getName().equals(MainActivity.PROPINSIString.get(pos))) {
										cid = MainActivity.PROPINSI.get(i).getId();
										provinceName = MainActivity.PROPINSI.get(i).getName();
									}
								}

								// Same rebuild pattern one level down: regencies whose parent id
								// equals cid, followed by the placeholder.
								MainActivity.KABUPATENString.clear();
								for (int i = 0; i < MainActivity.KABUPATEN.size(); i++) {
									if (MainActivity.KABUPATEN.get(i).getParentid().equals(cid)) {
										MainActivity.KABUPATENString.add(MainActivity.KABUPATEN.get(i).getName());
									}
								}
								MainActivity.KABUPATENString.add("Memilih");
								List<String> KABUPATENIlist = MainActivity.KABUPATENString;
								ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
										KABUPATENIlist);
								spinnerb.setAdapter(dataAdapter1);
								// When editing, the regency named by bid is preselected by
								// matching names, in the same way as for the province.
								if(bun != null){
									for(int i = 0; i< MainActivity.KABUPATEN.size(); i++){
									if(MainActivity.KABUPATEN.get(i).getId().equals(bid)){
										for(int x = 0; x< MainActivity.KABUPATENString.size(); x++){
											if(MainActivity.KABUPATENString.get(x).equals((MainActivity.KABUPATEN.get(i).getName()))){
												spinnerb.setSelection(x);
												break;
											}
										}
										break;
									}
								}
								}else{
									spinnerb.setSelection(MainActivity.KABUPATENString.size()-1);
								}
								spinnerb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(AdapterView parent,
											View arg1, int pos, long id) {
										// KABUPATEN
										if (pos < MainActivity.KABUPATENString.size()-1) {

											// The regency id is also resolved by name, and the
											// last matching name wins.
											for (int i = 0; i < MainActivity.KABUPATEN.size(); i++) {
												if (MainActivity.KABUPATEN.get(i).getName().equals(MainActivity.KABUPATENString.get(pos))) {
													bid = MainActivity.KABUPATEN.get(i).getId();
													regencyName = MainActivity.KABUPATEN.get(i).getName();
												}
											}

										} else {
											// The placeholder clears the regency, which makes
											// Enter refuse to save.
											bid = null;
											regencyName = null;
										}
									}

									@Override
									public void onNothingSelected(AdapterView arg0) {

									}
								});

							} else {
								// Choosing the province placeholder clears only the province; bid
								// keeps whatever the regency listener last set.
								cid = null;
								provinceName = null;
							}
						}

						@Override
						public void onNothingSelected(AdapterView arg0) {
						}
					});
				} else {
					// The island placeholder clears the island and removes the adapters from the
					// province and regency spinners, so they show nothing.
					did = null;
					islandName = null;
					spinnerc.setAdapter(null);
					spinnerb.setAdapter(null);
				}
			}

			@Override
			public void onNothingSelected(AdapterView arg0) {

			}
		});
	}
	
	
	/**
	 * Uploads the form. onPreExecute shows a progress dialog, doInBackground fills j, and
	 * onPostExecute reads j on the UI thread; the returned Integer is always null and is not used.
	 */
	class setreceinfo extends AsyncTask<String, Integer, Integer> {
		ProgressDialog pd;
		/**
		 * Parsed server response, passed from the background step to onPostExecute; it stays null
		 * when the request, the read or the JSON parse throws.
		 */
		JSONObject j = null;
		Gson gson = new Gson();

		@Override
		protected Integer doInBackground(String... param) {

			try {
				String url ;
				// Both URLs carry the same URL-encoded text fields and the raw ids; the edit form
				// also appends user_receiver_id from the bundle.
				if(edit == false){
				    url = Global.domain + "example_app/api/set_receiver.php?token=" + MainActivity.token + "&name=" + URLEncoder.encode(name.getText().toString())
						+ "&region=" + URLEncoder.encode(area.getText().toString()) + "&road=" + URLEncoder.encode(road.getText().toString()) + "&street="
						+ URLEncoder.encode(street.getText().toString()) + "&rt=" + URLEncoder.encode(rt.getText().toString()) + "&rw="
						+ URLEncoder.encode(rw.getText().toString()) + "&village=" + URLEncoder.encode(village.getText().toString()) + "&city="
						+ URLEncoder.encode(temptext.getText().toString()) + "&county=" + bid + "&province=" + cid + "&island=" + did + "&phone=" +
						URLEncoder.encode(phone.getText().toString());
				}else{
					 url = Global.domain + "example_app/api/set_receiver.php?token=" + MainActivity.token + "&name=" + URLEncoder.encode(name.getText().toString())
								+ "&region=" + URLEncoder.encode(area.getText().toString()) + "&road=" + URLEncoder.encode(road.getText().toString()) + "&street="
								+ URLEncoder.encode(street.getText().toString()) + "&rt=" + URLEncoder.encode(rt.getText().toString()) + "&rw="
								+ URLEncoder.encode(rw.getText().toString()) + "&village=" + URLEncoder.encode(village.getText().toString()) + "&city="
								+ URLEncoder.encode(temptext.getText().toString()) + "&county=" + bid + "&province=" + cid + "&island=" + did + "&phone=" +
								URLEncoder.encode(phone.getText().toString()) + "&user_receiver_id=" + bun.getString("id", null);
				}
						// Logs the request with the token value replaced by asterisks.
						Log.d("Log", ""+url.replace("token=" + MainActivity.token, "token=***"));
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);

				HttpResponse response = client.execute(get);
				HttpEntity resEntity = response.getEntity();
				final String result = EntityUtils.toString(resEntity);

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

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the activity check so it does not stay on screen if
			// the fragment has lost its activity.
			pd.dismiss();
			// With no activity, the dialogs and fragment manager below cannot be used, so the
			// result is dropped.
			if (getActivity() == null) return;

			if (j != null) {
				try {
					
					// Status "Y" means saved. The returned user_receiver_id becomes the record's
					// id, and the back stack is popped once, or twice inside an order flow.
					if (j.getString("status").equals("Y")) {
						rid = j.getString("user_receiver_id");
						Log.d("sid", rid);
						rece = new ReceClass(rid, name.getText().toString(), phone.getText().toString(),
								area.getText().toString(), road.getText().toString(), street.getText().toString(), rt.getText().toString(),
								rw.getText().toString(), village.getText().toString(), temptext.getText().toString(),
								regencyName, provinceName, islandName, bid, cid, did);
						if(Userneworder.isuserneworder == true){
							Userneworder.rece = rece;
						}
						FragmentManager fm = getActivity().getFragmentManager();
						fm.popBackStack();
						if(Userneworder.isuserneworder == true){
							fm.popBackStack();
						}
					}else if (j.getString("status").equals("N")) {
						ShowMsgDialog("Information wrong!!!");
					}else if (j.getString("msg").equals("INVALID_TOKEN")) {
						ShowMsgDialog("Invalid token!!!");
					}
					else if (j.getString("msg").equals("TOKEN_SINGLE_LOGIN")) {
						ShowMsgDialog("Someone is using your account!!!");
					} else if (j.getString("msg").equals("USER_NOT_FOUND")) {
						ShowMsgDialog("No this user!!!");
					} else if (j.getString("msg").equals("ORDER_NOT_FOUND")) {
						ShowMsgDialog("No this order!!!");
					} else if (j.getString("msg").equals("PICKUP_NOT_FOUND")) {

					} else if (j.getString("msg").equals("NO_FILE_UPLOADED")) {
						ShowMsgDialog("No file upload!!!");
					} else if (j.getString("msg").equals("INVALID_FILE_FORMAT")) {
						ShowMsgDialog("Wrong file format!!!");
					}
					else {
						ShowMsgDialog("Password or ID wrong!!!");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A null j covers every failure in doInBackground, including a JSON parse error,
				// and all of them show this same dialog.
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
			// The progress dialog is created here and dismissed in onPostExecute.
			pd = ProgressDialog.show(getActivity(), "TSL", "Loading...");
		}
	}

}
