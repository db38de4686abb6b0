/*
 * Shows the details of one order chosen elsewhere. It inflates the confirmation layout, fills the
 * sender, packing and remark fields from Ordercomfrim.choseorder, and attaches click handlers. Two
 * links fold and unfold sections of the page. The upload image hands the order to Uploadrece
 * through that fragment's static order field, then swaps the main container to it. The fields are
 * filled once, when the view is created, but the upload click reads choseorder again at click
 * time, so the two can differ if the selection changes in between.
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
import net.zallalia.tslapp.R;
import net.zallalia.tslapp.Uploadrece;

public class Boxordercomfrim extends Fragment {
    /**
     * The two collapsible sections. The hide1 and hide2 handlers read each section's current
     * visibility to decide whether to fold or unfold it.
     */
    LinearLayout l1,l2;
    ListView listViewItems;
    ImageButton back,pickdate,enter;
    ImageView uploadphoto;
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v=inflater.inflate(R.layout.activity_boxordercomfrim,container,false);
        l1=(LinearLayout) v.findViewById(R.id.hidelayout1);
        l2=(LinearLayout) v.findViewById(R.id.hidelayout2);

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
        // With no selected order, every text view keeps the text set in the layout, and the
        // listeners below are still attached.
        if(Ordercomfrim.choseorder!=null) {
            OrderClass o=Ordercomfrim.choseorder;
            ordernumber.setText(o.getOrder_no());
            senderName.setText("Pengirim Barang - " + o.getSenderClass().getName());
            address.setText("HK ALAMAT:\n" + o.getSenderClass().getRegion() + "\n" + o.getSenderClass().getDistrict() + "\n" + o.getSenderClass().getAddress());
            idcard.setText("HK I.D/ PASSPORT NO.：" + o.getSenderClass().getHkid());
            phone.setText("TLP:" + o.getSenderClass().getPhone());
            email.setText("Email: " + o.getSenderClass().getEmail());

            // Packing is stored as a bracketed, comma-separated list
            String[] each=o.getPacking().replace("[", "").replace("]", "").split(",");
            Log.d("s",o.getStock());
            // Nine slots are filled in order from the split list. "[1,2,3]" becomes "1,2,3" and
            // then three parts, so each[3] throws ArrayIndexOutOfBoundsException and the catch
            // stops the filling, leaving slots four to nine with their layout text. Parts keep any
            // space after a comma, so "[1, 2]" puts " 2" in the second slot. Entries past the
            // ninth are not shown.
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

            // This runs after the packing block, so a short packing list does not stop the remarks
            // from being set.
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
        // The pop-back-stack listener is attached, but the button is then hidden and made
        // non-clickable, so it acts only if something shows it again.
        back.setVisibility(View.INVISIBLE);
        back.setClickable(false);
        hide1=(TextView)v.findViewById(R.id.hide1);
        hide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than GONE, including INVISIBLE, counts as expanded, so the first
                // tap collapses a section that the layout shows. The Indonesian label switches
                // between show more and show less, and the line drawable switches with it.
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
                // Same toggle as the first section, applied to l2, hideline2 and hide2.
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
                // Uploadrece reads its order from this static field, so it must be assigned before
                // the transaction commits. The value is taken from choseorder at click time.
                Uploadrece.order = Ordercomfrim.choseorder;
                Fragment newFragment =new Uploadrece();
                // The replace is added to the back stack under "register", so Back pops it and
                // restores this fragment in MainActivityUI.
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
