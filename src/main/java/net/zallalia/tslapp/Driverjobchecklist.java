/*
 * Shows one selected pickup order to a driver as a checklist screen and, on submit, reports the
 * payment and shipping details to the server. onCreateView inflates the layout, fills the sender,
 * receiver, stock and collection fields from the order object, and wires each control to do one of
 * three things: toggle a section, toggle a check mark, or open another fragment with replace plus
 * addToBackStack. Those navigations rebuild this fragment's view, so state that must survive them
 * lives in public static fields, and onResume reapplies it to the fresh widgets. Submitting runs
 * jobdone, which sends a payment request and, only if that succeeds, a shipping request. onDestroy
 * clears the static state for the next order.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.zallalia.javaclass.OrderClass;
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

/**
 * Instance fields hold widget references that are looked up again on every onCreateView, while the
 * static fields below carry the checklist progress between visits to other screens.
 */
public class Driverjobchecklist extends Fragment {

    View view;
    /**
     * Shipping details for this order, where null means they have not been entered yet. While it
     * is null, the shipping row opens the entry screen, submit is refused, onResume leaves the
     * shipping summary untouched and caltotal uses 0 as the base total.
     */
    public static shippingClass info = null;
    /**
     * Chosen payment method. 0 means none, and onResume labels 1 as cash, 2 as QR code and 3 as
     * bank deposit. Submit requires a value above 0, and jobdone sends it shifted down by one.
     */
    public static int paymethod = 0;
    /**
     * Scanned code shown under the first QR row. When set, jobdone sends it URL-encoded as
     * preprint_form_code; qrstring2 plays the same role for deposit_code. When either is null, its
     * parameter is sent empty.
     */
    public static String qrstring = null;
    /**
     * packing, photo and idcard must all be non-null before submit is accepted. photo and idcard
     * go to the payment request as media ids, and packing goes to the shipping request.
     */
    public static String packing = null;
    public static String inventory = null;
    public static String photo = null;
    public static String idcard = null;
    public static OrderClass o = null;

    /**
     * Section collapse flags, where true means collapsed. The hide labels flip them, and onResume
     * reapplies them because the rebuilt view starts from the layout's defaults.
     */
    public static boolean ishide1 = true;
    public static boolean ishide2 = true;
    public static boolean ishide3 = true;
    public static boolean ishide4 = true;

    /**
     * Check-mark states for the four confirmation buttons. Submit only proceeds when all four are
     * true, and onDestroy resets them to false.
     */
    public static boolean ischeck1 = false;
    public static boolean ischeck2 = false;
    public static boolean ischeck3 = false;
    public static boolean ischeck4 = false;

    public static String qrstring2 = null;

    ListView listViewItems;
    Spinner spinner;
    Spinner spinner1;
    EditText giftnumber,giftnumber2;

    TextView number, waterplan, sender, senaddress, id, phone, receiver, recphone, recearea, road, street, rt, rw, village, regency, province, island, village2, cloth, pants, bags, kitchen, shoes,
            book, toys, towels, stationaries, photograph, cosmetic, tv, mobile, others, remarks, others_detal, hide1, hide2, hide3, hide4, collectionday, collecttime, feedback;

    ImageButton shipingedit;

    TextView storage;
    int totalamount = 0;
    LinearLayout qrcode;
    LinearLayout qrcode2;
    TextView qrString;
    TextView qrString2;
    LinearLayout stocklist, senderinfo;
    TextView area, weight;
    LinearLayout shipping, payment;
    LinearLayout usersign;
    LinearLayout shippingdetail, receinfo;
    LinearLayout paymentmethod;

    TextView doitnow, total, boxsize;

    EditText discount;

    EditText parkingfee;
    EditText otherfee;
    EditText edittextaddress;

    ImageView photook;

    ImageButton back;
    ImageButton addressedit;
    ImageButton enter;
    ImageButton check1, check2, check3, check4;
    ImageButton submit, cancel;
    LinearLayout idcardphotoupload;

    ImageButton pickdate;

    public static boolean edittheaddress = false;

    ScrollView sview;

    /**
     * Mirror of the new-address field, kept static so the typed text survives leaving and
     * rebuilding the view. An empty string means no new address was typed, and jobdone then omits
     * the parameter.
     */
    public static String newaddressString = "";

