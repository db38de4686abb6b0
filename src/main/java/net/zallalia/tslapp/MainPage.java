/*
 * Role chooser that opens the driver login or the user login. Each of the two image buttons calls
 * GoToLogin with its own code, and GoToLogin swaps this fragment for the matching login fragment
 * inside MainActivity's MainActivityUI container.
 */
package net.zallalia.tslapp;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import net.zallalia.login.Login;
import net.zallalia.login.Loginforuser;

public class MainPage extends Fragment {
    ImageButton User;
    ImageButton Driver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_page, container, false);
        User = (ImageButton)v.findViewById(R.id.usericon);
        Driver = (ImageButton)v.findViewById(R.id.drivericon);
        User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 selects the user login; the driver button passes 2.
                GoToLogin(1);
            }
        });
        Driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoToLogin(2);
            }
        });
        return v;
    }

    /**
     * Only 2 opens Login; every other value opens Loginforuser. The replace is not added to the
     * back stack, so Back does not return to this chooser.
     */
    public void GoToLogin(int x){
        Fragment  newFragment;
        if(x==2){
            newFragment = new Login();
        }else {
            newFragment = new Loginforuser();
        }

        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.MainActivityUI, newFragment, "first");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
}
