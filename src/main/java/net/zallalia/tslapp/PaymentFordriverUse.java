/*
 * Three buttons each pass a fixed number to choose. choose writes that number through store and
 * then closes the screen. Subclasses override only store, to send the value to a different static
 * field.
 */
package net.zallalia.tslapp;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * The customer's payment method for the item checklist: 1 cash, 2 QR code, 3 bank-in.
 */
public class PaymentFordriverUse extends Fragment {
    Button cash, qrcode, bankin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_paymentfordriveruse, container, false);
        cash = (Button) v.findViewById(R.id.cash);
        qrcode = (Button) v.findViewById(R.id.qrcode);
        bankin = (Button) v.findViewById(R.id.bankin);
        cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(2);
            }
        });
        bankin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(3);
            }
        });
        return v;
    }

    /**
     * store runs before the pop, so the static field already holds the choice when the back stack
     * returns to the earlier screen.
     */
    void choose(int method) {
        store(method);
        getActivity().getFragmentManager().popBackStack();
    }

    /**
     * The extension point. The base class writes to Driverjobchecklist, and PaymentFordriverUsebox
     * writes to Driverjobchecklistbox instead.
     */
    protected void store(int method) {
        Driverjobchecklist.paymethod = method;
    }
}