    TextView newaddress;

    TextView afterb, afterc, afterd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_driverjobchecklist, container, false);
        view = v;
        // The order comes from DriverjobList.choseorder and must be non-null here, since every
        // field filled below reads from it without a check. It is kept in the static o, which
        // jobdone reads for the order id.
        o = DriverjobList.choseorder;

        number = (TextView) v.findViewById(R.id.number);
        number.setText(o.getOrder_no());

        back = (ImageButton) v.findViewById(R.id.back);
        waterplan = (TextView) v.findViewById(R.id.waterplan);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();
            }
        });

        // The top back button is hidden and disabled, which leaves cancel as the on-screen way out
        // of this screen.
        back.setVisibility(View.INVISIBLE);
        back.setClickable(false);

        usersign = (LinearLayout) v.findViewById(R.id.usersign);
        sview = (ScrollView) v.findViewById(R.id.s);

        senderinfo = (LinearLayout) v.findViewById(R.id.senderinfo);
        receinfo = (LinearLayout) v.findViewById(R.id.receinfo);
        stocklist = (LinearLayout) v.findViewById(R.id.stocklist);
        shippingdetail = (LinearLayout) v.findViewById(R.id.shippingdetail);
        payment = (LinearLayout) v.findViewById(R.id.payment);

        newaddress = (TextView) v.findViewById(R.id.newaddress);
        edittextaddress = (EditText) v.findViewById(R.id.edittextaddress);
        edittextaddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole field into newaddressString on every change. This includes the
                // change made when onResume restores the text, so the static always matches what
                // is shown.
                newaddressString = edittextaddress.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        afterb = (TextView)v.findViewById(R.id.afterb);
        afterc = (TextView)v.findViewById(R.id.afterc);
        afterd = (TextView)v.findViewById(R.id.afterd);

        collectionday = (TextView) v.findViewById(R.id.collectionday);
        collecttime = (TextView) v.findViewById(R.id.collecttime);
        feedback = (TextView) v.findViewById(R.id.feedback);

        SimpleDateFormat sdFormat2 = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdFormat3 = new SimpleDateFormat("HH:mm");
        // collect_date is read as seconds since the epoch and multiplied by 1000 for milliseconds.
        // Both formatters use the device's default time zone.
        Date time2 = new Date(Long.valueOf(o.getCollect_date()) * 1000);
        collectionday.setText(sdFormat2.format(time2));
        // Shows a window from the collection time to two hours later, rounded down to the hour.
        // For example, a collection at 09:30 displays as 09:30-11:00.
        collecttime.setText(sdFormat3.format(time2) + "-" + (time2.getHours() + 2) + ":00");
        // need_feedback is compared as a string. Only "1" shows the yes label; any other value,
        // including "0", shows no.
        if (o.getNeed_feedback().equals("1"))
            feedback.setText("是");
        else
            feedback.setText("否");

        hideline1 = (ImageView) v.findViewById(R.id.hideline1);
        hideline2 = (ImageView) v.findViewById(R.id.hideline2);
        hideline3 = (ImageView) v.findViewById(R.id.hideline3);
        hideline4 = (ImageView) v.findViewById(R.id.hideline4);

        shipingedit = (ImageButton) v.findViewById(R.id.shipingedit);
        // Unlike the shipping row below, this edit button opens the shipping entry screen even
        // when details already exist, so it is the way to change them.
        shipingedit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment newFragment = new Shipping2();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        qrcode = (LinearLayout) v.findViewById(R.id.qrcode);
        qrcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the scanner replaces this fragment and puts it on the back stack.
                // Returning rebuilds the view, and onResume then shows any scanned code.
                Fragment newFragment = new Qrcodescan();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();

            }
        });
        qrcode2 = (LinearLayout) v.findViewById(R.id.qrcode2);
        qrcode2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment newFragment = new Qrcodescan2();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();

            }
        });
        shipping = (LinearLayout) v.findViewById(R.id.shipping);
        shipping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // shipping details can only be entered once
                if (info == null) {

                    Fragment newFragment = new Shipping2();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.commit();

                }

            }
        });

        hide1 = (TextView) v.findViewById(R.id.hide1);
        hide1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the section based on its current visibility, swaps the divider image and
                // label text, and records the result in ishide1 so onResume can restore it. The
                // other three hide labels repeat this pattern for their own sections.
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

        hide2 = (TextView) v.findViewById(R.id.hide2);
        hide2.setOnClickListener(new OnClickListener() {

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

        hide3 = (TextView) v.findViewById(R.id.hide3);
        hide3.setOnClickListener(new OnClickListener() {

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
                Log.d("ishide3", "boolean 3 : " + ishide3);
            }
        });
        hide4 = (TextView) v.findViewById(R.id.hide4);
        hide4.setOnClickListener(new OnClickListener() {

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

        paymentmethod = (LinearLayout) v.findViewById(R.id.paymentmethod);
        paymentmethod.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment newFragment = new PaymentFordriverUse();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        usersign.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment newFragment = new Usersign();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        check1 = (ImageButton) v.findViewById(R.id.check1);
        check1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flips the static flag and swaps the image. Submit tests the flag, not the image,
                // and onResume redraws the image from the flag after the view is rebuilt. check2
                // to check4 work the same way.
                if (ischeck1 == true) {
                    ischeck1 = false;
                    check1.setImageResource(R.drawable.check_not_ok);
                } else {
                    ischeck1 = true;
                    check1.setImageResource(R.drawable.check_ok);
                }

            }
        });

        check2 = (ImageButton) v.findViewById(R.id.check2);
        check2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ischeck2 == true) {
                    ischeck2 = false;
                    check2.setImageResource(R.drawable.check_not_ok);
                } else {
                    ischeck2 = true;
                    check2.setImageResource(R.drawable.check_ok);
                }

            }
        });
        check3 = (ImageButton) v.findViewById(R.id.check3);
        check3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ischeck3 == true) {
                    ischeck3 = false;
                    check3.setImageResource(R.drawable.check_not_ok);
                } else {
                    ischeck3 = true;
                    check3.setImageResource(R.drawable.check_ok);
                }

            }
        });
        check4 = (ImageButton) v.findViewById(R.id.check4);
        check4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ischeck4 == true) {
                    ischeck4 = false;
                    check4.setImageResource(R.drawable.check_not_ok);
                } else {
                    ischeck4 = true;
                    check4.setImageResource(R.drawable.check_ok);
                }

            }
        });

        idcardphotoupload = (LinearLayout) v.findViewById(R.id.idcardphotoupload);
        idcardphotoupload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment newFragment = new Senderandid();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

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
        village = (TextView) v.findViewById(R.id.village);
        regency = (TextView) v.findViewById(R.id.b);
        province = (TextView) v.findViewById(R.id.c);
        island = (TextView) v.findViewById(R.id.d);
        village2 = (TextView) v.findViewById(R.id.village2);

        receiver.setText("收貨人  - " + o.getReceClass().getName());
        recphone.setText(o.getReceClass().getPhone());
        recearea.setText(o.getReceClass().getArea());
        road.setText(o.getReceClass().getRoad());
        street.setText(o.getReceClass().getStreet());
        rt.setText(o.getReceClass().getRt());
        rw.setText(o.getReceClass().getRw());
        village.setText(o.getReceClass().getVillage());
        village2.setText(o.getReceClass().getA());

        // The receiver's b, c and d names are copied into Shipping2's statics. Once shipping
        // details exist, onResume shows these statics rather than the order's own values.
        Shipping2.b = o.getReceClass().getB();
        Shipping2.c = o.getReceClass().getC();
        Shipping2.d = o.getReceClass().getD();

        Log.d("allid","bid"+o.getReceClass().getBid()+"  cid"+o.getReceClass().getCid()+"   did"+o.getReceClass().getDid());
        Log.d("allid","bid"+Shipping2.b+"  cid"+Shipping2.c+"   did"+Shipping2.d);

        regency.setText(o.getReceClass().getB());
        province.setText(o.getReceClass().getC());
        island.setText(o.getReceClass().getD());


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

        // The stock field is a bracketed, comma-separated list of counts. Brackets are stripped
        // and the rest is split, so "[2,0,1,...]" yields "2", "0", "1". The code below reads
        // indexes 0 to 13, so the list must hold at least 14 entries. Any spaces after commas stay
        // in the displayed values.
        String stocklist = o.getStock();
        stocklist = stocklist.replace("[", "");
        stocklist = stocklist.replace("]", "");
        String[] each = stocklist.split(",");

        cloth.setText("衣服/外套 :" + each[0]);
        pants.setText("牛仔褲/褲 :" + each[1]);
        bags.setText("袋 :" + each[2]);
        kitchen.setText("廚具用品 :" + each[3]);
        shoes.setText("鞋 :" + each[4]);
        book.setText("書籍/雜誌 :" + each[5]);
        toys.setText("娃娃/玩具 :" + each[6]);
        towels.setText("毯子/毛巾 :" + each[7]);
        stationaries.setText("文具 :" + each[8]);
        photograph.setText("照片/相簿:" + each[9]);
        cosmetic.setText("化妝品 :" + each[10]);
        tv.setText("電子產品 :" + each[11]);
        mobile.setText("手提電話 :" + each[12]);
        others.setText("其他 :" + each[13]);
        others_detal.setText("其他請註明  :" + o.getStock_other());

        parkingfee = (EditText) v.findViewById(R.id.parkingfee);
        discount = (EditText) v.findViewById(R.id.discount);
        otherfee = (EditText) v.findViewById(R.id.otherfee);


        // One watcher serves all three fee fields. After any edit it recomputes the amount shown
        // in the payment section through caltotal; with a total of 300 and a discount of "20", the
        // field shows 280.0.
        TextWatcher twatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TextView money = (TextView) payment.findViewById(R.id.amount2);
                money.setText(caltotal()+"");
            }
        };

        parkingfee.addTextChangedListener(twatch);
        discount.addTextChangedListener(twatch);
        otherfee.addTextChangedListener(twatch);

        photook = (ImageView) v.findViewById(R.id.photook);

        // The Handler is created on the main thread, so the scroll reset runs on the UI thread
        // about 200 ms later. By then the freshly filled layout has had time to settle, and the
        // screen is shown from the top.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                sview.scrollTo(0,0);
            }
        }, 200);

        // Fills both gift spinners. Their selections are stored as ids in giftid and giftid2, and
        // jobdone reads them together with the quantity fields looked up next.
        addItemsOnSpinner2(v);

        giftnumber = (EditText) v.findViewById(R.id.giftnumber);
        giftnumber2 = (EditText) v.findViewById(R.id.giftnumber2);

        submit = (ImageButton) v.findViewById(R.id.submit);
        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                // Submit checks in two stages. First, the packing, photo, ID card and shipping
                // data must exist and a payment method must be chosen, or an insufficient-data
                // toast appears. Second, all four check marks must be set. Only when both pass
                // does jobdone start.
                if (packing == null || photo == null || idcard == null|| info == null|| paymethod <= 0) {
                    Toast.makeText(getActivity(), "資料不足", Toast.LENGTH_LONG).show();
                } else {
                    if (ischeck2 == true &&ischeck1 == true &&ischeck3 == true &&ischeck4 == true ) {

                        new jobdone().execute();
                    } else {
                        Toast.makeText(getActivity(), "請檢查所有項目", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        cancel = (ImageButton) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();
            }
        });

        return v;

    }

    /**
     * The fragment's view is rebuilt whenever the driver returns from a screen opened with
     * addToBackStack. onResume therefore pushes the static state back into the new widgets:
     * address text, check images, section visibility, shipping summary, payment label, photo
     * indicator and scanned codes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (newaddressString.length() > 0) {
            edittextaddress.setText(newaddressString);
        }
        if (ischeck1 == false) {
            check1.setImageResource(R.drawable.check_not_ok);
        } else {
            check1.setImageResource(R.drawable.check_ok);
        }

        if (ischeck2 == false) {
            check2.setImageResource(R.drawable.check_not_ok);
        } else {
            check2.setImageResource(R.drawable.check_ok);
        }

        if (ischeck3 == false) {
            check3.setImageResource(R.drawable.check_not_ok);
        } else {
            check3.setImageResource(R.drawable.check_ok);
        }
        if (ischeck4 == false) {
            check4.setImageResource(R.drawable.check_not_ok);
        } else {
            check4.setImageResource(R.drawable.check_ok);
        }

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
        // Once shipping data exists, the shipping section is forced open, the do-it-now prompt is
        // hidden, the summary and payment section are shown and the payable amount is recomputed.
        if (info != null) {
            Log.d("info", "info is here: " + info.toString());
            // Setting ishide4 here must come before the ishide4 block further down, because that
            // block is what actually applies section four's visibility.
            ishide4 = false;
            shippingdetail.setVisibility(View.VISIBLE);
            doitnow.setVisibility(View.GONE);
            boxsize.setText("紙箱尺寸 : " + info.boxString());
            weight.setText("重量：" + info.getWeight() + "KG");

            if (info.isShiporstore()) {
                storage.setText("船運／存倉：船運");
            } else {
                storage.setText("船運／存倉：保持存儲");
            }

            // Shows the total followed by ac and sc in brackets; jobdone sends these as the
            // additional and shipping charges. For example, total 300 with ac 50 and sc 250 reads
            // $300(50+250).
            total.setText("總額 ：$" + info.getTotal() + "(" + info.ac + "+" + info.sc + ")");

            payment.setVisibility(View.VISIBLE);

            String yesno;

            if (info.isSpecialpacking()) {
                yesno = "是";
            } else {
                yesno = "否";
            }

            waterplan.setText("是否防水：" + yesno);
            afterb.setText("縣:"+Shipping2.b);
            afterc.setText("區:"+Shipping2.c);
            afterd.setText("省:"+Shipping2.d);

            TextView money = (TextView) payment.findViewById(R.id.amount2);
            money.setText(caltotal()+"");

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

        // Labels the chosen payment method in red. A value of 0, or any value other than 1 to 3,
        // leaves the layout's own text.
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

        // The photo indicator appears only when both the photo and ID card media ids are set. It
        // is never hidden here, but each rebuilt view starts again from the layout.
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

    /**
     * Clears every shared static, so the next order starts with no checks, collapsed sections, no
     * payment method, no shipping data, no codes, no media ids and no new address. The order o is
     * not cleared; the next onCreateView reassigns it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy", "onDestroy is here: ");
        ischeck1 = false;
        ischeck2 = false;
        ischeck3 = false;
        ischeck4 = false;
        newaddressString = "";

        info = null;

        ishide1 = true;
        ishide2 = true;
        ishide3 = true;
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
     * Background submission task. Its outcome is kept in jsonResult rather than in the returned
     * value, which is always null. A null jsonResult means a network, protocol or parse failure;
     * otherwise it holds the last server reply.
     */
    class jobdone extends AsyncTask<String, Integer, Integer> {
        JSONObject jsonResult;
        ProgressDialog pd;
        File recePhoto;

        @Override
        protected Integer doInBackground(String... param) {
            HttpClient client = new DefaultHttpClient();
            // paymethod values 1 to 3 are sent as 0 to 2. Submit has already refused 0, so the
            // value sent from that path is never negative.
            int temppaymethod = paymethod-1;
            // The payment request is a GET carrying the token, order id, method and the photo and
            // ID card media ids in its query string.
            HttpGet get = new HttpGet(
                    Global.domain + "courier_app/api/confirm_payment.php?" + "&token=" + MainActivity.token+
                            "&order_id=" + o.getId() + "&pay_method=" + temppaymethod + "&photo_media_id=" + photo+"&hkid_media_id="+idcard);

            try {
                HttpResponse response = client.execute(get);
                HttpEntity resEntity = response.getEntity();
                String result = EntityUtils.toString(resEntity);
                jsonResult = new JSONObject(result);
                Log.d("result", result);
                // The shipping request is sent only when the payment reply has status Y. Its reply
                // then replaces jsonResult, so onPostExecute judges the payment reply if that
                // failed and the shipping reply otherwise. A missing status key throws
                // JSONException, which leaves jsonResult null.
                if (jsonResult.getString("status").equals("Y")) {
                    // payment confirmed, now send the shipping details
                    HttpClient client2 = new DefaultHttpClient();
                    Log.d("aysn", "i am here.");

                    // county, province and island are sent from Shipping2's bid, cid and did ids,
                    // not from the b, c and d names copied in onCreateView.
                    String url = Global.domain + "courier_app/api/confirm_shipping.php?" + "&token=" + MainActivity.token +"&order_id=" + o.getId() +
                            "&packing=" + packing+
                            "&weight=" + info.getWeight() + "&county=" + Shipping2.bid + "&province=" + Shipping2.cid + "&island=" + Shipping2.did;


                    // inventory is 0 for shipping and 1 for keeping in storage. waterproof below
                    // is likewise inverted: it is 0 when special packing is chosen and 1 when it
                    // is not.
                    if (info.isShiporstore()) {
                        url += "&inventory=" + 0;
                    } else {
                        url += "&inventory=" + 1;
                    }
                    url += "&shipping_charge=" + info.sc;
                    url += "&additional_charge=" + info.ac;

                    if (info.isSpecialpacking()) {
                        url += "&waterproof=" + 0;
                    } else {
                        url += "&waterproof=" + 1;
                    }
                    // Scanned codes are URL-encoded as UTF-8 so characters such as & or = cannot
                    // split the query string. When no code was scanned, the parameter is still
                    // sent with an empty value.
                    if (qrstring != null) {
                        url += "&preprint_form_code=" + URLEncoder.encode(qrstring, "UTF-8")  ;
                    } else {
                        url += "&preprint_form_code=" ;
                    }
                    if (qrstring2 != null) {
                        url +=  "&deposit_code=" + URLEncoder.encode(qrstring2, "UTF-8")  + "";
                    } else {
                        url +=  "&deposit_code=";
                    }

                    // Each fee field is sent as typed when non-empty and as an empty parameter
                    // otherwise, so the request always carries all three keys.
                    if(discount.getText().toString().length()>0){
                        url += "&less_promo=" + discount.getText().toString();
                    }else{
                        url += "&less_promo=";
                    }
                    if(parkingfee.getText().toString().length()>0){
                        url += "&parking_fee=" + parkingfee.getText().toString();
                    }else{
                        url += "&parking_fee=";
                    }
                    if(otherfee.getText().toString().length()>0){
                        url += "&other_charge=" + otherfee.getText().toString();
                    }else{
                        url += "&other_charge=";
                    }

                    // A gift is sent only when a spinner item is selected and a quantity is
                    // entered. Otherwise both gift keys go out empty; the second gift follows the
                    // same rule.
                    if(giftid!=null&&giftnumber.getText().toString().length()>0){
                        url += "&gift_id=" + giftid + "&gift_qty=" + giftnumber.getText().toString();
                    }else{
                        url += "&gift_id=" + "&gift_qty=";
                    }

                    if(giftid2!=null&&giftnumber2.getText().toString().length()>0){
                        url += "&gift2_id=" + giftid2 + "&gift2_qty=" + giftnumber2.getText().toString();
                    }else{
                        url += "&gift2_id=" + "&gift2_qty=";
                    }
                    // The new-address parameter is added only when text was typed, unlike the fee
                    // and gift keys, which are always present.
                    if(newaddressString.length()>0){
                        url += "&newaddressString=" + URLEncoder.encode(newaddressString);
                    }


                    // The token is replaced with *** before the URL is written to the log.
                    Log.d("url", url.replace("&token=" + MainActivity.token, "&token=***"));
                    HttpGet get2 = new HttpGet(url);

                    HttpResponse response2 = client2.execute(get2);
                    HttpEntity resEntity2 = response2.getEntity();
                    String result2 = EntityUtils.toString(resEntity2);
                    jsonResult = new JSONObject(result2);

                }

            } catch (ClientProtocolException e) {
                // Any exception leaves jsonResult null, so onPostExecute shows the generic error.
                // An exception during the shipping request also lands here, even after a payment
                // reply with status Y.
                e.printStackTrace();
                jsonResult = null;
            } catch (IOException e) {
                e.printStackTrace();
                jsonResult = null;
            } catch (JSONException e) {
                e.printStackTrace();
                jsonResult = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed first. The task then stops if the fragment is no
            // longer attached, because the toasts and dialogs below need the activity.
            pd.dismiss();
            if (getActivity() == null) return;
            // no response was parsed (e.g. network failure)
            if (jsonResult == null) {
                Toast.makeText(getActivity(),"Error2" , Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Status Y shows the done toast and pops the back stack, leaving this screen. Any
                // other status maps msg to a warning dialog: PICKUP_NOT_FOUND shows nothing, and
                // an unlisted msg falls through to the last message. A missing msg key throws
                // JSONException, which is only printed.
                if (jsonResult.getString("status").equals("Y")) {
                    Toast.makeText(getActivity(), "完成", Toast.LENGTH_LONG).show();
                    FragmentManager fm = getActivity().getFragmentManager();
                    fm.popBackStack();
                } else {
                    if (jsonResult.getString("msg").equals("INVALID_TOKEN")) {
                        ShowMsgDialog("Invalid token!!!");
                    } else if (jsonResult.getString("msg").equals("TOKEN_SINGLE_LOGIN")) {
                        ShowMsgDialog("Someone is using your account!!!");
                    } else if (jsonResult.getString("msg").equals("USER_NOT_FOUND")) {
                        ShowMsgDialog("No this user!!!");
                    } else if (jsonResult.getString("msg").equals("ORDER_NOT_FOUND")) {
                        ShowMsgDialog("No this order!!!");
                    } else if (jsonResult.getString("msg").equals("PICKUP_NOT_FOUND")) {
                        // no message shown for a missing pickup
                    } else if (jsonResult.getString("msg").equals("NO_FILE_UPLOADED")) {
                        ShowMsgDialog("No file upload!!!");
                    } else if (jsonResult.getString("msg").equals("INVALID_FILE_FORMAT")) {
                        ShowMsgDialog("Wrong file format!!!");
                    } else {
                        ShowMsgDialog("Password or ID wrong!!!");
                    }
                }
            } catch (JSONException e) {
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
            // The dialog is created on the UI thread before doInBackground starts and closed in
            // onPostExecute.
            pd = ProgressDialog.show(getActivity(), "TSL", "Loading...");
        }
    }

    /**
     * Ids of the gifts chosen in the two spinners. Each is null while the blank first entry is
     * selected.
     */
    String giftid = null;
    String giftid2 = null;
    public void addItemsOnSpinner2(View v) {
        spinner = (Spinner) v.findViewById(R.id.spinner1);
        spinner1 = (Spinner) v.findViewById(R.id.spinner2);


        List<String> list = new ArrayList<String>();
        // A blank entry at position 0 lets the driver choose no gift and shifts every gift one
        // place. For example, spinner position 2 maps to MainActivity.gift index 1.
        list.add("");

        for (int i = 0; i <  MainActivity.gift.size(); i++) {
            list.add( MainActivity.gift.get(i).name );
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // position 0 is the empty entry
                if (position != 0) {
                    giftid = MainActivity.gift.get(position - 1).id;
                } else {
                    giftid = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Both spinners share one adapter and list, so they offer the same gifts, while each keeps
        // its own selection and id.
        spinner1.setAdapter(dataAdapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position != 0) {
                    giftid2 = MainActivity.gift.get(position - 1).id;
                } else {
                    giftid2 = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }

    ImageView hideline1;
    ImageView hideline2;
    ImageView hideline3;
    ImageView hideline4;

    /**
     * Computes the payable amount as info's total minus the discount plus the parking and other
     * fees. Each term has its own try, so a blank or non-numeric field, or null info, just drops
     * that term. With total 300, discount "20", parking empty and other "15", the result is 295.0;
     * with no info, the same fields give -5.0.
     */
    public float caltotal(){
        float total = 0;
        try{
            total = info.getTotal();
        }catch(Exception e){

        }
        try{
            total = total - Float.valueOf(discount.getText().toString());
        }catch(Exception e){

        }
        try{
            total = total + Float.valueOf(parkingfee.getText().toString());
        }catch(Exception e){

        }
        try{
            total = total + Float.valueOf(otherfee.getText().toString());
        }catch(Exception e){

        }
        return total;
    }

    /**
     * Shows a titled warning with a single OK button. The listener is empty because the dialog
     * closes itself when a button is pressed.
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
