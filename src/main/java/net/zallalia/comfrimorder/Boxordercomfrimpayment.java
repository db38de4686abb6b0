/*
 * Shows an order for payment. It fills the same confirmation layout as Boxordercomfrim from
 * Paymentinfo.choseorder and adds a visible charge section with a computed total. A payment
 * section is shown when the order's pay method is not "0", and the QR code image opens
 * PaymentQrcode in the main container. The fold links, the upload image and the hidden back button
 * work as in Boxordercomfrim, except that the upload hands Paymentinfo.choseorder to Uploadrece
 * through its static order field.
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

public class Boxordercomfrimpayment extends Fragment {
    LinearLayout l1,l2,charge,paymentlayout;
    ListView listViewItems;
    TextView total;
    ImageButton back,pickdate,enter;
    ImageView uploadphoto,paymentQrcode;
    boolean ishide1=true;
    boolean ishide2=true;
    boolean ishide3=true;
    ImageView hideline1;ImageView hideline2;
    TextView hide1,hide2,hide3;
    TextView ordernumber,senderName,address,idcard,phone,email,
            receName,TLP,area,road,street,rt,rw,kel,KECAMATAN,KABUPATEN,PROPINSI,PULAU,t1,t2,t3,
            t4,t5,t6,t7,t8,t9,t10,t11,packingText1,packingText2,packingText3,packingText4,packingText5,packingText6,packingText7,packingText8,packingText9,remarks;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the layout of the plain order view; the charge and payment sections in it are
        // made visible here.
        View v=inflater.inflate(R.layout.activity_boxordercomfrim,container,false);
        l1=(LinearLayout) v.findViewById(R.id.hidelayout1);
        l2=(LinearLayout) v.findViewById(R.id.hidelayout2);
        paymentlayout=(LinearLayout) v.findViewById(R.id.paymentlayout);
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
        KECAMATAN=(TextView)v.findViewById(R.id.KECAMATAN);
        KABUPATEN=(TextView)v.findViewById(R.id.KABUPATEN);
        PROPINSI=(TextView)v.findViewById(R.id.PROPINSI);
        PULAU=(TextView)v.findViewById(R.id.PULAU);
        t1=(TextView)v.findViewById(R.id.t1);
        t2=(TextView)v.findViewById(R.id.t2);t3=(TextView)v.findViewById(R.id.t3);
        t4=(TextView)v.findViewById(R.id.t4);t5=(TextView)v.findViewById(R.id.t5);
        t6=(TextView)v.findViewById(R.id.t6);
        t7=(TextView)v.findViewById(R.id.t7);
        t8=(TextView)v.findViewById(R.id.t8);t9=(TextView)v.findViewById(R.id.t9);
        t10=(TextView)v.findViewById(R.id.t10);t11=(TextView)v.findViewById(R.id.t11);
        charge=(LinearLayout)v.findViewById(R.id.charge);
        // The charge section is shown for every order, whatever its pay method.
        charge.setVisibility(View.VISIBLE);
        total=(TextView) v.findViewById(R.id.total);
        // Paymentinfo.choseorder must already be set here, since this runs before the null check
        // below. The total is the parking fee plus the other, additional and shipping charges,
        // minus the promo deduction. Each value is parsed from a string by Float.valueOf, which
        // throws NumberFormatException for non-numeric text. For example, 10 + 5 + 0 + 20 - 5
        // gives 30.0, shown as "$30.0" because String.valueOf prints a float with a decimal part.
        float totalcharge=Float.valueOf(Paymentinfo.choseorder.getParking_fee())+Float.valueOf(Paymentinfo.choseorder.getOther_charge())+Float.valueOf(Paymentinfo.choseorder.getAdditional_charge())+Float.valueOf(Paymentinfo.choseorder.getShipping_charge())
                -Float.valueOf(Paymentinfo.choseorder.getLess_promo());
        total.setText("$"+String.valueOf(totalcharge));

        packingText1=(TextView)v.findViewById(R.id.a);
        packingText2=(TextView)v.findViewById(R.id.b);
        packingText3=(TextView)v.findViewById(R.id.c);
        packingText4=(TextView)v.findViewById(R.id.d);
        packingText5=(TextView)v.findViewById(R.id.e);
        packingText6=(TextView)v.findViewById(R.id.f);
        packingText7=(TextView)v.findViewById(R.id.g);
        packingText8=(TextView)v.findViewById(R.id.h);
        packingText9=(TextView)v.findViewById(R.id.i);
        remarks=(TextView)v.findViewById(R.id.remarks);
        hideline1=(ImageView) v.findViewById(R.id.hideline1);
        hideline2=(ImageView) v.findViewById(R.id.hideline2);
        // With no order the text views keep their layout text; the listeners below are still
        // attached.
        if(Paymentinfo.choseorder!=null) {
            OrderClass o=Paymentinfo.choseorder;
            // Pay method "0" leaves the payment section at its layout visibility; any other value
            // makes it visible.
            if(!o.getPay_method().equals("0"))
                paymentlayout.setVisibility(View.VISIBLE);

            ordernumber.setText(o.getOrder_no());
            senderName.setText("Pengirim Barang - " + o.getSenderClass().getName());
            // Unlike the plain order view, the region follows the label on the same line rather
            // than on a new line.
            address.setText("HK ALAMAT:" + o.getSenderClass().getRegion() + "\n" + o.getSenderClass().getDistrict() + "\n" + o.getSenderClass().getAddress());
            idcard.setText("HK I.D/ PASSPORT NO.：" + o.getSenderClass().getHkid());
            phone.setText("TLP:" + o.getSenderClass().getPhone());
            email.setText("Email: " + o.getSenderClass().getEmail());

            // Packing is stored as a bracketed, comma-separated list
            String[] each=o.getPacking().replace("[", "").replace("]", "").split(",");
            Log.d("s",o.getStock());
            // Fills up to nine packing slots in order. A list shorter than nine parts throws
            // ArrayIndexOutOfBoundsException at the first missing index; the catch absorbs it, and
            // the later slots keep their layout text. For "[a,b]" only the first two slots change.
            try{
                packingText1.setText(each[0]);
                packingText2.setText(each[1]);
                packingText3.setText(each[2]);
                packingText4.setText(each[3]);
                packingText5.setText(each[4]);
                packingText6.setText(each[5]);
                packingText7.setText(each[6]);
                packingText8.setText(each[7]);
                packingText9.setText(each[8]);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // Because this comes after the packing block, an exception there does not skip the
            // remarks.
            remarks.setText(o.getRemark());
        }

        back=(ImageButton) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm=getActivity().getFragmentManager();
                fm.popBackStack();
            }
        });
        // The listener stays attached, but the button is hidden and made non-clickable, so popping
        // the back stack from it happens only if it is shown again.
        back.setVisibility(View.INVISIBLE);
        back.setClickable(false);
        hide1=(TextView)v.findViewById(R.id.hide1);
        hide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A section counts as expanded in any state but GONE, so the first tap collapses
                // it when the layout shows it. The label and the line drawable switch together.
                if(l1.getVisibility()!=View.GONE) {
                    l1.setVisibility(View.GONE);
                    hideline1.setImageResource(R.drawable.line3);
                    hide1.setText("Menampilkan lebih banyak");
                }
                else {
                    l1.setVisibility(View.VISIBLE);
                    hideline1.setImageResource(R.drawable.line2);
                    hide1.setText("Tampilkan Kurang");
                }
                Log.d("layout","L1:"+l1.getVisibility()+"  L2:"+l2.getVisibility());
            }
        });

        hide2=(TextView)v.findViewById(R.id.hide2);
        hide2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the second section, using l2, hideline2 and hide2.
                if(l2.getVisibility()!=View.GONE) {
                    l2.setVisibility(View.GONE);
                    hideline2.setImageResource(R.drawable.line3);
                    hide2.setText("Menampilkan lebih banyak");
                }

                else {
                    l2.setVisibility(View.VISIBLE);
                    hideline2.setImageResource(R.drawable.line2);
                    hide2.setText("Tampilkan Kurang");
                }
                Log.d("layout","L2"+l2.getVisibility());
            }
        });
        uploadphoto=(ImageView)v.findViewById(R.id.uploadphoto);
        uploadphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploadrece takes its order from this static field, so it is assigned before the
                // transaction commits. The value comes from Paymentinfo.choseorder, not from the
                // Ordercomfrim selection.
                Uploadrece.order = Paymentinfo.choseorder;
                Fragment newFragment =new Uploadrece();
                // The replace is added to the back stack under "register", so Back pops it and
                // restores this view in MainActivityUI.
                FragmentTransaction ft =getFragmentManager().beginTransaction();
                // Replace whatever is in the MainActivityUI view with this fragment,
                // and add the transaction to the back stack
                ft.replace(R.id.MainActivityUI,newFragment).addToBackStack("register");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Commit the transaction
                ft.commit();
            }
        });
        paymentQrcode=(ImageView)v.findViewById(R.id.qrcode);
        paymentQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PaymentQrcode gets no order from this handler. Its replace is also added to the
                // back stack under "register", so Back returns to this payment view.
                Fragment newFragment =new PaymentQrcode();
                FragmentTransaction ft =getFragmentManager().beginTransaction();
                // Replace whatever is in the MainActivityUI view with this fragment,
                // and add the transaction to the back stack
                ft.replace(R.id.MainActivityUI,newFragment).addToBackStack("register");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Commit the transaction
                ft.commit();
            }
        });
        return v;
    }
}
