/*
 * Shows one finished driver job as a read-only checklist: sender details, packing counts, remarks,
 * fees, payment method, form and deposit codes, and gifts. The order comes from
 * DriverjobList.choseorder. onCreateView looks up the views, fills them from the order and wires
 * the section toggles. onResume then reapplies the saved section state, the computed amount and
 * any values held in the public static fields. Those static fields are shared by every instance
 * and outlive the fragment until onDestroy resets them.
 */
package net.zallalia.afterdone;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.zallalia.javaclass.OrderClass;
import net.zallalia.tslapp.DriverjobList;
import net.zallalia.tslapp.MainActivity;
import net.zallalia.tslapp.R;

public class Driverjobchecklistboxafterdone extends Fragment {

    ImageButton back;
    public static int paymethod = 0; // 1: cash, 2: qr code, 3: bank deposit

    TextView number;
    ScrollView sview;
    LinearLayout senderinfo;
    LinearLayout receinfo;
    LinearLayout stocklist;
    LinearLayout shippingdetail;
    LinearLayout payment;
    TextView collectionday;
    TextView collecttime;
    TextView feedback;
    TextView waterplan;

    ImageButton cancel;
    ImageButton enter;
    ImageButton pickdate;
    ImageButton shipingedit;
    ImageButton submit;
    ListView listViewItems;
    Spinner spinner;

    ImageView photook;

    /**
     * These are static, so values set on them persist between fragment instances. onResume shows
     * qrstring and qrstring2 in place of the order's codes when they are non-null. It shows
     * photook only when photo and idcard are both non-null. onDestroy clears all of them.
     */
    public static String qrstring = null;
    public static String qrstring2 = null;
    public static String packing = null;
    public static String inventory = null;
    public static String photo = null;
    public static String idcard = null;

    View view;
    TextView hide1;

    ImageView hideline1;
    ImageView hideline2;
    ImageView hideline3;
    ImageView hideline4;

    TextView hide2;
    TextView hide3;
    TextView hide4;
    TextView doitnow;

    /**
     * In this class these flags are only ever reset to false, in onDestroy.
     */
    public static boolean ischeck1 = false;
    public static boolean ischeck2 = false;
    public static boolean ischeck3 = false;
    public static boolean ischeck4 = false;

    /**
     * Static copy of the chosen order. It is read in onCreateView and by caltotal.
     */
    public static OrderClass o = null;

    TextView senaddress;
    TextView id;
    TextView phone;
    TextView sender;
    TextView remarks;

    TextView packingItem1;
    TextView packingItem2;
    TextView packingItem3;
    TextView packingItem4;
    TextView packingItem5;
    TextView packingItem6;
    TextView packingItem7;
    TextView packingItem8;
    TextView packingItem9;

    TextView boxsize;
    TextView area;
    TextView weight;
    TextView storage;
    TextView total;
    TextView qrString;
    TextView qrString2;

    TextView method;
    TextView discount;
    TextView parkingfee;
    TextView otherFee;
    TextView gift;
    TextView gift2;


