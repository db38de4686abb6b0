/*
 * A new-order screen fragment that inflates its layout, wires its buttons and lists order items
 * through an adapter. Order data lives in public static fields, so it outlives any single fragment
 * instance and can be set from elsewhere. Each onResume rebuilds the list adapter and enables the
 * next button once the profile, item numbers, Others and rece are all non-null. onDestroy wipes
 * that static data unless save was pressed.
 */
package net.zallalia.tslapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

import net.zallalia.adapter.userorderadapter;
import net.zallalia.javaclass.ReceClass;
import net.zallalia.javaclass.SenderClass;

public class Userneworder extends Fragment {
    ListView listViewItems;
    ImageButton back, next, bagorder, save;
    /**
     * These static fields are shared by every instance and survive view and fragment recreation
     * until onDestroy resets them.
     */
    public static String Others = null;
    public static String remarks = "";
    public static SenderClass otherprofile = null;
    public static ReceClass rece = null;
    public static ArrayList<Integer> itemnumber = null;
    public static boolean ishide1 = false, ishide2 = false, ishide3 = false;
    public static boolean isuserneworder = false;
    /**
     * This is a per-instance flag set only by the save button and read only in onDestroy, where it
     * decides whether the static order data is kept.
     */
    boolean saveasdraft = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_userneworder, container,
                false);
        isuserneworder = true;
        save = (ImageButton)v.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveasdraft = true;
            }
        });
        back = (ImageButton) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();
            }});

        // Hiding the back button and making it non-clickable keeps its back-stack pop from being
        // triggered on this screen.
        back.setVisibility(View.INVISIBLE);
        back.setClickable(false);

        listViewItems = (ListView) v.findViewById(R.id.listView1);
        listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("List", "List clicked!!");
            }
        });

        next = (ImageButton) v.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create new fragment and transaction
                Fragment newFragment = new Userexpectedcollectiontime();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Replace the content of MainActivityUI with this fragment,
                // and add the transaction to the back stack
                ft.replace(R.id.MainActivityUI, newFragment);
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });
        // Next starts disabled and is only enabled in onResume when the required order data is
        // present.
        next.setEnabled(false);

        bagorder = (ImageButton) v.findViewById(R.id.bagorder);
        bagorder.setVisibility(View.INVISIBLE);
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter is built and attached on every resume, replacing whatever adapter the
        // list held before.
        userorderadapter adapter = new userorderadapter(getActivity());
        listViewItems.setAdapter(adapter);
        if(itemnumber!=null) {
        Log.d("itemnumber", reJson(itemnumber));
        }
        if(rece!=null)
        {
            Log.d("itemnumber", rece.getId());

        }
        // All four values must be non-null at once. No branch disables next again, so once enabled
        // it stays enabled for this view.
        if (otherprofile!=null&&itemnumber!=null&&Others!=null&&rece!=null)
        {
            next.setImageResource(R.drawable.button4);
            next.setEnabled(true);
        }
        }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without a draft save, all shared order state is reset so the next new order starts
        // empty.
        if(!saveasdraft) {
            otherprofile = null;
            itemnumber = null;
            Others = null;
            itemnumber = null;
            remarks = "";
            rece = null;
        }
        isuserneworder = false;
    }
    // Builds a JSON array string such as "[1,2,3]" from the item numbers
    public static String reJson(ArrayList<Integer> itemnumber){
        if(itemnumber.isEmpty()) {
            return "[]";
        }
        String json="";
        json=json+"[";
        int i;
        // The loop stops before the last element, so only earlier items get a trailing comma. For
        // [4,7], it appends "4," and then the line below adds "7]", giving "[4,7]".
        for(i=0;i<itemnumber.size()-1;i++)
        {
            json=json+String.valueOf(itemnumber.get(i))+",";
        }
        json=json+String.valueOf(itemnumber.get(i))+"]";
        return json;
    }
}
