/*
 * Confirmation screen for a finished new order: it shows the order number passed in the
 * "ordernumber" argument, and the done button clears the activity's back stack, returning to the
 * fragment that sits at its bottom.
 */
package net.zallalia.tslapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class Neworderdone extends Fragment {
    TextView ordernumber;
    ImageButton done;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_neworderdone, container, false);
        ordernumber = (TextView) v.findViewById(R.id.ordernumber);
        Bundle bundle = getArguments();
        // Without arguments the text view keeps its layout default.
        if (bundle != null) {
            ordernumber.setText(bundle.getString("ordernumber", null));
        }
        done = (ImageButton) v.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getFragmentManager();
                Log.d("fg count", "fg count:" + fm.getBackStackEntryCount());
                // popBackStack is asynchronous, so the count stays the same while looping
                for (int x = 0; x < fm.getBackStackEntryCount(); x++) {
                    fm.popBackStack();
                }
            }
        });


        return v;
    }
}
