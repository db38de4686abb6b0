/*
 * Shows a read-only summary of the order picked in DriverjobList: sender, receiver, region names,
 * collection time, item counts, charges and gifts, with four sections the user can fold.
 * onCreateView fills every fixed value from the order and parses its packing JSON into the static
 * info. onResume then re-applies the fold state, the shipping details and any QR codes, payment
 * choice or photo flags held in static fields, so these survive when the view is rebuilt.
 * onDestroy resets that static state for the next instance. caltotal adds the shipping total and
 * the order's fees for the amount shown under payment.
 */
package net.zallalia.afterdone;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.zallalia.javaclass.OrderClass;
import net.zallalia.javaclass.shippingClass;
import net.zallalia.tslapp.DriverjobList;
import net.zallalia.tslapp.MainActivity;
import net.zallalia.tslapp.R;
import net.zallalia.tslapp.Shipping;

import org.json.JSONArray;
import org.json.JSONException;

public class Driverjobchecklistafterdone extends Fragment {
    /**
     * Shipping details built from the order's packing JSON in onCreateView; while non-null,
     * onResume shows the shipping section and payment amount, and the shipping row will not open
     * the Shipping screen.
     */
    public static shippingClass info = null;
    /**
     * Payment choice read by onResume: 1, 2 and 3 give the same labels that pay_method "0", "1"
     * and "2" give in onCreateView.
     */
    public static int paymethod = 0;
    /**
     * When non-null, onResume puts this into the first QR text view, over the preprint form code
     * set in onCreateView; qrstring2 does the same for the deposit code view.
     */
    public static String qrstring = null;
    public static String packing = null;
    public static String inventory = null;
    public static String photo = null;
    public static String idcard = null;
    public static OrderClass o = null;
    /**
     * Fold state of the four sections, true meaning collapsed; onResume applies them, so a
     * section's state lasts while the fragment is replaced and restored from the back stack.
     */
    public static boolean ishide1 = true;
    public static boolean ishide2 = true;
    public static boolean ishide3 = true;
    public static boolean ishide4 = true;
    public static String qrstring2 = null;
    TextView afterb;

    TextView qrString;
    TextView qrString2;
    TextView number;
    ListView listViewItems;
    TextView mobile;
    TextView weight;
    TextView sender;
    TextView recphone;

    TextView senaddress;
    TextView phone;
    TextView boxsize;
    TextView storage;
    TextView total;
    ImageButton pickdate;
    TextView cloth;
    TextView pants;
    TextView bags;
    TextView kitchen;
    TextView shoes;
    TextView book;
    TextView area;
    TextView afterc;
    TextView afterd;
    TextView toys;
    TextView towels;
    TextView stationaries;
    TextView photograph;
    TextView cosmetic;
    TextView tv;
    TextView others;
    TextView others_detal;
    TextView remarks;
    ImageView photook;
    LinearLayout payment;
    LinearLayout qrcode2;
    TextView id;
    ImageButton shipingedit;
    ImageButton enter;

    TextView method;
    TextView discount;
    TextView parkingfee;
    TextView otherFee;
    TextView gift;
    TextView gift2;

    LinearLayout stocklist;

    LinearLayout shipping;
    TextView receiver;
    ImageButton submit;
    int totalamount = 0;
    TextView village;
    TextView village2;

    TextView recearea;
    String giftid = null;
    String giftid2 = null;
    ImageView hideline1;
    ImageView hideline2;
    ImageView hideline3;
    ImageView hideline4;
    ImageButton cancel;
    TextView hide1;
    TextView hide2;
    TextView hide3;
    TextView hide4;
    TextView road;
    TextView street;
    TextView rt;
    TextView rw;
    TextView waterplan;
    ImageButton back;
    TextView collectionday;
    TextView collecttime;
    TextView feedback;
    LinearLayout senderinfo;
    LinearLayout receinfo;
    LinearLayout shippingdetail;
    LinearLayout usersign;
    LinearLayout idcardphotoupload;
    LinearLayout paymentmethod;
    LinearLayout qrcode;

    TextView   island;
    TextView   province;
    TextView   regency;
    TextView   newaddress;
    ScrollView sview;

