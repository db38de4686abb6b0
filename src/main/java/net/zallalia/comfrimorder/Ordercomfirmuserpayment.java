/*
 * Builds a read-only confirmation screen for one order from the static Paymentinfo.choseorder,
 * which must be set before the view is created. The screen shows the sender and receiver details,
 * the item counts parsed from the order's stock string, and a summed charge total. Three header
 * labels each collapse or expand one section. Tapping the upload-photo image stores the same order
 * in the static Uploadrece.order and then shows Uploadrece. Tapping the QR image shows
 * PaymentQrcode. Both screens replace the MainActivityUI container and add a back-stack entry, so
 * pressing back returns here.
 */
package net.zallalia.comfrimorder;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.zallalia.javaclass.OrderClass;
import net.zallalia.payment.PaymentQrcode;
import net.zallalia.payment.Paymentinfo;
import net.zallalia.tslapp.R;
import net.zallalia.tslapp.Uploadrece;

/**
 * Holds no order state of its own: every value comes from Paymentinfo.choseorder, and the fields
 * only keep view references so the click listeners can reach them.
 */
public class Ordercomfirmuserpayment extends Fragment {
    TextView cloth,pants, bags, kitchen, shoes, book, toys, towels, stationaries, photograph,cosmetic, tv, mobile,others,others_detal,remarks;
    TextView ordernumber,senderName,address,idcard,phone,email,receName,TLP,area,road,street,rt,rw,kel,KECAMATAN,KABUPATEN,PROPINSI,PULAU,dupdate;
    TextView t1,t2,t3,t4,t5,t6,t7,t8,t9,t10,t11;
    TextView total;
    LinearLayout charge,paymentlayout;

    TextView hide1,hide2,hide3;
    ImageButton back,pickdate,enter;
    ListView listViewItems;
    LinearLayout l1,l2,l3;
    ImageView hideline1,hideline2,hideline3;
    /**
     * These flags start true and are never changed here; the toggles decide from the layouts'
     * actual visibility instead.
     */
    boolean ishide1=true,ishide2=true,ishide3=true;
    ImageView uploadphoto;
    ImageView paymentQrcode;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the fragment manager attach the view to the
        // container itself.
        View v=inflater.inflate(R.layout.fragment_ordercomfirmuser,container,false);
        l1=(LinearLayout)v.findViewById(R.id.hidelayout1);
        l2=(LinearLayout)v.findViewById(R.id.hidelayout2);
        l3=(LinearLayout)v.findViewById(R.id.hidelayout3);
        paymentlayout=(LinearLayout)v.findViewById(R.id.paymentlayout);

        ordernumber=(TextView)v.findViewById(R.id.ordernumber);
        senderName=(TextView)v.findViewById(R.id.senderName);
        address=(TextView)v.findViewById(R.id.address);
        idcard=(TextView)v.findViewById(R.id.idcard);
        phone=(TextView)v.findViewById(R.id.phone);
        email=(TextView)v.findViewById(R.id.email);
        receName=(TextView)v.findViewById(R.id.receName);
        TLP=(TextView)v.findViewById(R.id.TLP);
        area=(TextView)v.findViewById(R.id.area);
        road=(TextView)v.findViewById(R.id.road);
        street=(TextView)v.findViewById(R.id.street);
        rt=(TextView)v.findViewById(R.id.rt);
        rw=(TextView)v.findViewById(R.id.rw);
        kel=(TextView)v.findViewById(R.id.kel);
        KECAMATAN =(TextView)v.findViewById(R.id.KECAMATAN);
      KABUPATEN=(TextView)v.findViewById(R.id.KABUPATEN);
        PROPINSI=(TextView)v.findViewById(R.id.PROPINSI);
        PULAU =(TextView)v.findViewById(R.id.PULAU);
        dupdate=(TextView)v.findViewById(R.id.dupdate);
        t1=(TextView)v.findViewById(R.id.t1);
        t2=(TextView)v.findViewById(R.id.t2);
        t3=(TextView)v.findViewById(R.id.t3);
        t4=(TextView)v.findViewById(R.id.t4);
        t5=(TextView)v.findViewById(R.id.t5);
        t6=(TextView)v.findViewById(R.id.t6);
        t7=(TextView)v.findViewById(R.id.t7);
        t8=(TextView)v.findViewById(R.id.t8);
        t9=(TextView)v.findViewById(R.id.t9);
        t10=(TextView)v.findViewById(R.id.t10);
        t11=(TextView)v.findViewById(R.id.t11);
        charge=(LinearLayout)v.findViewById(R.id.charge);
        // The charge block is made visible every time, whether or not an order is set; if there is
        // no order, the total text keeps whatever the layout gives it.
        charge.setVisibility(View.VISIBLE);
        total=(TextView)v.findViewById(R.id.total);




