/*
 * Runs a driver's job checklist screen for one order, taken from DriverjobList.choseorder, and on
 * submit confirms payment and then shipping with the server. onCreateView fills the order fields
 * and wires the buttons; the scan and payment rows replace this fragment with other fragments on
 * the back stack. Cross-screen state lives in public static fields: check marks, collapsed
 * sections, payment method and scanned codes. onResume redraws the view from those statics when
 * the user comes back, and onDestroy resets them. Submit requires a payment method above zero and
 * both checks ticked, then runs jobdone. jobdone sends two GET requests in order and pops this
 * screen when the last reply reports success.
 */
package net.zallalia.tslapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.zallalia.javaclass.OrderClass;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields outlive each view, because replacing this fragment on the back stack destroys
 * its view but not the fragment. Only onDestroy resets them.
 */
public class Driverjobchecklistbox extends Fragment {

    public static int paymethod=0;//1=cash 2=qr code 3=bank in
    /**
     * In this class qrstring, qrstring2, photo and idcard are only read, in onResume and jobdone,
     * and set to null by onDestroy.
     */
    public static String qrstring=null;//for first qr code
    public static String packing=null;
    public static String inventory=null;
    public static String photo=null;
    public static String idcard=null;
    public static OrderClass o = null;//pass data from job list page to this fragment

    /**
     * True means the matching section is collapsed. The click handlers flip these flags, and
     * onResume reapplies them after the view is rebuilt.
     */
    public static boolean ishide1 = true;
    public static boolean ishide2 = true;
    public static boolean ishide3 = true;
    public static boolean ishide4 = true;

    /**
     * Each flag follows its check button's image. submit needs ischeck1 and ischeck2 both true
     * before it starts jobdone.
     */
    public static boolean ischeck1 = false;
    public static boolean ischeck2 = false;
    public static boolean ischeck3 = false;
    public static boolean ischeck4 = false;

    public static String qrstring2=null;//for second qr code

    TextView number,sender,id,phone,senaddress;
    TextView hide1,hide2,hide3,hide4;
    TextView remarks,doitnow,packingItem1,packingItem2,packingItem3,packingItem4,packingItem5,packingItem6,packingItem7,packingItem8,packingItem9;
    TextView collectionday,collecttime,weight,storage,total,qrString,qrString2,area,boxsize,waterplan,feedback;
    ListView listViewItems;
    EditText giftnumber;
    ImageView photook,hideline1,hideline2,hideline3,hideline4;
    ImageButton back,enter,pickdate,cancel,submit;
    ImageButton check1,check2,check3,check4;
    LinearLayout paymentmethod,qrcode,qrcode2,shipping,shippingdetail,payment,usersign,receinfo,senderinfo,stocklist,idcardphotoupload;
    EditText parkingfee,discount,otherfee;
    View view;
    Spinner spinner;
    int totalamount    = 0;
    String giftid      = null;
    ScrollView sview;
    ImageButton shipingedit;



