/*
 * Collects a shipment's packing counts for nine box and bag types, its weight, a waterproof flag,
 * a ship-or-store choice and a three-level location, then gets a shipping quote from the server.
 * The location comes from three cascading spinners (spinnerd, spinnerc, spinnerb) set up by
 * setadapter, and their choices are kept in static fields. A self-reposting runnable on calhandler
 * polls the inputs and starts a calcost task whenever they differ from the last request. calcost
 * fills the charge fields and sets cango. The enter button shows a confirmation only after a quote
 * arrives; accepting it stores a shippingClass in Driverjobchecklist.info and pops the back stack.
 */
package net.zallalia.tslapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

public class Shipping2 extends Fragment {
	/**
	 * Cleared when a quote request starts and set again only when a response parsed to a JSON
	 * object, so enter does nothing while a request is in flight or after a failed one.
	 */
	boolean cango;
	TextView orderno;
	Spinner spinnera;
	Spinner spinnerb;
	Spinner spinnerc;
	Spinner spinnerd;
	/**
	 * bid, cid and did are the location ids sent with the quote request; b, c and d are the
	 * matching names. Being static, they outlive this fragment, and setadapter treats a non-null b
	 * as a selection to restore.
	 */
	public static String bid;
	public static String c, d, b;
	/**
	 * Names of the location at the last quote request; the poll loop compares them with b, c and d
	 * to detect a change.
	 */
	public static String lc, ld, lb;
	public static String cid;
	public static String did;
	GridView grid;
	EditText shipping_charge;
	EditText additional_charge;
	boolean shipornot = false;
	/**
	 * Stays 0 until ship (1) or store (2) is pressed; enter ignores clicks while it is 0.
	 */
	int ship_or_store = 0;
	/**
	 * Parallel to imageId: grid cell i shows web[i], and the confirmation text and the
	 * shippingClass arguments use indexes 0 to 8 in this same order.
	 */
	String[] web = { "S", "M", "L", "XL", "1", "2", "3", "4", "bag", };

	int[] imageId = { R.drawable.sbox, R.drawable.mbox, R.drawable.lbox,
			R.drawable.xlbox, R.drawable.boxone, R.drawable.boxtwo,
			R.drawable.boxthree, R.drawable.boxfour, R.drawable.iconbag };;
	CheckBox checkBox;
	ArrayList<String> itemnumber;
	ImageButton ship;
	ImageButton store;
	EditText weight;