        // Without a chosen order the whole calculation is skipped, which avoids calling getters on
        // null.
        if(Paymentinfo.choseorder!=null) {
        // The total is parking, other, additional and shipping charges added together, minus the
        // promo discount, with each term passed through Float.valueOf. A non-numeric string throws
        // NumberFormatException. Example: 10 + 5 + 0 + 100 - 15 gives 100.0.
        float totalcharge=Float.valueOf(Paymentinfo.choseorder.getParking_fee())+Float.valueOf(Paymentinfo.choseorder.getOther_charge())+Float.valueOf(Paymentinfo.choseorder.getAdditional_charge())+Float.valueOf(Paymentinfo.choseorder.getShipping_charge())-Float.valueOf(Paymentinfo.choseorder.getLess_promo());
        // String.valueOf(float) always prints a decimal point, so 100 shows as "$100.0". Float
        // rounding can also show long fractions such as 0.1 + 0.2.
        total.setText("$"+String.valueOf(totalcharge));
        }

        cloth=(TextView)v.findViewById(R.id.cloth);
        pants=(TextView)v.findViewById(R.id.pants);
        bags=(TextView)v.findViewById(R.id.bags);
        kitchen=(TextView)v.findViewById(R.id.kitchen);
        shoes=(TextView)v.findViewById(R.id.shoes);
        book=(TextView)v.findViewById(R.id.book);
        toys=(TextView)v.findViewById(R.id.toys);
        towels=(TextView)v.findViewById(R.id.towels);
        stationaries=(TextView)v.findViewById(R.id.stationaries);
        photograph=(TextView)v.findViewById(R.id.photograph);
        cosmetic=(TextView)v.findViewById(R.id.cosmetic);
        tv=(TextView)v.findViewById(R.id.tv);
        mobile=(TextView)v.findViewById(R.id.mobile);
        others=(TextView)v.findViewById(R.id.others);
        others_detal=(TextView)v.findViewById(R.id.others_detal);
        remarks=(TextView)v.findViewById(R.id.remarks);

        hideline1=(ImageView)v.findViewById(R.id.hideline1) ;
        hideline2=(ImageView)v.findViewById(R.id.hideline2) ;
        hideline3=(ImageView)v.findViewById(R.id.hideline3) ;
        // The same null check is repeated because the field lookups above sit between the two
        // blocks; with no order, every text view keeps its layout text.
        if(Paymentinfo.choseorder!=null) {
            OrderClass order = Paymentinfo.choseorder;
            // Any pay method other than the string "0" shows the payment section. For "0" the
            // visibility is left as set in the layout. A null pay method throws here.
            if(!order.getPay_method().equals("0")){
                paymentlayout.setVisibility(View.VISIBLE);
            }

            ordernumber.setText(order.getOrder_no());
            // The sender and receiver lines chain through getSenderClass() and getReceClass(), so
            // both must be non-null for this block to finish.
            senderName.setText("Pengirim Barang - "+order.getSenderClass().getName());
            address.setText("HK ALAMAT:"+order.getSenderClass().getRegion()+"\n"+order.getSenderClass().getDistrict()+"\n"+order.getSenderClass().getAddress());
            idcard.setText("HK I.D/ PASSPORT NO.："+order.getSenderClass().getHkid() );
            phone.setText("TLP:"+order.getSenderClass().getPhone() );
            email.setText("Email: " + order.getSenderClass().getEmail());
            receName.setText("Penerima Barang  - "+order.getReceClass().getName());
            TLP.setText(order.getReceClass().getPhone());
            area.setText(order.getReceClass().getArea());
            road.setText(order.getReceClass().getRoad());
            street.setText(order.getReceClass().getStreet());
            rt.setText(order.getReceClass().getRt());
            rw.setText(order.getReceClass().getRw());
            kel.setText(order.getReceClass().getVillage());
            KECAMATAN.setText(order.getReceClass().getA());
            KABUPATEN.setText(order.getReceClass().getB());
            PROPINSI.setText(order.getReceClass().getC());
            PULAU.setText(order.getReceClass().getD());
            dupdate.setText(order.getNewaddressString());

            //stock
            String[] each=order.getStock().replace("[", "").replace("]", "").split(",");
            // Indexes 0 to 13 are read by position, so a stock list with fewer than 14 entries
            // throws ArrayIndexOutOfBoundsException.
            cloth.setText("PAKAIAN/ BAJU/JAKET (CLOTHES/ JACKETS) :"+each[0]);
            pants.setText("CELANA PANJANG/ JEANS (LONG PANTS):"+each[1]);
            bags.setText("TAS (BAGS) :"+each[2]);
            kitchen.setText("PERALATAN DAPUR (KITCHEN WARES) :"+each[3]);
            shoes.setText("SEPATU/ SANDAL (SHOES/ SANDALS) :"+each[4]);
            book.setText("BUKU/ MAJALAH (BOOKS/MAGAZINE) :"+each[5]);
            toys.setText("BONEKA/ MAINAN (DOLLS/ TOYS) :"+each[6]);
            towels.setText("SELIMUT/ HANDUK (BLANKETS/TOWELS) :"+each[7]);
            stationaries.setText("PERALATAN SEKOLAH (STATIONERIES) :"+each[8]);
            photograph.setText("FOTO/ ALBUM FOTO (PHOTOGRAPH) :"+each[9]);
            cosmetic.setText("ALATRIAS (COSMETIC) :"+each[10]);
            tv.setText("TV/ RADIO/ALATELECTRONIC :"+each[11]);
            mobile.setText("HANDPHONE (MOBILE) :"+each[12]);
            others.setText("OTHERS :"+each[13]);
            others_detal.setText("LAIN-LAIN HARAP DIISI DGNJELAS  :"+order.getStock_other());
            remarks.setText(order.getRemark());
        }