    /**
     * Inflates the layout, binds the current order's data into it and attaches every click and
     * text listener. Runs again each time the user returns via the back stack, so o is re-read
     * from DriverjobList.choseorder on each pass.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_driverjobchecklistbox, container, false);


        view = v;

        // o becomes null if no order was chosen, and then the first getOrder_no call throws a
        // NullPointerException.
        o=DriverjobList.choseorder;

        number=(TextView)v.findViewById(R.id.number);
        number.setText(o.getOrder_no());

        back= (ImageButton) v.findViewById(R.id.back);
        waterplan=(TextView)v.findViewById(R.id.waterplan);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();

            }
        });
        // The back button is hidden and disabled, so the cancel button is the only on-screen way
        // to pop this screen.
        back.setVisibility(View.INVISIBLE);
        back.setClickable(false);

        usersign =(LinearLayout) v.findViewById(R.id.usersign);

        sview=(ScrollView)v.findViewById(R.id.s);
        senderinfo=(LinearLayout)v.findViewById(R.id.senderinfo);
        receinfo=(LinearLayout)v.findViewById(R.id.receinfo);
        stocklist=(LinearLayout)v.findViewById(R.id.stocklist);
        shippingdetail=(LinearLayout)v.findViewById(R.id.shippingdetail);
        payment=(LinearLayout)v.findViewById(R.id.payment);
        collectionday=(TextView)v.findViewById(R.id.collectionday);
        collecttime=(TextView)v.findViewById(R.id.collecttime);
        feedback=(TextView)v.findViewById(R.id.feedback);

        SimpleDateFormat sdFormat2 = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdFormat3 = new SimpleDateFormat("HH:mm");
        // getCollect_date must parse as a whole number of seconds; it is multiplied by 1000 to get
        // the milliseconds Date needs. A non-numeric value throws NumberFormatException.
        Date time2 = new Date(Long.valueOf(o.getCollect_date())*1000L);
        collectionday.setText(sdFormat2.format(time2));
        // Shows a two-hour window that ends on the hour. A start of 14:30 shows "14:30-16:00". A
        // start of 23:15 wraps to "23:15-1:00" through the % 24, with no zero padding.
        collecttime.setText(sdFormat3.format(time2)+ "-"+ (time2.getHours()+2) % 24 + ":00");

        // Any value other than "1" counts as no feedback needed. A null value throws here.
        if(o.getNeed_feedback().equals("1")){
            feedback.setText("是");
        }else{
            feedback.setText("否");
        }

        hideline1=(ImageView)v.findViewById(R.id.hideline1);
        hideline2=(ImageView)v.findViewById(R.id.hideline2);
        hideline3=(ImageView)v.findViewById(R.id.hideline3);
        hideline4=(ImageView)v.findViewById(R.id.hideline4);

        qrcode=(LinearLayout)v.findViewById(R.id.qrcode);
        // Opens the first scan screen over MainActivityUI with addToBackStack, so popping the
        // stack returns here and onResume shows qrstring.
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment = new Qrcodescanbox();
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                // Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                // Commit the transaction
                ft.commit();
            }
        });

        qrcode2=(LinearLayout)v.findViewById(R.id.qrcode2);
        qrcode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment = new Qrcodescan2box();
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                // Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                // Commit the transaction
                ft.commit();
            }
        });

        //hide senderinfo
        hide1=(TextView)v.findViewById(R.id.hide1);
        // Toggles the sender block and records the result in ishide1. onResume reads that flag to
        // restore the same state after the view is recreated.
        hide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(senderinfo.getVisibility()==View.VISIBLE) {
                    senderinfo.setVisibility(View.GONE);
                    hideline1.setImageResource(R.drawable.line3);
                    hide1.setText("顯示更多");
                    ishide1=true;
                }else{
                    hideline1.setImageResource(R.drawable.line2);
                    senderinfo.setVisibility(View.VISIBLE);
                    hide1.setText("顯示更少");
                    ishide1=false;
                }
                Log.d("ishide1", "boolean 1 : "+ishide1);
            }
        });

        //hide receinfo
        hide2=(TextView)v.findViewById(R.id.hide2);
        hide2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(receinfo.getVisibility()==View.VISIBLE) {
                    receinfo.setVisibility(View.GONE);
                    hideline2.setImageResource(R.drawable.line3);
                    hide2.setText("顯示更多");
                    ishide2=true;
                }else{
                    hideline2.setImageResource(R.drawable.line2);
                    receinfo.setVisibility(View.VISIBLE);
                    hide2.setText("顯示更少");
                    ishide2=false;
                }
                Log.d("ishide2", "boolean 2 : "+ishide2);
            }
        });

        // hide shipping detail
        hide4=(TextView)v.findViewById(R.id.hide4);
        hide4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shippingdetail.getVisibility()==View.VISIBLE) {
                    shippingdetail.setVisibility(View.GONE);
                    hideline4.setImageResource(R.drawable.line3);
                    hide4.setText("顯示更多");
                    ishide4=true;
                }else{
                    hideline4.setImageResource(R.drawable.line2);
                    shippingdetail.setVisibility(View.VISIBLE);
                    hide4.setText("顯示更少");
                    ishide4=false;
                }
                Log.d("ishide4", "boolean 4 : " + ishide4);
            }
        });

        doitnow=(TextView)v.findViewById(R.id.doitnow);
        boxsize=(TextView)v.findViewById(R.id.boxsize);
        area=(TextView)v.findViewById(R.id.area);
        weight=(TextView)v.findViewById(R.id.weight);
        storage=(TextView)v.findViewById(R.id.storage);
        total=(TextView)v.findViewById(R.id.total);
        qrString=(TextView)v.findViewById(R.id.qrString);
        qrString2=(TextView)v.findViewById(R.id.qrString2);



        paymentmethod=(LinearLayout)v.findViewById(R.id.paymentmethod);
        // Opens the payment-method screen. paymethod is a static, so whatever value is set while
        // that screen is open is shown by onResume here and used by submit.
        paymentmethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment = new PaymentFordriverUsebox();
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                // Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                // Commit the transaction
                ft.commit();
            }
        });


        check1 = (ImageButton) v.findViewById(R.id.check1);
        // Each press flips ischeck1 and swaps the image to match. onResume uses the flag to redraw
        // the image after returning from another screen.
        check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ischeck1){
                    ischeck1=false;
                    check1.setImageResource(R.drawable.check_not_ok);
                }else{
                    ischeck1=true;
                    check1.setImageResource(R.drawable.check_ok);
                }
            }
        });


        check2 = (ImageButton) v.findViewById(R.id.check2);
        check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ischeck2){
                    ischeck2=false;
                    check2.setImageResource(R.drawable.check_not_ok);
                }else{
                    ischeck2=true;
                    check2.setImageResource(R.drawable.check_ok);
                }
            }
        });


        sender=(TextView) v.findViewById(R.id.sender);
        senaddress=(TextView) v.findViewById(R.id.senaddress);
        id=(TextView) v.findViewById(R.id.id);
        phone=(TextView) v.findViewById(R.id.phone);
        // getSenderClass must not return null for this order, or these four calls throw before the
        // view is returned.
        sender.setText("寄貨人 - "+o.getSenderClass().getName());
        senaddress.setText("香港地址:"+o.getSenderClass().getAddress());
        id.setText("香港身分證／證件編號："+o.getSenderClass().getHkid());
        phone.setText("電話:"+o.getSenderClass().getPhone());

        packingItem1=(TextView)v.findViewById(R.id.a);
        packingItem2=(TextView)v.findViewById(R.id.b);
        packingItem3=(TextView)v.findViewById(R.id.c);
        packingItem4=(TextView)v.findViewById(R.id.d);
        packingItem5=(TextView)v.findViewById(R.id.e);
        packingItem6=(TextView)v.findViewById(R.id.f);
        packingItem7=(TextView)v.findViewById(R.id.g);
        packingItem8=(TextView)v.findViewById(R.id.h);
        packingItem9=(TextView)v.findViewById(R.id.i);

        remarks=(TextView)v.findViewById(R.id.remarks);
        remarks.setText(o.getRemark());


        // Strips the square brackets and splits on commas. "[1,0,2,0,0,0,0,0,3]" gives nine
        // entries, one per text view. Fewer than nine entries throws
        // ArrayIndexOutOfBoundsException. Entries are shown as they are, with no trimming.
        String [] each = o.getPacking().replace("[","").replace("]","").split(",");
        packingItem1.setText(each[0]);packingItem2.setText(each[1]);packingItem3.setText(each[2]);packingItem4.setText(each[3]);packingItem5.setText(each[4]);
        packingItem6.setText(each[5]);packingItem7.setText(each[6]);packingItem8.setText(each[7]);packingItem9.setText(each[8]);




        discount=(EditText)v.findViewById(R.id.discount);
        parkingfee=(EditText)v.findViewById(R.id.parkingfee);
        otherfee=(EditText)v.findViewById(R.id.otherfee);

        // One watcher is shared by the three fee fields, so a change to any of them recomputes the
        // total from all three.
        TextWatcher twatch=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                 }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 }

            @Override
            public void afterTextChanged(Editable s) {
                  // The payment block only becomes visible after the first edit to a fee field.
                  // Its amount shows caltotal's float, for example "15.0".
                  payment.setVisibility(View.VISIBLE);
                  TextView money = (TextView) payment.findViewById(R.id.amount2);
                  money.setText("" + caltotal());
            }
        };

        parkingfee.addTextChangedListener(twatch);
        discount.addTextChangedListener(twatch);
        otherfee.addTextChangedListener(twatch);

        photook=(ImageView) v.findViewById(R.id.photook);

        // Scrolls the ScrollView back to the top 200 ms after creation, once the inflated content
        // has had time to lay out.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                sview.scrollTo(0, 0);
            }
        }, 200);


        submit = (ImageButton) v.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a payment method is needed first, then both checks. Only
                // when all pass does jobdone start. Each failure shows its own toast.
                if(paymethod>0){
                    if(ischeck2&&ischeck1){
                        new jobdone().execute();
                    }else{
                        Toast.makeText(getActivity(),"請檢查所有項目", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(),"資料不足", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Pops the back stack, the same action the hidden back button would take.
        cancel = (ImageButton) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();
            }
        });

        return v;
    }



    /**
     * Also runs right after the first onCreateView. It reapplies the static flags and values to
     * the freshly built views, so state set on the scan or payment screens, or before they were
     * opened, shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!ischeck1){check1.setImageResource(R.drawable.check_not_ok);}else{check1.setImageResource(R.drawable.check_ok);}
        if(!ischeck2){check2.setImageResource(R.drawable.check_not_ok);}else{check2.setImageResource(R.drawable.check_ok);}

        // Only the sender and receiver sections are restored here. The shipping detail section
        // keeps its layout default each time the view is rebuilt.
        if(ishide1){
            senderinfo.setVisibility(View.GONE);
            hideline1.setImageResource(R.drawable.line3);
            hide1.setText("顯示更多");
        }else{
            hideline1.setImageResource(R.drawable.line2);
            senderinfo.setVisibility(View.VISIBLE);
            hide1.setText("顯示更少");
        }

        if(ishide2){
            receinfo.setVisibility(View.GONE);
            hideline2.setImageResource(R.drawable.line3);
            hide2.setText("顯示更多");
        }else{
            hideline2.setImageResource(R.drawable.line2);
            receinfo.setVisibility(View.VISIBLE);
            hide2.setText("顯示更少");
        }

        // paymethod 0 or any value above 3 leaves the cashorseven text as the layout defines it.
        if(paymethod==1){
            TextView cashorseven=(TextView) view.findViewById(R.id.cashorseven);
            cashorseven.setText("現在支付現金");
            cashorseven.setTextColor(Color.parseColor("#EB0000"));
        }else if(paymethod==2){
            TextView cashorseven=(TextView) view.findViewById(R.id.cashorseven);
            cashorseven.setText("qr code");
            cashorseven.setTextColor(Color.parseColor("#EB0000"));
        }else if(paymethod==3){
            TextView cashorseven=(TextView) view.findViewById(R.id.cashorseven);
            cashorseven.setText("銀行入數");
            cashorseven.setTextColor(Color.parseColor("#EB0000"));
        }

        // The photo indicator appears only when both photo and idcard are set. It is never hidden
        // again here, so it keeps the layout's visibility otherwise.
        if(photo!=null&&idcard!=null) {
            photook.setVisibility(View.VISIBLE);
        }

        if(qrstring!=null){
            qrString.setText(qrstring);
        }

        if(qrstring2!=null){
            qrString2.setText(qrstring2);
        }
     }

    /**
     * Runs when the fragment itself is gone, not when it only moves into the back stack. Resetting
     * the statics here stops the next order from starting with this order's checks, method or
     * codes.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("onDestroy","onDestroy is here: ");

        ischeck1 = false;
        ischeck2 = false;
        ischeck3 = false;
        ischeck4 = false;
        ishide1 = true;
        ishide2 = true;
        ishide3 = true;
        ishide4 = true;

        paymethod=0;
        packing=null;
        inventory=null;
        qrstring=null;
        qrstring2=null;
        photo=null;
        idcard=null;
     }

    /**
     * Adds parking and other fees and subtracts the discount. A field that is empty or not a
     * number is skipped by its own try block, so it counts as zero. Example: discount "5", parking
     * "20", other empty gives -5 + 20 = 15.0. The result can be negative.
     */
    public float caltotal(){
        float total = 0;
        try{
            total -= Float.valueOf(discount.getText().toString());
        }catch(Exception e){
        }

        try{
            total += Float.valueOf(parkingfee.getText().toString());
        }catch(Exception e){
        }

        try{
            total += Float.valueOf(otherfee.getText().toString());
        }catch(Exception e){
        }
        return total;
    }