    /**
     * true means the section is collapsed. The flags are static so the choice outlives the view;
     * onResume applies ishide1 and ishide2 back to their sections.
     */
    public static boolean ishide1 = true;
    public static boolean ishide2 = true;
    public static boolean ishide3 = true;
    public static boolean ishide4 = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_driverjobchecklistboxafterdone, container, false);

        // Kept so onResume can look up cashorseven, which is not held in a field.
        view = v;

        // choseorder must already be set; if it is null, getOrder_no on the next lines throws.
        o = DriverjobList.choseorder;

        number = (TextView) v.findViewById(R.id.number);
        number.setText(o.getOrder_no());

        back = (ImageButton) v.findViewById(R.id.back);
        waterplan = (TextView) v.findViewById(R.id.waterplan);

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();

            }
        });

        // The button is hidden and made unclickable right after its listener is attached, so the
        // pop-back-stack listener does not fire while it stays this way.
        back.setVisibility(View.INVISIBLE);
        back.setClickable(false);

        sview = (ScrollView) v.findViewById(R.id.s);
        senderinfo = (LinearLayout) v.findViewById(R.id.senderinfo);
        receinfo = (LinearLayout) v.findViewById(R.id.receinfo);
        stocklist = (LinearLayout) v.findViewById(R.id.stocklist);
        shippingdetail = (LinearLayout) v.findViewById(R.id.shippingdetail);
        payment = (LinearLayout) v.findViewById(R.id.payment);
        collectionday = (TextView) v.findViewById(R.id.collectionday);
        collecttime = (TextView) v.findViewById(R.id.collecttime);
        feedback = (TextView) v.findViewById(R.id.feedback);

        // Both formatters use the device's default locale and time zone.
        SimpleDateFormat sdFormat2 = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdFormat3 = new SimpleDateFormat("HH:mm");
        // collect_date is stored in seconds; the collection window is two hours
        Date time2 = new Date(Long.valueOf(o.getCollect_date()) * 1000);
        collectionday.setText(sdFormat2.format(time2));
        // The end hour is the start hour plus two on a 24-hour clock, with the minutes fixed at ":00". For example,
        // 14:30 shows "14:30-16:00".
        collecttime.setText(sdFormat3.format(time2) + "-" + (time2.getHours() + 2) % 24 + ":00");

        // Only need_feedback "1" shows the yes text; any other value shows the no text.
        if (o.getNeed_feedback().equals("1")) {
            feedback.setText("是");
        } else {
            feedback.setText("否");
        }

        hideline1 = (ImageView) v.findViewById(R.id.hideline1);

        hideline2 = (ImageView) v.findViewById(R.id.hideline2);

        hideline3 = (ImageView) v.findViewById(R.id.hideline3);

        hideline4 = (ImageView) v.findViewById(R.id.hideline4);


        hide1 = (TextView) v.findViewById(R.id.hide1);

        // Each toggle tests the section's current visibility rather than the flag. It flips the
        // section, swaps the arrow between line3 (collapsed) and line2 (expanded), sets the "show
        // more" or "show less" text, and records the result in the static flag for onResume.
        hide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (senderinfo.getVisibility() == View.VISIBLE) {


                    senderinfo.setVisibility(View.GONE);
                    hideline1.setImageResource(R.drawable.line3);
                    hide1.setText("顯示更多");
                    ishide1 = true;
                } else {

                    hideline1.setImageResource(R.drawable.line2);
                    senderinfo.setVisibility(View.VISIBLE);
                    hide1.setText("顯示更少");
                    ishide1 = false;
                }
                Log.d("ishide1", "boolean 1 : " + ishide1);

            }
        });

        // Same toggle as hide1, applied to the receiver section and ishide2.
        hide2 = (TextView) v.findViewById(R.id.hide2);

        hide2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (receinfo.getVisibility() == View.VISIBLE) {


                    receinfo.setVisibility(View.GONE);
                    hideline2.setImageResource(R.drawable.line3);
                    hide2.setText("顯示更多");
                    ishide2 = true;
                } else {

                    hideline2.setImageResource(R.drawable.line2);
                    receinfo.setVisibility(View.VISIBLE);
                    hide2.setText("顯示更少");
                    ishide2 = false;
                }
                Log.d("ishide2", "boolean 2 : " + ishide2);


            }
        });

        // Same toggle for the shipping detail section and ishide4. onResume does not restore this
        // section.
        hide4 = (TextView) v.findViewById(R.id.hide4);

        hide4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (shippingdetail.getVisibility() == View.VISIBLE) {


                    shippingdetail.setVisibility(View.GONE);
                    hideline4.setImageResource(R.drawable.line3);
                    hide4.setText("顯示更多");
                    ishide4 = true;
                } else {

                    hideline4.setImageResource(R.drawable.line2);
                    shippingdetail.setVisibility(View.VISIBLE);
                    hide4.setText("顯示更少");
                    ishide4 = false;
                }
                Log.d("ishide4", "boolean 4 : " + ishide4);


            }
        });

        doitnow = (TextView) v.findViewById(R.id.doitnow);


        boxsize = (TextView) v.findViewById(R.id.boxsize);
        area = (TextView) v.findViewById(R.id.area);
        weight = (TextView) v.findViewById(R.id.weight);
        storage = (TextView) v.findViewById(R.id.storage);
        total = (TextView) v.findViewById(R.id.total);
        qrString = (TextView) v.findViewById(R.id.qrString);
        qrString2 = (TextView) v.findViewById(R.id.qrString2);

        sender = (TextView) v.findViewById(R.id.sender);
        senaddress = (TextView) v.findViewById(R.id.senaddress);
        id = (TextView) v.findViewById(R.id.id);
        phone = (TextView) v.findViewById(R.id.phone);

        // getSenderClass must be non-null, and each getter's result is written straight into the
        // text.
        sender.setText("寄貨人 - " + o.getSenderClass().getName());
        senaddress.setText("香港地址:" + o.getSenderClass().getAddress());
        id.setText("香港身分證／証件編號：" + o.getSenderClass().getHkid());
        phone.setText("電話:" + o.getSenderClass().getPhone());

        packingItem1 = (TextView) v.findViewById(R.id.a);
        packingItem2 = (TextView) v.findViewById(R.id.b);
        packingItem3 = (TextView) v.findViewById(R.id.c);
        packingItem4 = (TextView) v.findViewById(R.id.d);
        packingItem5 = (TextView) v.findViewById(R.id.e);
        packingItem6 = (TextView) v.findViewById(R.id.f);
        packingItem7 = (TextView) v.findViewById(R.id.g);
        packingItem8 = (TextView) v.findViewById(R.id.h);
        packingItem9 = (TextView) v.findViewById(R.id.i);

        remarks = (TextView) v.findViewById(R.id.remarks);

        remarks.setText(o.getRemark());

        // packing is stored as a bracketed, comma-separated list
        String[] each = o.getPacking().replace("[", "").replace("]", "").split(",");

        // The split needs at least nine entries, or the index throws
        // ArrayIndexOutOfBoundsException; entries past the ninth are not shown. For
        // "[1,0,2,0,0,0,0,0,3]" the fields a to i get 1, 0, 2, 0, 0, 0, 0, 0, 3. Spaces after
        // commas are kept in the text.
        packingItem1.setText(each[0]);
        packingItem2.setText(each[1]);
        packingItem3.setText(each[2]);
        packingItem4.setText(each[3]);
        packingItem5.setText(each[4]);
        packingItem6.setText(each[5]);
        packingItem7.setText(each[6]);
        packingItem8.setText(each[7]);
        packingItem9.setText(each[8]);

        photook = (ImageView) v.findViewById(R.id.photook);


        boxsize = (TextView) v.findViewById(R.id.boxsize);
        area = (TextView) v.findViewById(R.id.area);
        weight = (TextView) v.findViewById(R.id.weight);
        storage = (TextView) v.findViewById(R.id.storage);
        total = (TextView) v.findViewById(R.id.total);
        // These lookups replace the ones above: qrString and qrString2 now point at the views with
        // ids qrstring and qrstring2. The codes below and in onResume are written to these views.
        qrString = (TextView) v.findViewById(R.id.qrstring);
        qrString2 = (TextView) v.findViewById(R.id.qrstring2);

        method = (TextView) v.findViewById(R.id.method);

        discount = (TextView) v.findViewById(R.id.discount);
        parkingfee = (TextView) v.findViewById(R.id.parkingfee);
        otherFee = (TextView) v.findViewById(R.id.otherfee);
        gift = (TextView) v.findViewById(R.id.gift);
        gift2 = (TextView) v.findViewById(R.id.gift2);

        // This maps the order's stored method "0", "1" or "2" to a label; other values leave the
        // text unchanged. The static paymethod used in onResume counts from 1 instead.
        if (o.getPay_method().equals("0")) {
            method.setText("現在支付現金");
        } else if (o.getPay_method().equals("1")) {
            method.setText("qr code");
        } else if (o.getPay_method().equals("2")) {
            method.setText("銀行入數");
        }

        Log.d("getDeposit_code",o.getDeposit_code());

        // A code that is the literal text "null" or is empty counts as absent and leaves the
        // view's existing text. onResume can still replace it through qrstring or qrstring2.
        if (!o.getDeposit_code().equals("null") && !o.getDeposit_code().equals("")) {
            qrString2.setText(o.getDeposit_code());
        }
        Log.d("getPreprint_form_code",o.getPreprint_form_code());

        if (!o.getPreprint_form_code().equals("null") && !o.getPreprint_form_code().equals("")) {
            qrString.setText(o.getPreprint_form_code());
        }


        // The fee strings are shown exactly as stored; only caltotal parses them.
        discount.setText(o.getLess_promo());

        parkingfee.setText(o.getParking_fee());

        otherFee.setText(o.getOther_charge());

        // Every gift in MainActivity.gift is checked against both gift ids, so a later match
        // overwrites an earlier one. With no match the gift text keeps its layout value. One entry
        // can fill both lines when the two ids are equal.
        for (int i = 0; i < MainActivity.gift.size(); i++) {
            if (MainActivity.gift.get(i).id.equals(o.getGift_id())) {
                gift.setText(MainActivity.gift.get(i).name + " x" + o.getGift_qty());
            }
            if (MainActivity.gift.get(i).id.equals(o.getGift2_id())) {
                gift2.setText(MainActivity.gift.get(i).name + " x" + o.getGift2_qty());
            }
        }

        // The Handler is bound to the calling thread's looper, here the UI thread. The scroll back
        // to the top runs 200 ms after this method has returned the view.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            public void run() {
                sview.scrollTo(0, 0);

            }
        }, 200L);


        return v;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The sender and receiver sections are restored from the static flags each time the
        // fragment resumes, whatever their state was before.
        if (ishide1) {

            senderinfo.setVisibility(View.GONE);
            hideline1.setImageResource(R.drawable.line3);
            hide1.setText("顯示更多");

        } else {
            hideline1.setImageResource(R.drawable.line2);
            senderinfo.setVisibility(View.VISIBLE);
            hide1.setText("顯示更少");

        }

        if (ishide2) {

            receinfo.setVisibility(View.GONE);
            hideline2.setImageResource(R.drawable.line3);
            hide2.setText("顯示更多");

        } else {
            hideline2.setImageResource(R.drawable.line2);
            receinfo.setVisibility(View.VISIBLE);
            hide2.setText("顯示更少");

        }


        // The amount is the caltotal result turned into text, for example "20.0". The payment
        // section is made visible on every resume.
        payment.setVisibility(View.VISIBLE);

        TextView money = (TextView) payment.findViewById(R.id.amount2);
        money.setText("" + caltotal());

        // paymethod 1, 2 and 3 set the matching label in red. 0, the value after onDestroy, leaves
        // the text untouched.
        if (paymethod == 1) {
            TextView cashorseven = (TextView) view.findViewById(R.id.cashorseven);
            cashorseven.setText("現在支付現金");
            cashorseven.setTextColor(Color.parseColor("#EB0000"));
        } else if (paymethod == 2) {
            TextView cashorseven = (TextView) view.findViewById(R.id.cashorseven);
            cashorseven.setText("qr code");
            cashorseven.setTextColor(Color.parseColor("#EB0000"));
        } else if (paymethod == 3) {
            TextView cashorseven = (TextView) view.findViewById(R.id.cashorseven);
            cashorseven.setText("銀行入數");
            cashorseven.setTextColor(Color.parseColor("#EB0000"));
        }


        // Both images must be set before the check mark shows; one alone is not enough.
        if (photo != null && idcard != null) {
            photook.setVisibility(View.VISIBLE);
        }

        if (qrstring != null) {
            qrString.setText(qrstring);
        }

        if (qrstring2 != null) {
            qrString2.setText(qrstring2);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("onDestroy", "onDestroy is here: ");

        // After this reset, ishide1 to ishide3 are false and ishide4 is true. A later instance
        // therefore opens with the sender and receiver sections expanded.
        ischeck1 = false;
        ischeck2 = false;
        ischeck3 = false;
        ischeck4 = false;
        ishide1 = false;
        ishide2 = false;
        ishide3 = false;
        ishide4 = true;

        paymethod = 0;
        packing = null;
        inventory = null;
        qrstring = null;
        qrstring2 = null;
        photo = null;
        idcard = null;

    }


    // Amount to collect: fees minus promotion; unparsable values are skipped
    public float caltotal() {
        // Each term is parsed in its own try, so one bad value skips only that term. With
        // less_promo "10", parking_fee "30" and other_charge "abc", the total goes 0 → -10 → 20,
        // the third parse fails, and 20.0 is returned. If o is null, all three throws are caught
        // and 0.0 is returned.
        float total = 0.0f;

        try {
            total = total - Float.valueOf(o.getLess_promo());
        } catch (Exception e) {

        }

        try {
            total = total + Float.valueOf(o.getParking_fee());
        } catch (Exception e) {

        }

        try {
            total = total + Float.valueOf(o.getOther_charge());
        } catch (Exception e) {

        }


        return total;
    }

    int totalamount = 0;
    String giftid = null;

    /**
     * Builds a "Warning" dialog whose OK button closes it without any further action. It needs the
     * fragment to be attached, since getActivity supplies the context.
     */
    private void ShowMsgDialog(String Msg) {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
                getActivity());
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