        back=(ImageButton) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the back stack returns to whatever transaction was added before this
                // screen was shown.
                FragmentManager fm = (getActivity()).getFragmentManager();
                fm.popBackStack();
            }
        });
        // The back listener stays attached, but the button is hidden and made unclickable, so on
        // this screen it cannot be pressed.
        back.setVisibility(View.INVISIBLE);
        back.setClickable(false);


        hide1=(TextView) v.findViewById(R.id.hide1);
        hide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
       // Anything not GONE, including INVISIBLE, counts as shown and collapses on tap. A GONE
       // section expands, and the arrow image and label change to match the new state.
       if(l1.getVisibility()!=View.GONE){
           l1.setVisibility(View.GONE);
           hideline1.setImageResource(R.drawable.line3);
           hide1.setText("Menampilkan lebih banyak");
       }
                else {
           l1.setVisibility(View.VISIBLE);
           hideline1.setImageResource(R.drawable.line2);

                   hide1.setText("Tampilkan Kurang");

       }

             // The logged values are the View constants: 0 is VISIBLE, 4 is INVISIBLE and 8 is
             // GONE. For example, "L1:8" means section one is collapsed.
             Log.d("layout","L1:"+String.valueOf(  l1.getVisibility())+"  L2:"+String.valueOf(  l2.getVisibility())+"  L3:"+String.valueOf(  l3.getVisibility()));
            }
        });

        hide2=(TextView) v.findViewById(R.id.hide2);
        hide2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is the same toggle as section one, applied to the second section and its
                // own arrow and label.
                if(l2.getVisibility()!=View.GONE){
                    l2.setVisibility(View.GONE);
                    hideline2.setImageResource(R.drawable.line3);
                    hide2.setText("Menampilkan lebih banyak");
                }
                else {
                    l2.setVisibility(View.VISIBLE);
                    hideline2.setImageResource(R.drawable.line2);

                    hide2.setText("Tampilkan Kurang");

                }
                Log.d("layout","L2"+String.valueOf(  l2.getVisibility()));
            }
        });

        hide3=(TextView) v.findViewById(R.id.hide3);
        hide3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is the same toggle again, for the third section.
                if(l3.getVisibility()!=View.GONE){
                    l3.setVisibility(View.GONE);
                    hideline3.setImageResource(R.drawable.line3);
                    hide3.setText("Menampilkan lebih banyak");
                }
                else {
                    l3.setVisibility(View.VISIBLE);
                    hideline3.setImageResource(R.drawable.line2);

                    hide3.setText("Tampilkan Kurang");

                }
                Log.d("layout","L3:"+String.valueOf(  l3.getVisibility()));
            }
        });

        uploadphoto=(ImageView) v.findViewById(R.id.uploadphoto);
        uploadphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment newFragment = new Uploadrece();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Replace removes the fragment currently in MainActivityUI. Because the
                // transaction is added to the back stack under "register", back restores this
                // screen.
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack("register");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        // setOnClickListener keeps only the most recently set listener, so this handler is the one
        // that runs for the upload image.
        uploadphoto=(ImageView) v.findViewById(R.id.uploadphoto);
        uploadphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order is handed over through a static field before the fragment is created.
                // Uploadrece therefore sees the same object this screen displayed, or null if none
                // was chosen.
                Uploadrece.order = Paymentinfo.choseorder;
                Fragment newFragment = new Uploadrece();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack("register");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // commit schedules the transaction rather than running it immediately, so the swap
                // happens on a later pass of the main thread.
                ft.commit();
            }
        });

        paymentQrcode=(ImageView) v.findViewById(R.id.qrcode);
        paymentQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No order is passed to PaymentQrcode here. Whatever it displays must come from
                // its own state or from shared static fields such as Paymentinfo.choseorder.
                Fragment newFragment = new PaymentQrcode();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack("register");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });


        // All listeners capture this fragment's fields, so they act on this view hierarchy only
        // for as long as it is shown.
        return v;
    }
}
