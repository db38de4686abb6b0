/*
 * Shows one order, taken from the static Ordercomfrim.choseorder field, as read-only text. The
 * text covers the sender's details, the receiver's address, the update date, the per-category
 * stock counts, the other-stock detail and the remarks, all written into TextViews once when the
 * view is created. Three tappable labels collapse and expand three sections, swapping a line image
 * and their own text. A photo view passes the same order to Uploadrece through its static order
 * field and swaps that fragment into the MainActivityUI container on the back stack. The back
 * button is wired to pop the back stack but starts hidden and unclickable.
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

public class Ordercomfirmuser extends Fragment {
    ListView listViewItems;

    ImageButton back;
    boolean ishide1=true,ishide2=true,ishide3=true;



    /**
     * The three collapsible sections, toggled by taps on hide1, hide2 and hide3 and marked by the
     * images hideline1, hideline2 and hideline3.
     */
    LinearLayout l1,l2,l3;
    TextView hide1, hide2, hide3;

    TextView ordernumber;
    TextView senderName;
    // Sender Imformation
    TextView address;
    TextView idcard;
    TextView phone;
    TextView email;
    // Receiver Imformation
    TextView receName;
    TextView TLP;
    TextView area;

    TextView road;
    TextView street;
    TextView rt;
    TextView rw;
    TextView kel;
    TextView KECAMATAN;
    TextView KABUPATEN;
    TextView PROPINSI;
    TextView PULAU;

    // Date Update
    TextView dupdate;

    // Stock
    TextView t1;
    TextView t2;
    TextView t3;
    TextView t4;
    TextView t5;
    TextView t6;
    TextView t7;
    TextView t8;
    TextView t9;
    TextView t10;
    TextView t11;

    TextView cloth;
    TextView pants;
    TextView bags;
    TextView kitchen;
    TextView shoes;
    TextView book;
    TextView toys;
    TextView towels ;
    TextView stationaries;
    TextView photograph;
    TextView cosmetic ;
    TextView tv;
    TextView mobile;
    TextView others ;


    TextView others_detal ;

    TextView remarks;



    ImageView hideline1;
    ImageView hideline2;
    ImageView hideline3;
    ImageButton pickdate;
    ImageButton enter;
    ImageView uploadphoto;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to the container
        // itself; attaching here as well would add it twice.
        View v=inflater.inflate(R.layout.fragment_ordercomfirmuser, container, false);

        l1 = (LinearLayout) v.findViewById(R.id.hidelayout1);
        l2 = (LinearLayout) v.findViewById(R.id.hidelayout2);
        l3 = (LinearLayout) v.findViewById(R.id.hidelayout3);

        ordernumber = (TextView) v.findViewById(R.id.ordernumber);
        senderName = (TextView) v.findViewById(R.id.senderName);

        address = (TextView) v.findViewById(R.id.address);
        idcard = (TextView) v.findViewById(R.id.idcard);
        phone = (TextView) v.findViewById(R.id.phone);
        email = (TextView) v.findViewById(R.id.email);

        receName = (TextView) v.findViewById(R.id.receName);
        TLP = (TextView) v.findViewById(R.id.TLP);


        area = (TextView) v.findViewById(R.id.area);

        road = (TextView) v.findViewById(R.id.road);
        street = (TextView) v.findViewById(R.id.street);

        rt = (TextView) v.findViewById(R.id.rt);
        rw = (TextView) v.findViewById(R.id.rw);
        kel = (TextView) v.findViewById(R.id.kel);

        KECAMATAN = (TextView) v.findViewById(R.id.KECAMATAN);
        KABUPATEN = (TextView) v.findViewById(R.id.KABUPATEN);
        PROPINSI = (TextView) v.findViewById(R.id.PROPINSI);
        PULAU = (TextView) v.findViewById(R.id.PULAU);

        dupdate = (TextView) v.findViewById(R.id.dupdate);

        t1=(TextView) v.findViewById(R.id.t1);
        t2=(TextView) v.findViewById(R.id.t2);
        t3=(TextView) v.findViewById(R.id.t3);
        t4=(TextView) v.findViewById(R.id.t4);
        t5=(TextView) v.findViewById(R.id.t5);
        t6=(TextView) v.findViewById(R.id.t6);
        t7=(TextView) v.findViewById(R.id.t7);
        t8=(TextView) v.findViewById(R.id.t8);
        t9=(TextView) v.findViewById(R.id.t9);
        t10=(TextView) v.findViewById(R.id.t10);
        t11=(TextView) v.findViewById(R.id.t11);

        cloth= (TextView) v.findViewById(R.id.cloth);
         pants= (TextView) v.findViewById(R.id.pants);
         bags= (TextView) v.findViewById(R.id.bags);
         kitchen= (TextView) v.findViewById(R.id.kitchen);
         shoes= (TextView) v.findViewById(R.id.shoes);
         book= (TextView) v.findViewById(R.id.book);
         toys= (TextView) v.findViewById(R.id.toys);
         towels = (TextView) v.findViewById(R.id.towels);
         stationaries= (TextView) v.findViewById(R.id.stationaries);
         photograph= (TextView) v.findViewById(R.id.photograph);
         cosmetic = (TextView) v.findViewById(R.id.cosmetic);
         tv= (TextView) v.findViewById(R.id.tv);
         mobile= (TextView) v.findViewById(R.id.mobile);
         others = (TextView) v.findViewById(R.id.others);
        others_detal= (TextView) v.findViewById(R.id.others_detal);

        remarks= (TextView) v.findViewById(R.id.remarks);

        hideline1 = (ImageView) v.findViewById(R.id.hideline1);
        hideline2 = (ImageView) v.findViewById(R.id.hideline2);
        hideline3 = (ImageView) v.findViewById(R.id.hideline3);

        // The order is read once, when the view is built, so it must be assigned before this
        // fragment is shown. If it is null, every text view keeps its layout default, but the
        // listeners below are still wired.
        if (Ordercomfrim.choseorder!=null){
        OrderClass order= Ordercomfrim.choseorder;
            ordernumber.setText(order.getOrder_no());
        senderName.setText("Pengirim Barang - " +order.getSenderClass().getName());

        // Region, district and address are joined with newline characters, so the sender's address
        // shows on three lines.
        address.setText("HK ALAMAT:"+order.getSenderClass().getRegion()+'\n'+order.getSenderClass().getDistrict()+'\n'+order.getSenderClass().getAddress());
        idcard.setText("HK I.D/ PASSPORT NO.："+order.getSenderClass().getHkid());
        phone.setText("TLP:"+order.getSenderClass().getPhone());
        email.setText("Email: "+order.getSenderClass().getEmail());

        receName.setText("Penerima Barang  - " +order.getReceClass().getName());

        TLP.setText(order.getReceClass().getPhone());


        area.setText(order.getReceClass().getArea());

        road.setText(order.getReceClass().getRoad());
        street.setText(order.getReceClass().getStreet());

        rt.setText(order.getReceClass().getRt());
        rw.setText(order.getReceClass().getRw());
        kel.setText(order.getReceClass().getVillage());

        // The receiver's four getters A, B, C and D fill these four views in that order.
        KECAMATAN.setText(order.getReceClass().getA());
        KABUPATEN.setText(order.getReceClass().getB());
        PROPINSI.setText(order.getReceClass().getC());
        PULAU.setText(order.getReceClass().getD());

        dupdate.setText(order.getNewaddressString());

        // Brackets are stripped and the rest is split on commas, with no trimming. For example,
        // "[3, 0, 1]" gives "3", " 0", " 1", so entries after the first keep a leading space in
        // the labels below. The lines below index up to 13, so the string must yield at least 14
        // entries or an ArrayIndexOutOfBoundsException is thrown.
        String[] each = order.getStock().replace("[", "").replace("]", "").split(",");

        // Each index maps to a fixed category, 0 to 13. Reordering the stock string on the
        // producing side shifts every count to the wrong label.
        cloth.setText("PAKAIAN/ BAJU/JAKET (CLOTHES/ JACKETS) :" + each[0] );
            pants.setText("CELANA PANJANG/ JEANS (LONG PANTS):" + each[1]);
            bags.setText("TAS (BAGS) :" + each[2]);
            kitchen.setText("PERALATAN DAPUR (KITCHEN WARES) :" + each[3]);
            shoes.setText("SEPATU/ SANDAL (SHOES/ SANDALS) :" + each[4]);
            book.setText("BUKU/ MAJALAH (BOOKS/MAGAZINE) :" + each[5]);
            toys.setText("BONEKA/ MAINAN (DOLLS/ TOYS) :"+ each[6]);
            towels .setText("SELIMUT/ HANDUK (BLANKETS/TOWELS) :"+ each[7]);

            stationaries.setText("PERALATAN SEKOLAH (STATIONERIES) :"+ each[8]);
            photograph.setText("FOTO/ ALBUM FOTO (PHOTOGRAPH) :"+ each[9]);
            cosmetic .setText("ALATRIAS (COSMETIC) :"+ each[10]);
            tv.setText("TV/ RADIO/ALATELECTRONIC :"+ each[11]);
            mobile.setText("HANDPHONE (MOBILE) :"+ each[12]);
            others .setText("OTHERS :"+ each[13]);

            // The free-text detail for other goods comes from its own field, not from the split
            // stock list.
            others_detal.setText("LAIN-LAIN HARAP DIISI DGNJELAS  :" +order.getStock_other());
        remarks.setText(order.getRemark());
        }

        back = (ImageButton) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops through the activity's fragment manager, which undoes the most recent
                // transaction added to the back stack.
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();
            }
        });
        // Hidden and made unclickable straight after wiring, so the listener has no effect until
        // both are restored.
        back.setVisibility(View.INVISIBLE);
        back.setClickable(false);

        hide1 = (TextView) v.findViewById(R.id.hide1);
        hide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read from the layout's current visibility, so each tap flips it.
                // GONE also frees the section's space, so the content below moves up. The line3
                // image marks a collapsed section and line2 an expanded one.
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

                // The log shows the integer visibility constants; for example, "L1:8  L2:0  L3:0"
                // means section one is GONE (8) and the other two are VISIBLE (0).
                Log.d("layout", "L1:" + l1.getVisibility() + "  L2:" + l2.getVisibility() + "  L3:" + l3.getVisibility());
            }
        });


        hide2 = (TextView) v.findViewById(R.id.hide2);
        hide2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the first section, for l2 with hideline2 and the hide2 label.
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
                Log.d("layout", "L2" + l2.getVisibility());
            }
        });


        hide3 = (TextView) v.findViewById(R.id.hide3);
        hide3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle again, for l3 with hideline3 and the hide3 label.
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
                Log.d("layout", "L3:" + l3.getVisibility());
            }
        });


        uploadphoto=(ImageView) v.findViewById(R.id.uploadphoto) ;
        uploadphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is handed over through a static field before the new fragment is
                // built, so Uploadrece sees it when its own view is created.
                Uploadrece.order = Ordercomfrim.choseorder;
                Fragment newFragment = new Uploadrece();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // replace removes this fragment's view from the container, and
                // addToBackStack("register") lets Back reverse the swap. When that happens,
                // onCreateView runs again and reads choseorder afresh, and all section toggles
                // return to their layout defaults.
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack("register");
                // The transition must be set before commit to apply to this transaction.
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });


        return v;
    }




}
