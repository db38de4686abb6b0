/*
 * Main menu screen shown after login, where every button opens another screen in MainActivity's
 * MainActivityUI container. Navigation replaces the current fragment and adds it to the back
 * stack, so Back returns to this menu. Whenever the menu resumes,
 * MainActivity.profile.checkpayment equal to 1 triggers a payment prompt that leads to
 * Paymentinfo, and the showPopUp flag keeps it to once per menu instance. The setting button opens
 * a one-item Logout list that writes USERTYPE "0" to preferences and switches to the user login.
 */
package net.zallalia.tslapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import net.zallalia.comfrimorder.Ordercomfrim;
import net.zallalia.login.Loginforuser;
import net.zallalia.login.Profile;
import net.zallalia.neworder.Boxororder;
import net.zallalia.payment.Paymentinfo;

public class Menu extends Fragment {

    ImageButton order;
    ImageButton setting;
    ImageButton profile;
    ImageButton aboutus;
    ImageButton daddress;
    ImageButton paymentinfo;
    ImageButton ordercomfrim;
    ImageButton item1;
    ImageButton item2;
    /**
     * Set once the payment prompt is answered or cancelled. It lives in this fragment instance, so
     * it survives trips through the back stack but starts false in a new Menu.
     */
    boolean showPopUp = false;
    /**
     * Single entry, so the list click listener only ever receives index 0.
     */
    final String[] ListStr = new String[]{
            "Logout"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu, container, false);
        order = (ImageButton) v.findViewById(R.id.order);
        setting = (ImageButton) v.findViewById(R.id.setting);
        // Opens the settings list that holds the Logout entry.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAlertDialogAndList();
            }
        });
        profile = (ImageButton) v.findViewById(R.id.profile);
        aboutus = (ImageButton) v.findViewById(R.id.aboutus);


        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment = new Boxororder();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Back-stack entries from these menu buttons are what Neworderdone later pops to
                // get back to this menu.
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });
        paymentinfo = (ImageButton) v.findViewById(R.id.paymentinfo);
        paymentinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment = new Paymentinfo();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });
        daddress = (ImageButton) v.findViewById(R.id.daddress);
        daddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment = new Daddresslist();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });
        ordercomfrim = (ImageButton) v.findViewById(R.id.ordercomfrim);
        ordercomfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment newFragment = new Ordercomfrim();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment = new Profile();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });
        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about-us button opens UserCal.
                Fragment newFragment = new UserCal();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainActivity.profile must be set before this fragment resumes, or this line throws. A
        // checkpayment value of 1 shows the prompt on every resume until the user answers or
        // cancels it.
        if (MainActivity.profile.checkpayment == 1 && !showPopUp){
            ShowMsgDialog("Please pay your payment.");
        }
    }

    /**
     * Always opens UserItemList; the x argument does not affect which screen is shown.
     */
    public void GoToNext(int x) {
        Fragment newFragment;
        newFragment = new UserItemList();
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    private void ShowAlertDialogAndList() {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
        MyAlertDialog.setTitle("Pengaturan");
        DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
            // Any list item logs out; `which` is not checked. USERTYPE "0" is committed
            // synchronously before the login screen replaces the menu.
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences settings = getActivity().getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE);
                SharedPreferences.Editor PE = settings.edit();
                PE.putString("USERTYPE", "0");
                PE.commit();
                Fragment newFragment = new Loginforuser();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Not added to the back stack, so Back from the login screen does not return to
                // the menu.
                ft.replace(R.id.MainActivityUI, newFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();

            }
        };
        // Cancel button listener that does nothing; the builder closes the dialog on its own.
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        };

        MyAlertDialog.setItems(ListStr, ListClick);
        MyAlertDialog.setNeutralButton("Membatalkan", OkClick);

        MyAlertDialog.show();
    }

    private void ShowMsgDialog(String Msg) {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
        MyAlertDialog.setTitle("Tinson");
        MyAlertDialog.setMessage(Msg);
        // OK and cancel (Back or an outside tap) both go to Paymentinfo and set showPopUp, so the
        // prompt cannot be dismissed without reaching the payment screen.
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Fragment newFragment = new Paymentinfo();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();

                showPopUp = true;
            }
        };
        MyAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Fragment newFragment = new Paymentinfo();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();

                showPopUp = true;
            }
        });

        MyAlertDialog.setNeutralButton("OK", OkClick);
        MyAlertDialog.show();
    }

}
