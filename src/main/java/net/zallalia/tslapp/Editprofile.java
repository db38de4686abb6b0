/*
 * Lets a logged-in user edit the profile held in MainActivity.profile and send it to the server.
 * onCreateView fills the form from that profile and splits the stored address into an area, a
 * place and a street line. setadapter wires two linked spinners whose listeners keep areaIndex,
 * placeIndex and the place list in step. The submit button runs a chain of checks and, only when
 * all of them pass, starts the updateprofile task. That task reads the same fields and indices,
 * sends them as one GET request, and on success replaces MainActivity.profile and pops this
 * fragment off the back stack.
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
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zallalia.javaclass.Userprofile;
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

public class Editprofile extends Fragment {

    ImageButton back;
    /**
     * The form views are bound in onCreateView and read later by both the submit checks and the
     * updateprofile task.
     */
    EditText name,phone,address,idcard,email,password,cpassword;
    ImageButton submit;
    Spinner spinner1,spinner2;
    /**
     * area holds the areaarray entries. place holds the entries of the place array for the current
     * area and is replaced whenever spinner1 reports a selection, so place.get(placeIndex) in
     * updateprofile reads from the list spinner2 shows.
     */
    ArrayList<String> area,place;
    /**
     * Both start at 0 for a new instance and become -1 when the stored address names an area or
     * place not found in the arrays. The submit check refuses -1, and the spinner listeners
     * overwrite both with the user's picks.
     */
    int areaIndex,placeIndex;

    public Editprofile() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_editprofile, container, false);

        name = (EditText) v.findViewById(R.id.name);
        phone = (EditText) v.findViewById(R.id.phone);
        address = (EditText) v.findViewById(R.id.address);
        idcard = (EditText) v.findViewById(R.id.idcard);
        email = (EditText) v.findViewById(R.id.email);
        password = (EditText) v.findViewById(R.id.password);
        cpassword = (EditText) v.findViewById(R.id.cpassword);
        spinner1 = (Spinner) v.findViewById(R.id.spinner1);
        spinner2 = (Spinner) v.findViewById(R.id.spinner2);

        name.setText(MainActivity.profile.getName());
        phone.setText(MainActivity.profile.getPhone());
        // stored address has the form "area:place:street"
        try{
            // For example, a stored address "A:B:Flat 3" where A is the second entry of areaarray
            // gives areaIndex 1 and the Kowloon place array. placeIndex becomes B's position in
            // that array, or -1 if B is absent, and "Flat 3" goes into the street field.
            String[] temp = MainActivity.profile.getAddress().split(":");
            String[] temp1 = getActivity().getResources().getStringArray(R.array.areaarray);
            area = new ArrayList<String>(Arrays.asList(temp1));

            // Index 0 picks HongKongIsland and index 1 picks Kowloon. Every other index, including
            // -1 for an unknown area, falls through to NewTerritories.
            if(area.indexOf(temp[0]) == 0){
                String[] temp2 = getActivity().getResources().getStringArray(R.array.HongKongIsland);
                place = new ArrayList<String>(Arrays.asList(temp2));
                placeIndex = Integer.valueOf(place.indexOf(temp[1]));
            }else if(area.indexOf(temp[0]) == 1){
                String[] temp2 = getActivity().getResources().getStringArray(R.array.Kowloon);
                place = new ArrayList<String>(Arrays.asList(temp2));
                placeIndex = Integer.valueOf(place.indexOf(temp[1]));
            }else {
                String[] temp2 = getActivity().getResources().getStringArray(R.array.NewTerritories);
                place = new ArrayList<String>(Arrays.asList(temp2));
                placeIndex = Integer.valueOf(place.indexOf(temp[1]));
            }
            areaIndex = Integer.valueOf(area.indexOf(temp[0]));
            address.setText(temp[2]);
        }catch (Exception e){
            address.setText(MainActivity.profile.getAddress());
        }
        // This must run after the parse above so that spinner1 starts on the parsed areaIndex.
        setadapter();



        idcard.setText(MainActivity.profile.getHkid());
        email.setText(MainActivity.profile.getEmail());

        back = (ImageButton) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();
            }
        });
        // The back button is hidden and made unclickable, so its pop-back-stack listener cannot be
        // reached while it stays that way.
        back.setVisibility(View.INVISIBLE);
        back.setClickable(false);

        submit = (ImageButton) v.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and only the first failing one shows its toast:
                // name non-empty; street non-empty with both spinner indices valid; HKID passing
                // Staticmethod.validate; phone exactly 8 characters; email passing email_check;
                // password equal to its confirmation and non-empty.
                if(name.getText().toString().length()>0){
                    if(address.getText().toString().length()>0&&areaIndex!=-1&&placeIndex!=-1) {
                        Staticmethod m = new Staticmethod();
                        boolean x = m.validate(idcard.getText().toString());
                        Log.d("idcard", "idcard number:" + x);
                        if (x && idcard.getText().toString().length() > 0) {
                            // Longer than 7 and shorter than 9 means exactly 8 characters, so
                            // "1234567" and "123456789" are both rejected.
                            if (phone.getText().toString().length() > 7 && phone.getText().toString().length() < 9) {
                                if (email.getText().toString().length() > 0 && m.email_check(email.getText().toString())) {

                                    if (password.getText().toString().equals(cpassword.getText().toString()) && password.getText().toString().length() > 0) {
                                        // The task takes no arguments. It reads the fields, the
                                        // area and place lists and both indices straight from this
                                        // fragment.
                                        new updateprofile().execute();
                                    } else {
                                        Toast.makeText(getActivity(), "password derek tidak sama!!", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Email salah!!", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "nomor telepon terlalu pendek!!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "HKID salah!!", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(getActivity(), "alamat terlalu pendek!!", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "Nama yang terlalu pendek!!", Toast.LENGTH_LONG).show();
                }

            }
        });

        name.requestFocus();



        return v;
    }

    /**
     * Fills spinner1 from areaarray and preselects areaIndex. spinner2 is filled only from
     * spinner1's selection listener, which Android also calls for the initial selection, so the
     * place spinner is built for the starting area as well as on later changes.
     */
    public void setadapter(){
        String[] temp = getResources().getStringArray(R.array.areaarray);
        List<String> arealist = new ArrayList<String>(Arrays.asList(temp));



        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arealist);

        // attaching data adapter to spinner
        spinner1.setAdapter(dataAdapter3);
        spinner1.setSelection(areaIndex);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {


                areaIndex=position;


                String[] temp;


                List<String> placelist;

                // This uses the same index-to-array mapping as onCreateView. The two must agree,
                // or place would not match the list that placeIndex was parsed against.
                if(areaIndex==0){
                    temp = getResources().getStringArray(R.array.HongKongIsland);
                    placelist = new ArrayList<String>(Arrays.asList(temp));
                }else if(areaIndex==1){
                    temp = getResources().getStringArray(R.array.Kowloon);
                    placelist = new ArrayList<String>(Arrays.asList(temp));
                }else {
                    temp = getResources().getStringArray(R.array.NewTerritories);
                    placelist = new ArrayList<String>(Arrays.asList(temp));
                }
                // keep the place list in step with the selected area
                place = new ArrayList<String>(placelist);

                ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, placelist);




                // attaching data adapter to spinner
                spinner2.setAdapter(dataAdapter2);
                // Clamps the previous place index to the new list; for example, placeIndex 7 with
                // a 5-entry list selects index 4. placeIndex itself is only rewritten when
                // spinner2's listener reports a selection.
                spinner2.setSelection(Math.min(placeIndex, placelist.size() - 1));
                // The listener is attached again each time the area changes, replacing the
                // previous one.
                spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        placeIndex=position;


                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });


            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Shows a modal alert titled "Warning" with the given text. The OK handler is empty, so
     * pressing OK only dismisses the dialog.
     */
    private void ShowMsgDialog(String Msg)
    {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
        MyAlertDialog.setTitle("Warning");
        MyAlertDialog.setMessage(Msg);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {

            }
        };
        MyAlertDialog.setNeutralButton("OK",OkClick);
        MyAlertDialog.show();
    }

    /**
     * Runs the update off the UI thread: onPreExecute shows a progress dialog, doInBackground
     * stores the parsed reply in j, and onPostExecute reads j back on the UI thread. The Integer
     * result is always null; the outcome travels through j instead.
     */
    class updateprofile extends AsyncTask<String, Integer, Integer> {

        ProgressDialog pd;
        JSONObject j = null;
        Gson gson = new Gson();
        @Override
        protected Integer doInBackground(String... param) {
            try {
                // Each address part is URL-encoded separately and joined with raw colons, so the
                // server receives the same area:place:street form that onCreateView splits. The
                // confirmation field's text is sent as the password.
                String url =
                        Global.domain+"demo_app/api/set_user.php?token="+MainActivity.token+
                                "&login="+ URLEncoder.encode(MainActivity.profile.getLogin())+
                                "&password="+URLEncoder.encode(cpassword.getText().toString())+
                                "&device_type="+"Android"+
                                "&name="+URLEncoder.encode(name.getText().toString())+
                                "&address="+URLEncoder.encode(area.get(areaIndex))+":"+URLEncoder.encode(place.get(placeIndex))+":"+URLEncoder.encode(address.getText().toString())+
                                "&hkid="+URLEncoder.encode(idcard.getText().toString())+
                                "&email="+URLEncoder.encode(email.getText().toString())+
                                "&phone="+URLEncoder.encode(phone.getText().toString());
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response = null;
                response = client.execute(get);
                HttpEntity resEntity = response.getEntity();

                String result = EntityUtils.toString(resEntity);
                // j is assigned only when the body parses as JSON. On a network, protocol or parse
                // failure it stays null, which onPostExecute reports as a lost connection.
                j = new JSONObject(result);
                Log.d("result", j.optString("status"));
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
        protected void onPostExecute(Integer result){
            super.onPostExecute(result);
            // The dialog is dismissed before the detach check so it closes even when the fragment
            // has left its activity. Without an activity, the early return then skips every toast
            // and dialog.
            pd.dismiss();
            if (getActivity() == null) return;
            if(j!=null)
                try {
                    // Status Y carries the updated user as a JSON string under "user", which is
                    // parsed a second time here. Only level 2 is accepted; any other level is
                    // reported with the login error text.
                    if(j.getString("status").equals("Y")) {
                        Log.d("userprofile name",j.getString("user"));
                        JSONObject jObj = new JSONObject(j.getString("user"));
                        if(jObj.getInt("level")==2) {
                            // Replacing the shared MainActivity.profile makes the saved values
                            // visible to every reader of it, including this form the next time it
                            // is created.
                            MainActivity.profile = new Userprofile(
                                    jObj.getInt("id"),jObj.getInt("level"),jObj.getString("login"),jObj.getString("password")
                                    ,jObj.getString("hkid"),jObj.getString("device_type"),jObj.getString("email"),jObj.getString("device_token")
                                    ,jObj.getString("name"),jObj.getString("phone"),jObj.getString("address"),jObj.getInt("enabled")
                                    ,jObj.getLong("last_login_date"),jObj.getInt("checkpayment"),jObj.getInt("create_user")
                                    , jObj.getLong("create_date"), jObj.getInt("update_user"), jObj.getLong("update_date"), jObj.getString("remark"));

                            Log.d("userprofile name",
                                    "testing: s   " + MainActivity.profile.toString() + "   Login:" + MainActivity.profile.getLogin());
                            Toast.makeText(getActivity(), "Done!!", Toast.LENGTH_LONG).show();
                            getActivity().getFragmentManager().popBackStack();
                        }else{
                            ShowMsgDialog("Password or ID wrong!!!");
                        }
                    }else if(j.getString("status").equals("N")){
                        ShowMsgDialog("Information wrong!!!");
                    }
                    else {
                        // Any status other than Y or N is decoded from msg. PICKUP_NOT_FOUND shows
                        // nothing, and an unrecognised code falls back to the login error text.
                        if( j.getString("msg").equals("INVALID_TOKEN")){
                            ShowMsgDialog("Invalid token!!!");
                        }else if(  j.getString("msg").equals("TOKEN_SINGLE_LOGIN")) {
                            ShowMsgDialog("Someone is using your account!!!");
                        }else if( j.getString("msg").equals("USER_NOT_FOUND")) {
                            ShowMsgDialog("No this user!!!");
                        }else if( j.getString("msg").equals("ORDER_NOT_FOUND")) {
                            ShowMsgDialog("No this order!!!");
                        }else if( j.getString("msg").equals("PICKUP_NOT_FOUND")) {

                        }else if( j.getString("msg").equals("NO_FILE_UPLOADED")) {
                            ShowMsgDialog("No file upload!!!");
                        }else if( j.getString("msg").equals("INVALID_FILE_FORMAT")) {
                            ShowMsgDialog("Wrong file format!!!");
                        }else{
                            ShowMsgDialog("Password or ID wrong!!!");
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or an unparsable "user" string ends here with only a log entry
                    // and no message to the user.
                    e.printStackTrace();
                }
            else{
                ShowMsgDialog("Network disconnect!!!");
            }


        }

        @Override
        protected void onProgressUpdate(Integer... values){
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            // The progress dialog is created on the UI thread before the request starts, and
            // onPostExecute dismisses this same instance.
            pd = ProgressDialog.show(getActivity(), "TSL", "Loading...");
        }
    }

}
