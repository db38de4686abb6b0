/*
 * A chooser screen with two buttons. One switches the main container to the item-order flow
 * (Userneworder) and the other to the box-order flow (BoxOrder).
 */
package net.zallalia.neworder;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import net.zallalia.tslapp.BoxOrder;
import net.zallalia.tslapp.R;
import net.zallalia.tslapp.Userneworder;

public class Boxororder extends Fragment {
    ImageButton itemorder;
    ImageButton boxorder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_boxororder, container, false);
        itemorder = (ImageButton) v.findViewById(R.id.itemorder);
        itemorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoToNext(new Userneworder());
            }
        });
        boxorder = (ImageButton) v.findViewById(R.id.boxorder);
        boxorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoToNext(new BoxOrder());
            }
        });
        return v;
    }

    /**
     * Replaces whatever R.id.MainActivityUI holds with the new fragment. Because the swap is added
     * to the back stack, the back key returns to this chooser. The fragment must be attached, or
     * getFragmentManager has nothing to work on.
     */
    public void GoToNext(Fragment newFragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
}