    /**
     * Shows a modal alert with the given message and a single OK button that only closes it.
     */
    private void ShowMsgDialog(String Msg)
    {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this.getActivity());
        MyAlertDialog.setTitle("Warning");
        MyAlertDialog.setMessage(Msg);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        };
        MyAlertDialog.setNeutralButton("OK", OkClick);
        MyAlertDialog.show();
    }

    /**
     * Confirms the job in two requests. Payment goes first, and shipping is sent only if payment
     * returned status "Y". The reply that is parsed last stays in j, and onPostExecute reads it.
     */
    class jobdone extends AsyncTask<String, Integer, Integer> {

        ProgressDialog pd;
        /**
         * Holds the parsed reply of the last request that succeeded, or null after any network or
         * parse error. The UI thread reads it only in onPostExecute.
         */
        JSONObject j;
        File recePhoto;

        /**
         * Always returns null, so onPostExecute learns the outcome only from j. The first request
         * sends empty photo_media_id and hkid_media_id values.
         */
        @Override
        protected Integer doInBackground(String... param) {

            HttpClient client = new DefaultHttpClient();
            HttpEntity resEntity;

            // server expects the payment method starting from 0
            int temppaymethod = paymethod-1;
            // submit only starts this task when paymethod is above zero, so the pay_method value
            // sent is never negative. For example, paymethod 3 is sent as 2.
            HttpGet get = new HttpGet(Global.domain + "courier_app/api/confirm_payment.php?&token=" + MainActivity.token +"&order_id=" + o.getId() + "&pay_method="+ temppaymethod +"" + "&photo_media_id=" + "&hkid_media_id=" );

            try {

                HttpResponse response = client.execute(get);
                resEntity = response.getEntity();
                String result = EntityUtils.toString(resEntity);
                j = new JSONObject(result);
                Log.d("result", result);

                // When payment is rejected, j keeps the payment reply, and onPostExecute reports
                // its msg without sending a shipping request.
                if (j.getString("status").equals("Y")) {

                    HttpClient client2 = new DefaultHttpClient();
                    HttpGet get2;

                    Log.d("aysn", "i am here.");
                    // Empty values such as weight, shipping_charge and additional_charge are still
                    // sent as parameters with nothing after the "=". Inventory is always 1 and
                    // waterproof is always N.
                    String url = Global.domain + "courier_app/api/confirm_shipping.php?&token=" + MainActivity.token + "&order_id=" + o.getId() + "&packing=" + o.getPacking() + "&weight=";

                    url+="&inventory=1";
                    url+="&shipping_charge=";
                    url+="&additional_charge=";
                    url+="&waterproof=N";
                    // The scanned codes and the typed fees are URL-encoded in UTF-8. An unset code
                    // or an empty field is sent as an empty parameter rather than left out.
                    if(qrstring!=null) {
                        url += "&preprint_form_code=" + URLEncoder.encode(qrstring, "UTF-8");
                    }else {
                        url += "&preprint_form_code=";
                    }

                    if(qrstring2!=null) {
                        url += "&deposit_code=" + URLEncoder.encode(qrstring2, "UTF-8");
                    }else {
                        url += "&deposit_code=";
                    }
                    if(discount.getText().toString().length()>0){
                        url+="&less_promo=" + URLEncoder.encode(discount.getText().toString(), "UTF-8");
                    }else{
                        url+="&less_promo=";
                    }

                    if(parkingfee.getText().toString().length()>0){
                        url+="&parking_fee=" + URLEncoder.encode(parkingfee.getText().toString(), "UTF-8");
                    }else{
                        url+="&parking_fee=";
                    }

                    if(otherfee.getText().toString().length()>0){
                        url+="&other_charge=" + URLEncoder.encode(otherfee.getText().toString(), "UTF-8");
                    }else{
                        url+="&other_charge=";
                    }
                    // Gift id and quantity are always sent empty.
                    url+="&gift_id="+"&gift_qty="+"";
                    get2 = new HttpGet(url);

                    HttpResponse response2 = client2.execute(get2);
                    resEntity = response2.getEntity();
                    String result2 = EntityUtils.toString(resEntity);
                    Log.d("json", "json: " + result2);
                    // The shipping reply replaces the payment reply, so a later success or failure
                    // is judged on shipping alone.
                    j = new JSONObject(result2);

                }

            } catch (ClientProtocolException e) {
                // Any failure in either request, or a reply that is not JSON, clears j.
                // onPostExecute then shows only the generic error toast.
                e.printStackTrace();
                j = null;
            } catch (IOException e) {
                e.printStackTrace();
                j = null;
            } catch (JSONException e) {
                e.printStackTrace();
                j = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before the activity check, so it closes even when
            // the fragment has already left its activity.
            pd.dismiss();
            // If the fragment is no longer attached, nothing is shown and the back stack is left
            // alone.
            if (getActivity() == null) return;

            // no response was parsed (e.g. network failure)
            if (j == null) {
                Toast.makeText(getActivity(),"Error2" , Toast.LENGTH_LONG).show();
                return;
            }

            try {
                // Status "Y" here means the last request sent succeeded. The screen is then popped
                // with a toast.
                if (j.getString("status").equals("Y")) {
                    Toast.makeText(getActivity(),"完成" , Toast.LENGTH_LONG).show();
                    FragmentManager fm = getActivity().getFragmentManager();
                    fm.popBackStack();
                } else {
                    // Known msg codes each get their own dialog. PICKUP_NOT_FOUND gets no dialog.
                    // Any code not listed falls through to the final dialog. Every failure then
                    // also shows the generic toast.
                    if (j.getString("msg").equals("INVALID_TOKEN")) ShowMsgDialog("Invalid token!!!");
                    else if (j.getString("msg").equals("TOKEN_SINGLE_LOGIN")) ShowMsgDialog("Someone is using your account!!!");
                    else if (j.getString("msg").equals("USER_NOT_FOUND")) ShowMsgDialog("No this user!!!");
                    else if (j.getString("msg").equals("ORDER_NOT_FOUND")) ShowMsgDialog("No this order!!!");
                    else if (!j.getString("msg").equals("PICKUP_NOT_FOUND")) {
                        if (j.getString("msg").equals("NO_FILE_UPLOADED")) ShowMsgDialog("No file upload!!!");
                        else if (j.getString("msg").equals("INVALID_FILE_FORMAT")) ShowMsgDialog("Wrong file format!!!");
                        else ShowMsgDialog("Password or ID wrong!!!");
                    }
                    Toast.makeText(getActivity(),"Error2" , Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the UI thread before doInBackground. It creates pd, which onPostExecute
         * dismisses, so the two must stay paired.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(getActivity(), "Courier", "Loading...");

        }
    }


}
