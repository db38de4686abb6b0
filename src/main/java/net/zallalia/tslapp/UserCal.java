/*
 * Quotes a shipping charge from typed box counts, a weight, a waterproof choice and a three-level
 * location chosen from cascading spinners. Every input listener sets the static dirty flag ched,
 * and the spinner listeners also store the chosen ids in did, cid and bid. A runnable polls every
 * 500 ms and rebuilds the box-count array into boxjoson. It starts a calcost task only when the
 * weight and all three ids are present and something changed. calcost sends the values as a GET
 * query, parses the JSON reply and writes the charges into the two TextViews, and onDestroy ends
 * the polling.
 */
package net.zallalia.tslapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.zallalia.adapter.CustomGrid2;
import net.zallalia.javaclass.shippingClass;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCal extends Fragment {
	ImageButton back;
	CheckBox checkBox;
	EditText weight;
	ImageButton enter;
	Spinner spinnera,spinnerb,spinnerc,spinnerd;
	ImageButton ship, store;
	GridView grid;;
	ArrayList<String> itemnumber;
	/**
	 * 0 until a button is pressed, then 1 for ship and 2 for store; the two buttons also swap
	 * their images to show which one is chosen.
	 */
	int ship_or_store = 0;
	/**
	 * Grid labels, index-aligned with imageId; both have 9 entries, and each grid cell holds one
	 * count field, read in this order by the poll loop.
	 */
	String[] web = { "S", "M", "L", "XL", "1", "2", "3", "4", "bag" };
	int[] imageId = { R.drawable.sbox, R.drawable.mbox, R.drawable.lbox, R.drawable.xlbox,
			R.drawable.boxone, R.drawable.boxtwo, R.drawable.boxthree,
			R.drawable.boxfour, R.drawable.iconbag };
	shippingClass shipinfo;
	
	/**
	 * Packing array rebuilt on every poll tick and sent as the packing query value.
	 */
	String boxjoson;
	/**
	 * The previous tick's array, compared with the new one so that a change in any box count
	 * counts as an input change.
	 */
	String lastboxjson;
	TextView shipping_charge;
	TextView additional_charge;
	/**
	 * Ids of the chosen island, province and county; each is null while its spinner shows the
	 * trailing placeholder entry, and no quote is requested while any of them is null.
	 */
	String did=null;
	String cid=null;
	String bid=null;
	Handler calhandler = new Handler();
	Runnable runnable;
	/**
	 * Static, so it is shared by every instance; set by any input change and cleared as soon as a
	 * request is started.
	 */
	public static boolean ched = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_user_cal, container,
				false);
		final ScrollView s = (ScrollView) v
				.findViewById(R.id.itemlistscrollview);

		CustomGrid2 adapter = new CustomGrid2(getActivity(), web, imageId);
		shipping_charge = (TextView) v
				.findViewById(R.id.shipping_charge);
		additional_charge = (TextView) v
				.findViewById(R.id.additional_charge);
		checkBox = (CheckBox) v
				.findViewById(R.id.waterplan);
		back=(ImageButton)v.findViewById(R.id.back);
		// Reset for each new view so that a flag left over from an earlier instance does not start
		// a request on its own.
		ched=false;
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity().getFragmentManager();
				fm.popBackStack();
			}
		});
		// Hidden and made unclickable, so the listener set above has no effect on this screen.
		back.setVisibility(View.INVISIBLE);
		back.setClickable(false);
		
		checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Fires when isChecked is changed
						ched=true;
						if (isChecked) {
							Log.d("Check box", "Check box:" + isChecked);

						}
					}
				});

		itemnumber = new ArrayList<String>();
		grid = (GridView) v.findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Toast.makeText(getActivity(),
						"You Clicked at " + web[+position], Toast.LENGTH_SHORT)
						.show();

			}
		});
		ship = (ImageButton) v.findViewById(R.id.ship);
		store = (ImageButton) v.findViewById(R.id.store);

		ship.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ship_or_store = 1;
				ched=true;
				ship.setImageResource(R.drawable.ship);
				store.setImageResource(R.drawable.storage_n);
			}
		});
		store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ship_or_store = 2;
				ched=true;
				ship.setImageResource(R.drawable.ship_n);
				store.setImageResource(R.drawable.storage);
			}
		});
		weight = (EditText) v.findViewById(R.id.weight);
		weight.addTextChangedListener(new TextWatcher() {

		      public void afterTextChanged(Editable s) {}

		      public void beforeTextChanged(CharSequence s, int start,
		          int count, int after) {
		      }

		      public void onTextChanged(CharSequence s, int start,
		          int before, int count) {
		    	  ched=true;
		      }
		});
		// The spinners must be looked up before setadapter runs, because it attaches adapters and
		// listeners to them.
		spinnerb = (Spinner) v.findViewById(R.id.spinner2);
		spinnerc = (Spinner) v.findViewById(R.id.spinner3);
		spinnerd = (Spinner) v.findViewById(R.id.spinner4);
		setadapter();
		Handler handler = new Handler();
		// Delayed 200 ms so the grid has laid out its children before the first count field is
		// focused and the scroll view is reset to the top.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				s.scrollTo(0, 0);
				grid.getChildAt(0).findViewById(R.id.number).requestFocus();
			}
		}, 200);
		
		// Every 500 ms build the box quantities array and request a new quote when the input changed
		calhandler.postDelayed(runnable = new Runnable() {
		    @Override
		    public void run() {
		    	// First eight cells are written with a trailing comma and the last without, and
		    	// blanks become 0; only M=2 and bag=1 filled gives "[0,2,0,0,0,0,0,0,1]".
		    	boxjoson="[";
		    	int i;
		    	for(i=0;i<(imageId.length-1);i++){
		    		EditText e = (EditText) grid.getChildAt(i).findViewById(
							R.id.number);
		    		if(e.getText().toString().length()>0)
		    			boxjoson+=e.getText().toString()+",";
		    		else
		    			boxjoson+="0,";
				}
		    	EditText e = (EditText) grid.getChildAt(i).findViewById(R.id.number);
	    		if(e.getText().toString().length()>0)
	    			boxjoson+=e.getText().toString();
	    		else
	    			boxjoson+="0";
				boxjoson+="]";
				// a changed box count asks for a new quote, as the other inputs do
				if(!boxjoson.equals(lastboxjson)) {
					ched=true;
					lastboxjson=boxjoson;
				}
				
				// A request needs a non-empty weight, all three location ids and a pending change.
				if(weight.getText().toString().length()>0&&did!=null&&cid!=null&&bid!=null&&ched)
				{
					new calcost().execute();
					Log.d("ched", "values:   "+ched);
					// Cleared right after launch so unchanged inputs are not sent again on every
					// tick; a later edit sets it again.
					ched=false;
					// Both branches reschedule, so polling continues until onDestroy removes the
					// runnable.
					calhandler.postDelayed(this, 500);
				}
				else
					calhandler.postDelayed(this, 500);
		    }
		}, 500);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		ShowMsgDialog2();
		
	}
	
	 /**
	  * Fills the island spinner from MainActivity.PULAUString, whose last entry is the
	  * placeholder. Choosing an island rebuilds the province list, and choosing a province
	  * rebuilds the county list. These lists are shared fields on MainActivity that this method
	  * clears and refills, so whatever they hold afterwards reflects the latest selection here.
	  */
	 public void setadapter(){
			List<String> PULAUlist = MainActivity.PULAUString;
			ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_item, PULAUlist) {
				// Drop-down rows are forced visible and 100 pixels tall.
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					View v = super.getDropDownView(position, convertView, parent);
					v.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams p = v.getLayoutParams();
					p.height = 100;
					v.setLayoutParams(p);
					return v;
				};
			};
			spinnerd.setAdapter(dataAdapter3);
			// Selecting the last entry starts the spinner on the placeholder, so no island is
			// chosen at first.
			spinnerd.setSelection(MainActivity.PULAUString.size()-1);
			spinnerd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView adapterView, View view,
						int position, long id) {
					ched=true;
					// Only indexes below size-1 are real islands; the placeholder clears did and
					// empties both child spinners.
					if(position<MainActivity.PULAUString.size()-1)
					{
						did = MainActivity.PULAU.get(position).getId();
						Log.d("did", "did1:  " + did);
						// The county list is reduced to the placeholder alone, since any earlier
						// counties belonged to a different island.
						MainActivity.KABUPATENString.clear();
						MainActivity.KABUPATENString.add("Memilih");
						List<String> KABUPATENIlist = MainActivity.KABUPATENString;
						ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
								getActivity(), android.R.layout.simple_spinner_item,
								KABUPATENIlist);
						spinnerb.setAdapter(dataAdapter1);
						spinnerb.setSelection(MainActivity.KABUPATENString.size()-1);

						MainActivity.PROPINSIString.clear();
						// Keeps the provinces whose parent id equals did, then appends the
						// placeholder last, so index size-1 again means none chosen.
						for (int i = 0; i < MainActivity.PROPINSI.size(); i++) {
							if (MainActivity.PROPINSI.get(i).getParentid().equals(did))
								MainActivity.PROPINSIString.add(MainActivity.PROPINSI
										.get(i).getName());
						}
						MainActivity.PROPINSIString.add("Memilih");
						List<String> PROPINSIlist = MainActivity.PROPINSIString;
						ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
								getActivity(), android.R.layout.simple_spinner_item,
								PROPINSIlist) {
							public View getDropDownView(int position, View convertView, ViewGroup parent) {
								View v = super.getDropDownView(position, convertView, parent);
								v.setVisibility(View.VISIBLE);
								ViewGroup.LayoutParams p = v.getLayoutParams();
								p.height = 100;
								v.setLayoutParams(p);
								return v;
							};
						};
						
						spinnerc.setAdapter(dataAdapter2);
						spinnerc.setSelection(MainActivity.PROPINSIString.size()-1);
						spinnerc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView adapterView, View view,
									int position, long id) {
								ched=true;
								if(position<MainActivity.PROPINSIString.size()-1)
								{
								// The province is found by name; if two provinces share a name,
								// the last match in MainActivity.PROPINSI sets cid.
								for (int i = 0; i < MainActivity.PROPINSI.size(); i++) {
									if (MainActivity.PROPINSI.get(i).getName()
											.equals(MainActivity.PROPINSIString.get(position)))
										cid = MainActivity.PROPINSI.get(i).getId();
								}
								MainActivity.KABUPATENString.clear();
								// Counties are filtered by the province id just found, the same
								// way provinces were filtered by island.
								for (int i = 0; i < MainActivity.KABUPATEN.size(); i++) {
									if (MainActivity.KABUPATEN.get(i).getParentid()
											.equals(cid))
										MainActivity.KABUPATENString.add(MainActivity.KABUPATEN
												.get(i).getName());
								}
								MainActivity.KABUPATENString.add("Memilih");
								List<String> KABUPATENIlist = MainActivity.KABUPATENString;
								ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
										getActivity(), android.R.layout.simple_spinner_item,
										KABUPATENIlist){
									public View getDropDownView(int position, View convertView, ViewGroup parent) {
										View v = super.getDropDownView(position, convertView, parent);
										v.setVisibility(View.VISIBLE);
										ViewGroup.LayoutParams p = v.getLayoutParams();
										p.height = 100;
										v.setLayoutParams(p);
										return v;
									};
								};
								spinnerb.setAdapter(dataAdapter1);
								spinnerb.setSelection(MainActivity.KABUPATENString.size()-1);
								spinnerb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView adapterView, View view,
											int position, long id) {
										ched=true;
										// Same name lookup for the county; choosing the
										// placeholder resets bid to null, which stops further
										// requests.
										if(position<MainActivity.KABUPATENString.size()-1)
										{
										for (int i = 0; i < MainActivity.KABUPATEN.size(); i++) {
											if (MainActivity.KABUPATEN.get(i).getName()
													.equals(MainActivity.KABUPATENString.get(position)))
												bid = MainActivity.KABUPATEN.get(i).getId();
										}
										}
										else
											bid=null;
									}

									@Override
									public void onNothingSelected(AdapterView arg0) {
										Toast.makeText(getActivity(), "123", Toast.LENGTH_LONG).show();
									}
								});
								}
								else
									cid=null;
								
							}

							@Override
							public void onNothingSelected(AdapterView arg0) {
								Toast.makeText(getActivity(), "123", Toast.LENGTH_LONG).show();
							}
						});
					}
					else
					{
						did = null;
						spinnerc.setAdapter(null);
						spinnerb.setAdapter(null);
					}
						
				}

				@Override
				public void onNothingSelected(AdapterView arg0) {
					Toast.makeText(getActivity(), "123", Toast.LENGTH_LONG).show();
				}
			});
		}
	 
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			// Without this the runnable would keep rescheduling itself after the fragment is
			// destroyed.
			calhandler.removeCallbacks(runnable);
		}

		/**
		 * Builds a warning dialog whose OK button only closes it.
		 */
		private void ShowMsgDialog(String Msg){
			AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
			MyAlertDialog.setTitle("Warning");
			MyAlertDialog.setMessage(Msg);
			// --------Declare what will the dialog does click on "OK" button----
			DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){}
			};
			MyAlertDialog.setNeutralButton("OK", OkClick);
			MyAlertDialog.show();
		}

		/**
		 * Builds the estimate disclaimer; onResume calls it, so it appears every time the fragment
		 * resumes.
		 */
		private void ShowMsgDialog2(){
			AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
			MyAlertDialog.setTitle("TSL");
			MyAlertDialog.setMessage("Harga adalah untuk tujuan estimasi saja dan dapat bervariasi tergantung pada syarat dan ketentuan yang diterapkan");
			// --------Declare what will the dialog does click on "OK" button----
			DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){}
			};
			MyAlertDialog.setNeutralButton("OK", OkClick);
			MyAlertDialog.show();
		}
		
		/**
		 * Runs the HTTP request off the UI thread. It reads did, cid, bid, boxjoson, the weight
		 * text and the checkbox when it starts running, so it sends the latest values rather than
		 * those from when it was queued. The parsed reply is kept in j, and doInBackground returns
		 * null.
		 */
		class calcost extends AsyncTask<String, Integer, Integer> {
			JSONObject j;
			protected Integer doInBackground(String... param) {
				try {
					HttpClient client = new DefaultHttpClient();
					String url=Global.domain + "example_app/api/get_shipping_charge.php?token="
							+MainActivity.token
							+"&island_id="
							+did
							+"&province_id="
							+cid
							+"&county_id="
							+bid
							+"&packing="
							+boxjoson
							+"&weight="
							+weight.getText().toString()
							+"&waterproof=";
					
					// The waterproof parameter is Y when the checkbox is ticked and N otherwise.
					if(checkBox.isChecked())
						url+="Y";
					else
						url+="N";
					// The token is masked before logging.
					Log.d("url", url.replace("token=" + MainActivity.token, "token=***"));
					HttpGet get = new HttpGet(url);

					HttpResponse response = client.execute(get);
					HttpEntity resEntity = response.getEntity();
	                 String result = EntityUtils.toString(resEntity);
	                 
	                Log.d("result",result);
	                // Protocol, IO and JSON errors are only printed, which leaves j unset for this
	                // task.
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

			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				try {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							try {
								// Status Y shows both charges from the reply, and status E shows
								// the same notice in both views; any other status leaves the
								// previous text in place.
								if(j.getString("status").equals("Y"))
								{
									shipping_charge.setText(j.getString("shipping_charge"));
									additional_charge.setText(j.getString("additional_charge"));
								}
								else if(j.getString("status").equals("E"))
								{
									shipping_charge.setText("This box can not use in this location.");
									additional_charge.setText("This box can not use in this location.");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}
		}
}