    View       view;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_driverjobchecklistafterdone, container, false);
        view=v;
        // The chosen order must already be set in DriverjobList; every later lookup reads it
        // through this static field.
        o = DriverjobList.choseorder;

        number = (TextView) v.findViewById(R.id.number);
        number.setText(o.getOrder_no());


        back = (ImageButton) v.findViewById(R.id.back);
        waterplan = (TextView) v.findViewById(R.id.waterplan);
        newaddress = (TextView) v.findViewById(R.id.newaddress);

        // The manually typed address is shown with a fixed prefix even when the order has none.
        newaddress.setText("手動輸入:"+o.getNewaddressString());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();
            }
        });
        // The back button stays hidden and unclickable, so its pop-back-stack listener only runs
        // if something makes it visible again.
        back.setVisibility(View.INVISIBLE);
        back.setClickable(false);
        usersign = (LinearLayout) v.findViewById(R.id.usersign);

        sview = (ScrollView) v.findViewById(R.id.s);

        senderinfo = (LinearLayout) v.findViewById(R.id.senderinfo);
        receinfo = (LinearLayout) v.findViewById(R.id.receinfo);
        stocklist = (LinearLayout) v.findViewById(R.id.stocklist);
        shippingdetail = (LinearLayout) v.findViewById(R.id.shippingdetail);
        payment = (LinearLayout) v.findViewById(R.id.payment);

        method = (TextView) v.findViewById(R.id.method);
        discount = (TextView) v.findViewById(R.id.discount);
        parkingfee = (TextView) v.findViewById(R.id.parkingfee);
        otherFee = (TextView) v.findViewById(R.id.otherfee);

        gift = (TextView) v.findViewById(R.id.gift);
        gift2 = (TextView) v.findViewById(R.id.gift2);
        afterb = (TextView) v.findViewById(R.id.afterb);
        afterc = (TextView) v.findViewById(R.id.afterc);
        afterd = (TextView) v.findViewById(R.id.afterd);
        island = (TextView) v.findViewById(R.id.d);
        province = (TextView) v.findViewById(R.id.c);
        regency = (TextView) v.findViewById(R.id.b);

        // Each region list is scanned for the first entry whose id equals the order's id, and the
        // loop stops there; if no id matches, both text views keep their layout text.
        for (int i = 0; i < MainActivity.PULAU.size(); i++) {
            if (MainActivity.PULAU.get(i).getId().equals(o.getIsland())) {
                afterd.setText("省:" + MainActivity.PULAU.get(i).getName());
                island.setText(MainActivity.PULAU.get(i).getName());
                break;
            }
        }
        for (int i = 0; i < MainActivity.PROPINSI.size(); i++) {
            if (MainActivity.PROPINSI.get(i).getId().equals(o.getProvince())) {
                afterc.setText("區:" + MainActivity.PROPINSI.get(i).getName());
                province.setText(MainActivity.PROPINSI.get(i).getName());
                break;
            }
        }
        for (int i = 0; i < MainActivity.KABUPATEN.size(); i++) {
            if (MainActivity.KABUPATEN.get(i).getId().equals(o.getCounty())) {
                afterb.setText("縣:" + MainActivity.KABUPATEN.get(i).getName());
                regency.setText(MainActivity.KABUPATEN.get(i).getName());
                break;
            }
        }

        collectionday = (TextView) v.findViewById(R.id.collectionday);
        collecttime = (TextView) v.findViewById(R.id.collecttime);
        feedback = (TextView) v.findViewById(R.id.feedback);
        SimpleDateFormat sdFormat2 = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdFormat3 = new SimpleDateFormat("HH:mm");
        // collect date is stored in seconds
        Date time2 = new Date(Long.valueOf(o.getCollect_date()) * 1000);
        collectionday.setText(sdFormat2.format(time2));
        // The slot end is the start hour plus two, wrapped at 24, always at minute 00; for a start
        // of 22:30 this shows "22:30-0:00".
        collecttime.setText(sdFormat3.format(time2) + "-" + (time2.getHours() + 2) % 24 + ":" + "00");
        Log.d("collecttime", time2.getHours() + "");
        // Only the exact string "1" shows yes; any other value shows no.
        if (o.getNeed_feedback().equals("1")) {
            feedback.setText("是");
        } else {
            feedback.setText("否");
        }


        hideline1 = (ImageView) v.findViewById(R.id.hideline1);
        hideline2 = (ImageView) v.findViewById(R.id.hideline2);
        hideline3 = (ImageView) v.findViewById(R.id.hideline3);
        hideline4 = (ImageView) v.findViewById(R.id.hideline4);

        shipping = (LinearLayout) v.findViewById(R.id.shipping);
        // Replacing the fragment with a back-stack entry destroys only this fragment's view, not
        // the fragment, so onDestroy does not run and the static fields keep their values when the
        // view is rebuilt.
        shipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Shipping screen opens only while info is still null, for example when
                // parsing the packing JSON in onCreateView threw.
                if (info == null){
                Fragment newFragment = new Shipping();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
                }
            }
        });

        hide1 = (TextView) v.findViewById(R.id.hide1);
        // Each of the four fold handlers switches its section between GONE and VISIBLE, swaps the
        // arrow image and link text, and records the new state in its static flag so onResume can
        // restore it.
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
                Log.d("ishide1", "boolean 1 : "+ishide1);

            }
        });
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
                Log.d("ishide2", "boolean 2 : "+ishide2);
            }
        });
        hide3 = (TextView) v.findViewById(R.id.hide3);
        hide3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stocklist.getVisibility() == View.VISIBLE) {
                    stocklist.setVisibility(View.GONE);
                    hideline3.setImageResource(R.drawable.line3);
                    hide3.setText("顯示更多");
                    ishide3 = true;
                } else {
                    hideline3.setImageResource(R.drawable.line2);
                    stocklist.setVisibility(View.VISIBLE);
                    hide3.setText("顯示更少");
                    ishide3 = false;
                }
                Log.d("ishide3", "boolean 3 : "+ishide3);
            }
        });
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
                Log.d("ishide4", "boolean 4 : "+ishide4);
            }
        });

        boxsize = (TextView) v.findViewById(R.id.boxsize);
        area = (TextView) v.findViewById(R.id.area);
        weight = (TextView) v.findViewById(R.id.weight);
        storage = (TextView) v.findViewById(R.id.storage);
        total = (TextView) v.findViewById(R.id.total);
        qrString = (TextView) v.findViewById(R.id.qrstring);
        qrString2 = (TextView) v.findViewById(R.id.qrstring2);


        // A pay method other than "0", "1" or "2" leaves the layout's text unchanged.
        if (o.getPay_method().equals("0")) {
            method.setText("現在支付現金");
        } else if (o.getPay_method().equals("1")) {
            method.setText("qr code");
        } else if (o.getPay_method().equals("2")) {
            method.setText("銀行入數");
        }

        Log.d("getDeposit_code",o.getDeposit_code());
        // The server may send the literal text "null", so both that and an empty string are
        // treated as having no code.
        if (!o.getDeposit_code().equals("null") && !o.getDeposit_code().equals("")) {
            qrString2.setText(o.getDeposit_code());
        }
        Log.d("getPreprint_form_code",o.getPreprint_form_code());
        if (!o.getPreprint_form_code().equals("null") && !o.getPreprint_form_code().equals("")) {
            qrString.setText(o.getPreprint_form_code());
        }
        discount.setText(o.getLess_promo());
        parkingfee.setText(o.getParking_fee());
        otherFee.setText(o.getOther_charge());
        // The loop has no break and checks both gift ids on each entry, so if ids repeat, the last
        // matching entry sets each text view.
        for (int i = 0; i < MainActivity.gift.size(); i++) {
            if (MainActivity.gift.get(i).id.equals(o.getGift_id())) {
                gift.setText(MainActivity.gift.get(i).name + " x" + o.getGift_qty());
            }
            if (MainActivity.gift.get(i).id.equals(o.getGift2_id())) {
                gift2.setText(MainActivity.gift.get(i).name + " x" + o.getGift2_qty());
            }
        }


        sender = (TextView) v.findViewById(R.id.sender);
        senaddress = (TextView) v.findViewById(R.id.senaddress);
        id = (TextView) v.findViewById(R.id.id);
        phone = (TextView) v.findViewById(R.id.phone);

        sender.setText("寄貨人 - " + o.getSenderClass().getName());
        senaddress.setText("香港地址:" + o.getSenderClass().getAddress());
        id.setText("香港身分證／証件編號：" + o.getSenderClass().getHkid());
        phone.setText("電話:" + o.getSenderClass().getPhone());


        receiver = (TextView) v.findViewById(R.id.receiver);
        recphone = (TextView) v.findViewById(R.id.recphone);
        recearea = (TextView) v.findViewById(R.id.recearea);
        road = (TextView) v.findViewById(R.id.road);
        street = (TextView) v.findViewById(R.id.street);
        rt = (TextView) v.findViewById(R.id.rt);
        rw = (TextView) v.findViewById(R.id.rw);
        village2 = (TextView) v.findViewById(R.id.village2);
        village = (TextView) v.findViewById(R.id.village);

        receiver.setText("收貨人  - " + o.getReceClass().getName());

        recphone.setText(o.getReceClass().getPhone());
        recearea.setText(o.getReceClass().getArea());
        road.setText(o.getReceClass().getRoad());
        street.setText(o.getReceClass().getStreet());
        rt.setText(o.getReceClass().getRt());
        rw.setText(o.getReceClass().getRw());
        village.setText(o.getReceClass().getVillage());
        village2.setText(o.getReceClass().getA());

        // Waterproof and inventory become true only when the order holds "0"; the local inventory
        // boolean hides the static String field of the same name inside this method.
        boolean wproof = false;
        if (o.getWaterproof().equals("0")){
            wproof = true;
        }
        boolean inventory = false;
        if (o.getInventory().equals("0")){
            inventory = true;
        }

        try {
            JSONArray packingArray = new JSONArray(o.getPacking());
            // The packing array must have at least nine entries, or get throws a JSONException;
            // that, or a shipping or additional charge that is not a number, is caught and leaves
            // info unchanged.
            info = new shippingClass(packingArray.get(0).toString(),packingArray.get(1).toString(),packingArray.get(2).toString(),packingArray.get(3).toString(),packingArray.get(4).toString(),packingArray.get(5).toString(),packingArray.get(6).toString(),packingArray.get(7).toString(),packingArray.get(8).toString(),o.getWeight(),wproof,inventory,Float.valueOf(o.getShipping_charge()).floatValue(),Float.valueOf(o.getAdditional_charge()).floatValue());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cloth = (TextView) v.findViewById(R.id.cloth);
        pants = (TextView) v.findViewById(R.id.pants);
        bags = (TextView) v.findViewById(R.id.bags);
        kitchen = (TextView) v.findViewById(R.id.kitchen);
        shoes = (TextView) v.findViewById(R.id.shoes);
        book = (TextView) v.findViewById(R.id.book);
        toys = (TextView) v.findViewById(R.id.toys);
        towels = (TextView) v.findViewById(R.id.towels);
        stationaries = (TextView) v.findViewById(R.id.stationaries);
        photograph = (TextView) v.findViewById(R.id.photograph);
        cosmetic = (TextView) v.findViewById(R.id.cosmetic);
        tv = (TextView) v.findViewById(R.id.tv);
        mobile = (TextView) v.findViewById(R.id.mobile);
        others = (TextView) v.findViewById(R.id.others);
        others_detal = (TextView) v.findViewById(R.id.others_detal);


        remarks = (TextView) v.findViewById(R.id.remarks);
        remarks.setText(o.getRemark());


        // stock is a bracketed, comma-separated list of item counts
        String s = o.getStock();
        // Stock is stripped of brackets and split on commas, so "[3, 0, 1, ...]" gives "3", " 0",
        // " 1" with spaces kept; at least fourteen entries are needed for the indexes below.
        s = s.replace("[", "");
        s = s.replace("]", "");
        String[] each = s.split(",");

        cloth.setText("衣服/外套 :"+each[0]);
        pants.setText("牛仔褲/褲 :"+each[1]);
        bags.setText("袋 :"+each[2]);
        kitchen.setText("廚具用品 :"+each[3]);
        shoes.setText("鞋 :"+each[4]);
        book.setText("書籍/雜誌 :"+each[5]);
        toys.setText("娃娃/玩具 :"+each[6]);
        towels.setText("毯子/毛巾 :"+each[7]);
        stationaries.setText("文具 :"+each[8]);
        photograph.setText("照片/相簿:"+each[9]);
        cosmetic.setText("化妝品 :"+each[10]);
        tv.setText("電子產品 :"+each[11]);
        mobile.setText("手提電話 :"+each[12]);
        others.setText("其他 :"+each[13]);
        others_detal.setText("其他請註明  :"+o.getStock_other());

        photook = (ImageView) v.findViewById(R.id.photook);

        final Handler handler = new Handler();
        // The scroll reset is posted with a delay so it runs after the first layout and after
        // onResume has opened or closed the sections, leaving the screen at the top.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sview.scrollTo(0, 0);
            }
        }, 200);

        return v;
    }



    /**
     * Applies the static state to the freshly built views each time the fragment resumes,
     * including the return from the Shipping screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first three sections follow their flags directly; the fourth is handled after info
        // because info can force it open.
        if (ishide1 == true) {
            senderinfo.setVisibility(View.GONE);
            hideline1.setImageResource(R.drawable.line3);
            hide1.setText("顯示更多");
        } else {
            hideline1.setImageResource(R.drawable.line2);
            senderinfo.setVisibility(View.VISIBLE);
            hide1.setText("顯示更少");
        }
        if (ishide2 == true) {
            receinfo.setVisibility(View.GONE);
            hideline2.setImageResource(R.drawable.line3);
            hide2.setText("顯示更多");
        } else {
            hideline2.setImageResource(R.drawable.line2);
            receinfo.setVisibility(View.VISIBLE);
            hide2.setText("顯示更少");
        }
        if (ishide3 == true) {
            stocklist.setVisibility(View.GONE);
            hideline3.setImageResource(R.drawable.line3);
            hide3.setText("顯示更多");
        } else {
            hideline3.setImageResource(R.drawable.line2);
            stocklist.setVisibility(View.VISIBLE);
            hide3.setText("顯示更少");
        }


        // With shipping details present, the fourth section is forced open and its flag cleared,
        // so it stays expanded on later resumes.
        if (info != null) {
            Log.d("info","info is here: "+info.toString());
            ishide4 = false;
            shippingdetail.setVisibility(View.VISIBLE);
            boxsize.setText("紙箱尺寸 : " + info.boxString());
            weight.setText("重量：" + info.getWeight() + "KG");
            if (info.isShiporstore()) {
                storage.setText("船運／存倉：船運");
            }else{
                storage.setText("船運／存倉：保持存儲");
            }
            // The text shows the total followed by the ac and sc fields of info in brackets, so
            // the parts can be checked against the sum.
            total.setText("總額 ：$" + info.getTotal() + "(" + info.ac + "+" + info.sc + ")");
            payment.setVisibility(View.VISIBLE);
            String yesno = null;
            if (info.isSpecialpacking()){
                yesno = "是";
             }else{
               yesno = "否";
             }
            waterplan.setText("是否防水："+yesno);
            TextView money = (TextView) payment.findViewById(R.id.amount2);
            // The amount under payment includes promo, parking and other fees on top of the
            // shipping total.
            money.setText("$" + caltotal());
        }


        if (ishide4 == true) {
            shippingdetail.setVisibility(View.GONE);
            hideline4.setImageResource(R.drawable.line3);
            hide4.setText("顯示更多");
        } else {
            hideline4.setImageResource(R.drawable.line2);
            shippingdetail.setVisibility(View.VISIBLE);
            hide4.setText("顯示更少");
        }

        if(paymethod == 1){
            // The payment label is looked up from the view saved in onCreateView; any paymethod
            // other than 1, 2 or 3 leaves it as laid out.
            TextView cashorseven = (TextView) view.findViewById(R.id.cashorseven);
            cashorseven.setText("現在支付現金");
            cashorseven.setTextColor(Color.parseColor("#EB0000"));
        }else if (paymethod == 2 ){
            TextView cashorseven = (TextView) view.findViewById(R.id.cashorseven);
            cashorseven.setText("qr code");
            cashorseven.setTextColor(Color.parseColor("#EB0000"));
        }else if (paymethod == 3 ){
            TextView cashorseven = (TextView) view.findViewById(R.id.cashorseven);
            cashorseven.setText("銀行入數");
            cashorseven.setTextColor(Color.parseColor("#EB0000"));
        }
        // The confirmation icon appears only when both the photo and the ID card have been set.
        if (photo != null && idcard != null) {
            photook.setVisibility(View.VISIBLE);
        }


        if (qrstring != null) {
            qrString.setText(qrstring);
        }

        if (qrstring2 != null){
            qrString2.setText(qrstring2);
        }
    }

    /**
     * Clears the shared static state so the next instance does not show this order's shipping,
     * payment, QR or photo data.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy","onDestroy is here: ");
        info = null;
        // After a full destroy, the sender, receiver and stock sections start expanded and the
        // shipping section starts collapsed.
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

        if (info != null) {
            Log.d("info", "info is here: " + info.toString());
        }
    }


    /**
     * Builds the payable amount as shipping total minus promo plus parking fee plus other charge.
     * Each term has its own try, so a null info or a value that is not a number only drops that
     * term. For a total of 500, promo "50", parking "20" and other "", the result is 500 - 50 + 20
     * = 470.
     */
    public float caltotal() {
        float total = 0;
        try {
            total = total + info.getTotal();
        } catch (Exception e) {

        }

        try {
            total = total - Float.valueOf(o.getLess_promo());
        }catch (Exception e){

        }
        try {
            total = total + Float.valueOf(o.getParking_fee());
        }catch (Exception e){

        }
        try {
            total = total + Float.valueOf(o.getOther_charge());
        }catch (Exception e){

        }

        return total;
    }

    /**
     * Shows a modal dialog titled "Warning" with the given text and one OK button; its listener
     * does nothing, and the dialog closes when the button is pressed.
     */
    private void ShowMsgDialog(String Msg) {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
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

}