	ImageButton enter;
	ScrollView s;
	/**
	 * Latest quoted charges. They stay 0 until a status "Y" response, and a status "E" response
	 * resets them to 0.
	 */
	float shippingCharge = 0;
	float additionalCharge = 0;
	shippingClass shipinfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_shipping2, container, false);
		s = (ScrollView) v.findViewById(R.id.itemlistscrollview);

		CustomGrid2 adapter = new CustomGrid2(getActivity(), web, imageId);
		shipping_charge = (EditText) v.findViewById(R.id.shipping_charge);
		additional_charge = (EditText) v.findViewById(R.id.additional_charge);
		orderno = (TextView) v.findViewById(R.id.orderno);
		spinnera = (Spinner) v.findViewById(R.id.spinner1);
		spinnerb = (Spinner) v.findViewById(R.id.spinner2);
		spinnerc = (Spinner) v.findViewById(R.id.spinner3);
		spinnerd = (Spinner) v.findViewById(R.id.spinner4);
		// Must run after the spinners are looked up, because it sets their adapters and listeners.
		setadapter();
		itemnumber = new ArrayList<String>();

		grid = (GridView) v.findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(getActivity(), "You Clicked at " + web[position],
						Toast.LENGTH_SHORT).show();
			}
		});
		checkBox = (CheckBox) v.findViewById(R.id.waterplan);
		ship = (ImageButton) v.findViewById(R.id.ship);
		store = (ImageButton) v.findViewById(R.id.store);
		ship.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ship_or_store = 1;

				ship.setImageResource(R.drawable.ship);
				store.setImageResource(R.drawable.storage_n);
			}

		});
		store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ship_or_store = 2;

				ship.setImageResource(R.drawable.ship_n);
				store.setImageResource(R.drawable.storage);
			}

		});
		weight = (EditText) v.findViewById(R.id.weight);

		enter = (ImageButton) v.findViewById(R.id.enter);
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cango) {
					// Rebuild the counts from the grid on every click
					itemnumber.clear();
					// Children are looked up by index, so the loop expects all nine grid cells to
					// be present as children of the grid.
					for (int i = 0; i < imageId.length; i++) {
						EditText e = (EditText) grid.getChildAt(i).findViewById(
								R.id.number);
						// An empty field counts as "0", so itemnumber always holds nine entries in
						// web order.
						if (e.getText().toString().length() > 0) {
							itemnumber.add(e.getText().toString());
						} else {
							itemnumber.add("0");
						}
						Log.d("itemnumber", "" + itemnumber.get(i));
					}

					// Nothing happens until ship or store has been chosen.
					if (ship_or_store > 0) {
						Log.d("itemnumber", "" + itemnumber.get(3));
						if (ship_or_store == 1) {
							shipornot = true;
						} else if (ship_or_store == 2) {
							shipornot = false;
						}
						Log.d("CheckBox checkBox", "CheckBox checkBox:  "
								+ checkBox);
						// This listener only logs; the waterproof value is always read straight
						// from checkBox.isChecked().
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
									Log.d("Check box", "Check box:" + isChecked);
								}

							}
						});
						// The confirmation needs a non-zero quote and a weight. After a status "E"
						// response both charges are 0, so enter does nothing for that location.
						if (shippingCharge + additionalCharge != 0
								&& weight.getText().toString().length() > 0) {

							// Each line pairs a label with its count, for example "S:2" or
							// "bag:1", followed by the weight in KG, the waterproof and shipping
							// flags, the two charges in HK$, and the county, province and island
							// names.
							String confirmString = "";
							confirmString += web[0] + ":" + itemnumber.get(0)
									+ "\n";
							confirmString += web[1] + ":" + itemnumber.get(1)
									+ "\n";
							confirmString += web[2] + ":" + itemnumber.get(2)
									+ "\n";
							confirmString += web[3] + ":" + itemnumber.get(3)
									+ "\n";
							confirmString += web[4] + ":" + itemnumber.get(4)
									+ "\n";
							confirmString += web[5] + ":" + itemnumber.get(5)
									+ "\n";
							confirmString += web[6] + ":" + itemnumber.get(6)
									+ "\n";
							confirmString += web[7] + ":" + itemnumber.get(7)
									+ "\n";
							confirmString += web[8] + ":" + itemnumber.get(8)
									+ "\n";
							confirmString += "重量:"
									+ weight.getText().toString() + "KG\n";
							confirmString += "water proof:";
							if (checkBox.isChecked()) {
								confirmString += "是\n";
							} else {
								confirmString += "否\n";
							}
							confirmString += "是否船運:";
							if (shipornot) {
								confirmString += "是\n";
							} else {
								confirmString += "否\n";
							}
							confirmString += "船費:" + shippingCharge + "HK$"
									+ "\n";
							confirmString += "附加費:" + additionalCharge
									+ "HK$\n";
							confirmString += b + "\n";
							confirmString += c + "\n";
							confirmString += d + "\n";

							new AlertDialog.Builder(getActivity())
									.setTitle("確認:")
									.setMessage(confirmString)
									.setPositiveButton(
											android.R.string.yes,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The weight is read again at the moment of
													// confirming, so it can differ from the value that
													// was quoted if it was edited while the dialog was
													// open.
													shipinfo = new shippingClass(
															itemnumber.get(0),
															itemnumber.get(1),
															itemnumber.get(2),
															itemnumber.get(3),
															itemnumber.get(4),
															itemnumber.get(5),
															itemnumber.get(6),
															itemnumber.get(7),
															itemnumber.get(8),
															weight.getText()
																	.toString(),
															checkBox.isChecked(),
															shipornot,
															shippingCharge,
															additionalCharge);
													// The result is handed over through a static field,
													// and popping the back stack returns to the previous
													// fragment.
													Driverjobchecklist.info = shipinfo;
													FragmentManager fm = getActivity()
															.getFragmentManager();
													fm.popBackStack();
												}
											})
									.setNegativeButton(android.R.string.no,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The list is rebuilt from the grid on the next
													// enter click anyway.
													itemnumber.clear();
												}
											})
									.setIcon(
											android.R.drawable.ic_dialog_alert)
									.show();
						}

					}
				}
			}

		});
		Handler handler = new Handler();
		// The 200 ms delay gives the grid time to lay out its children, because the first cell's
		// field is looked up by child index.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				s.scrollTo(0, 0);
				grid.getChildAt(0).findViewById(R.id.number).requestFocus();
			}
		}, 200L);
		// Polls the inputs and requests a new charge whenever they change
		calhandler.postDelayed(runnable = new Runnable() {
			@Override
			public void run() {
				// Builds a JSON array of the nine counts; for example, counts of 2 small boxes and
				// 1 bag give "[2,0,0,0,0,0,0,0,1]".
				boxjoson = "[";
				int i = 0;
				// The loop stops one short so the last value is appended without a trailing comma.
				// It leaves i at 8 for the final cell below.
				for (i = 0; i < imageId.length - 1; i++) {
					EditText e = (EditText) grid.getChildAt(i).findViewById(
							R.id.number);
					if (e.getText().toString().length() > 0) {
						boxjoson += e.getText().toString() + ",";
					} else {
						boxjoson += "0,";
					}

				}
				EditText e = (EditText) grid.getChildAt(i).findViewById(
						R.id.number);
				if (e.getText().toString().length() > 0) {
					boxjoson += e.getText().toString();
				} else {
					boxjoson += "0";
				}
				boxjoson += "]";
				// Without a weight, no request is made and the check repeats every 500 ms.
				if (weight.getText().toString().length() > 0) {
					Log.d("step", "step1");
					// Nothing changed since the last request, so the check repeats after 200 ms.
					// TextUtils.equals treats two nulls as equal, so cleared locations compare as
					// unchanged.
					if (lastboxjson.equals(boxjoson)
							&& lastcheckbox == checkBox.isChecked()
							&& lastweight.equals(weight.getText().toString())
							&& TextUtils.equals(lb, b)
							&& TextUtils.equals(lc, c)
							&& TextUtils.equals(ld, d)) {
						Log.d("step", "step3");
						calhandler.postDelayed(this, 200);
					} else {
						// The snapshot is taken before the request starts, so the next tick
						// compares against what was sent. The next check then waits 2000 ms.
						lb = b;
						lc = c;
						ld = d;
						lastboxjson = boxjoson;
						lastcheckbox = checkBox.isChecked();
						Log.d("step", "step2");
						lastweight = weight.getText().toString();
						// Each change starts a separate task. All tasks write the same charge
						// fields and cango, so the order in which they finish decides what is
						// shown.
						new calcost().execute();
						calhandler.postDelayed(this, 2000);
					}
				} else {
					Log.d("step", "step4");
					calhandler.postDelayed(this, 500);

				}
			}
		}, 200);
		orderno.setText(Driverjobchecklist.o.getOrder_no());
		return v;

	}

	/**
	 * Written on the UI thread by the poll loop and read by calcost in the background as the
	 * packing parameter.
	 */
	String boxjoson = null;
	Handler calhandler = new Handler();
	/**
	 * Kept so onDestroy can remove the pending callback; otherwise the loop reposts itself after
	 * every run.
	 */
	Runnable runnable;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		calhandler.removeCallbacks(runnable);
	}

	/**
	 * The empty string never equals a built array, so the first tick with a weight always sends a
	 * request.
	 */
	public String lastboxjson = "";
	public boolean lastcheckbox;
	public String lastweight = "";

	private void ShowMsgDialog(String Msg) {
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
				getActivity());
		MyAlertDialog.setTitle("Warning");
		MyAlertDialog.setMessage(Msg);
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		};

		MyAlertDialog.setNeutralButton("OK", OkClick);
		MyAlertDialog.show();
	}

	/**
	 * Fetches the quote off the UI thread. It always returns null; the parsed reply is passed to
	 * onPostExecute through the field j.
	 */
	class calcost extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... param) {
			try {
				cango = false;
				HttpClient client = new DefaultHttpClient();
				// Also publishes the packing array to Driverjobchecklist.packing, whether or not
				// the request succeeds.
				Driverjobchecklist.packing = boxjoson;
				// The query carries the token, the island, province and county ids, the packing
				// array and the weight; the waterproof Y or N is appended last.
				String url = Global.domain + "delivery_app/api/get_shipping_charge.php?token="
						+ MainActivity.token;
				url += "&island_id=" + did;
				url += "&province_id=" + cid;
				url += "&county_id=" + bid;
				url += "&packing=" + boxjoson;
				url += "&weight=" + weight.getText().toString();
				url += "&waterproof=";
				Log.d("url", url.replace("token=" + MainActivity.token, "token=***"));
				if (checkBox.isChecked()) {
					url += "Y";
				} else {
					url += "N";
				}
				Log.d("url", url.replace("token=" + MainActivity.token, "token=***"));
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				HttpEntity resEntity = response.getEntity();
				String result = (EntityUtils.toString(resEntity));
				Log.d("result", result);
				// On any caught exception j keeps its previous value, which is null for a fresh
				// task, and the error is only printed.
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

		JSONObject j;

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				// Only a reply that parsed to a JSON object re-enables the enter button.
				cango = j != null;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Status "Y" parses both charges as integers into the float fields
							// (for example "120" becomes 120.0) and shows the raw text. Status "E"
							// zeroes both charges and shows a message. Any other status leaves the
							// previous values in place.
							if (j.getString("status").equals("Y")) {
								shippingCharge = Integer.valueOf(j
										.getString("shipping_charge"));
								additionalCharge = Integer.valueOf(j
										.getString("additional_charge"));
								shipping_charge.setText(j
										.getString("shipping_charge"));
								additional_charge.setText(j
										.getString("additional_charge"));
							} else if (j.getString("status").equals("E")) {
								shippingCharge = 0;
								additionalCharge = 0;
								shipping_charge
										.setText("This box can not use in this location.");
								additional_charge
										.setText("This box can not use in this location.");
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

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Sets up the island spinner, whose listener fills the province spinner, whose listener in
	 * turn fills the county spinner. In each list the last entry is a placeholder that clears that
	 * level. If a county name b is remembered, the island named d is selected; otherwise the
	 * placeholder is selected.
	 */
	public void setadapter() {
		List<String> PULAUlist = MainActivity.PULAUString;
		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, PULAUlist);
		spinnerd.setAdapter(dataAdapter3);

		if (b != null) {
			for (int i = 0; i < MainActivity.PULAU.size(); i++) {
				if (MainActivity.PULAU.get(i).getName().equals(d)) {
					spinnerd.setSelection(i);
					break;
				}
			}
		} else {
			spinnerd.setSelection(MainActivity.PULAUString.size() - 1);
		}

		spinnerd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView adapterView, View view,
					int position, long id) {
				// Any position before the last is a real island; the last position is the
				// placeholder.
				if (position < MainActivity.PULAUString.size() - 1) {
					did = MainActivity.PULAU.get(position).getId();
					d = MainActivity.PULAU.get(position).getName();
					Log.d("did", "did1:  " + did);
					// The shared static province list is rebuilt in place from provinces whose
					// parent id matches did, with the placeholder appended last.
					MainActivity.PROPINSIString.clear();

					for (int i = 0; i < MainActivity.PROPINSI.size(); i++) {
						if (MainActivity.PROPINSI.get(i).getParentid().equals(did)) {
							MainActivity.PROPINSIString.add(MainActivity.PROPINSI.get(i).getName());
						}
					}
					MainActivity.PROPINSIString.add("Memilih");
					List<String> PROPINSIlist = MainActivity.PROPINSIString;
					ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
							getActivity(), android.R.layout.simple_spinner_item,
							PROPINSIlist);

					spinnerc.setAdapter(dataAdapter2);
					// When restoring, the county spinner is first reset to a placeholder-only
					// list; the province listener fills it once a province is selected.
					if (b != null) {
						MainActivity.KABUPATENString.clear();
						MainActivity.KABUPATENString.add("Memilih");
						List<String> KABUPATENIlist = MainActivity.KABUPATENString;
						ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
								getActivity(), android.R.layout.simple_spinner_item,
								KABUPATENIlist);
						spinnerb.setAdapter(dataAdapter1);
						spinnerb.setSelection(MainActivity.KABUPATENString.size() - 1);
					}
					if (b != null) {
						// Finds the remembered province c by name, then its index in the filtered
						// list, so the spinner selection matches the filtered positions.
						for (int i = 0; i < MainActivity.PROPINSI.size(); i++) {
							if (MainActivity.PROPINSI.get(i).getName()
									.equals(c)) {
								for (int x = 0; x < MainActivity.PROPINSIString.size(); x++) {
									if (MainActivity.PROPINSIString.get(x).equals(
											MainActivity.PROPINSI.get(i).getName())) {
										spinnerc.setSelection(x);
										break;
									}
								}

								break;
							}
						}
					} else {
						spinnerc.setSelection(MainActivity.PROPINSIString.size() - 1);
					}

					// A new province listener is installed each time an island is selected.
					spinnerc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView adapterView,
								View view, int position, long id) {
							if (position < MainActivity.PROPINSIString.size() - 1) {
								// The position is mapped back to a province by name; if names
								// repeat, the last match sets cid and c.
								for (int i = 0; i < MainActivity.PROPINSI.size(); i++) {
									if (MainActivity.PROPINSI
											.get(i)
											.getName()
											.equals(MainActivity.PROPINSIString
													.get(position))) {
										cid = MainActivity.PROPINSI.get(i).getId();
										c = MainActivity.PROPINSI.get(i).getName();
									}
								}
								// Counties are filtered by the province id cid just found, with
								// the placeholder appended last, as for provinces.
								MainActivity.KABUPATENString.clear();
								for (int i = 0; i < MainActivity.KABUPATEN.size(); i++) {
									if (MainActivity.KABUPATEN.get(i).getParentid()
											.equals(cid)) {
										MainActivity.KABUPATENString.add(MainActivity.KABUPATEN.get(i)
												.getName());
									}
								}
								MainActivity.KABUPATENString.add("Memilih");
								List<String> KABUPATENIlist = MainActivity.KABUPATENString;
								ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
										getActivity(),
										android.R.layout.simple_spinner_item,
										KABUPATENIlist);
								spinnerb.setAdapter(dataAdapter1);
								// Restores the remembered county b by name in the same way as the
								// province above.
								if (b != null) {
									for (int i = 0; i < MainActivity.KABUPATEN.size(); i++) {
										if (MainActivity.KABUPATEN
												.get(i)
												.getName()
												.equals(b)) {
											for (int x = 0; x < MainActivity.KABUPATENString
													.size(); x++) {
												if (MainActivity.KABUPATENString
														.get(x)
														.equals(MainActivity.KABUPATEN
																.get(i)
																.getName())) {
													spinnerb.setSelection(x);
													break;
												}
											}

											break;
										}
									}
								} else {
									spinnerb.setSelection(MainActivity.KABUPATENString.size() - 1);
								}
								spinnerb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView adapterView,
											View view, int position, long id) {
										// The placeholder position clears bid and b. With b null,
										// later setadapter calls select the placeholders instead
										// of restoring a location.
										if (position < MainActivity.KABUPATENString.size() - 1) {
											for (int i = 0; i < MainActivity.KABUPATEN
													.size(); i++) {
												if (MainActivity.KABUPATEN
														.get(i)
														.getName()
														.equals(MainActivity.KABUPATENString
																.get(position))) {
													bid = MainActivity.KABUPATEN.get(i)
															.getId();
													b = MainActivity.KABUPATEN
															.get(i).getName();
												}
											}
										} else {
											bid = null;
											b = null;
										}
									}

									@Override
									public void onNothingSelected(
											AdapterView arg0) {
									}
								});
							} else {
								cid = null;
								c = null;
							}
						}

						@Override
						public void onNothingSelected(AdapterView arg0) {
						}
					});

				} else {
					// Choosing the island placeholder clears d and did and empties both lower
					// spinners. It leaves c, cid, b and bid at their previous values.
					did = null;
					d = null;
					spinnerc.setAdapter(null);
					spinnerb.setAdapter(null);
				}

			}

			@Override
			public void onNothingSelected(AdapterView arg0) {
			}
		});
	}
}
