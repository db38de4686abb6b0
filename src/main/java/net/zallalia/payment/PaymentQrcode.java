/*
 * A screen whose only behaviour is its back button, which pops the activity's fragment back stack
 * to return to the screen that pushed it.
 */
package net.zallalia.payment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import net.zallalia.tslapp.R;

/**
 * Shows the company's payment QR code, for the customer to pay with.
 */
public class PaymentQrcode extends Fragment {
    ImageButton back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_paymentqrcode, container, false);
        back = (ImageButton) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only returns somewhere if the screen was added with addToBackStack.
                // Otherwise the pop has no transaction to undo.
                getActivity().getFragmentManager().popBackStack();
            }
        });
        return v;
    }
}
