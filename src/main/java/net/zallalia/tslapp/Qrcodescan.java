/*
 * Starts an external scanner through the implicit SCAN intent in QR mode. When the scan comes back
 * with a result, it passes the text to store and pops back. The subclasses differ only in which
 * static field store writes.
 */
package net.zallalia.tslapp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * Scans the preprint form's QR code with the phone's barcode scanner and hands the text to the
 * item checklist; a cancelled scan changes nothing.
 */
public class Qrcodescan extends Fragment {
    ImageButton scan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qrcodescan, container, false);
        scan = (ImageButton) v.findViewById(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This needs an installed app that answers this action. If there is none,
                // startActivityForResult throws ActivityNotFoundException.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                startActivityForResult(intent, 0);
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 ties the result to the launch in the click handler. The RESULT_OK check
        // guarantees data carries SCAN_RESULT before it is read.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            store(data.getStringExtra("SCAN_RESULT"));
            getActivity().getFragmentManager().popBackStack();
        }
    }

    protected void store(String code) {
        Driverjobchecklist.qrstring = code;
    }
}
