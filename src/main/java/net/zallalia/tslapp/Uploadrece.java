/*
 * Takes a receipt photo with the camera app, reads an amount, and sends both to the payment-photo
 * endpoint for the order held in the static order field. The camera writes to a fixed
 * external-storage file, and onActivityResult records that path, which gates the submit button.
 * Submitting runs uploadtask. Its onPreExecute shows a progress dialog, doInBackground posts the
 * file through JsonParser, and onPostExecute turns the JSON reply into either a toast and a pop,
 * or a warning dialog.
 */
package net.zallalia.tslapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URLEncoder;

import net.zallalia.javaclass.OrderClass;
import net.zallalia.library.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a photo of the bank-in receipt, with the amount paid, for the order on screen.
 */
public class Uploadrece extends Fragment {
    // the order on the screen that opened this one
    public static OrderClass order = null;
    ImageButton photo, submit;
    EditText amount;
    TextView orderno;
    /**
     * Stays null until a photo has been taken and found on disk. Submit refuses to upload while it
     * is null.
     */
    String path = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_uploadrece, container, false);
        orderno = (TextView) v.findViewById(R.id.orderno);
        // order must be set before this view is created, because a null order throws here.
        orderno.setText(order.getOrder_no());
        amount = (EditText) v.findViewById(R.id.amount);
        photo = (ImageButton) v.findViewById(R.id.photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app saves the full image to this fixed path instead of returning a
                // thumbnail. Each new photo overwrites the previous one.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/receiptPhoto.jpg")));
                startActivityForResult(cameraIntent, 0);
            }
        });
        submit = (ImageButton) v.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path != null) {
                    // An AsyncTask instance can run only once, so every click builds a new one.
                    new uploadtask().execute();
                } else {
                    Toast.makeText(getActivity(), "Silahkan foto tanda terima!!", Toast.LENGTH_LONG).show();
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file is also checked for existence, so path is set only when a photo is really there
        // to upload.
        File imgFile = new File(Environment.getExternalStorageDirectory() + "/receiptPhoto.jpg");
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && imgFile.exists()) {
            path = imgFile.getAbsolutePath();
            photo.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    /**
     * The dialog's OK button has an empty handler. The dialog just closes, and the user stays on
     * this screen.
     */
    private void ShowMsgDialog(String Msg) {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
        MyAlertDialog.setTitle("Warning");
        MyAlertDialog.setMessage(Msg);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        MyAlertDialog.setNeutralButton("OK", OkClick);
        MyAlertDialog.show();
    }

    class uploadtask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog pd;
        /**
         * Stays null when the reply is not JSON. That includes the "" that doMultiPost returns
         * after an I/O error, which onPostExecute reports as a lost network.
         */
        JSONObject j = null;

        @Override
        protected Integer doInBackground(String... param) {
            try {
                // The token, type, order id and amount travel in the query string, and the photo
                // is the multipart body. The amount is URL-encoded, so "1 500" is sent as "1+500".
                j = new JSONObject(new JsonParser().doMultiPost(Global.domain + "courier_app/api/set_payment_photo.php?token=" + MainActivity.token
                        + "&type=bankin&order_id=" + order.getId() + "&amount=" + URLEncoder.encode(amount.getText().toString()), path));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return value is unused; the outcome travels in j.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any branch runs, so it closes on every
            // outcome.
            pd.dismiss();
            if (j != null) {
                try {
                    // A status of "Y" means success. For any other status, the msg code chooses
                    // the warning. If the reply lacks either key, getString throws, and only the
                    // stack trace is printed.
                    if (j.getString("status").equals("Y")) {
                        Toast.makeText(getActivity(), "Done!!", Toast.LENGTH_LONG).show();
                        FragmentManager fm = getActivity().getFragmentManager();
                        // Returns to the screen that opened this one.
                        fm.popBackStack();
                    } else if (j.getString("msg").equals("INVALID_TOKEN")) {
                        ShowMsgDialog("Invalid token!!!");
                    } else if (j.getString("msg").equals("ORDER_NOT_FOUND")) {
                        ShowMsgDialog("No this order!!!");
                    } else if (j.getString("msg").equals("NO_FILE_UPLOADED")) {
                        ShowMsgDialog("No file upload!!!");
                    } else if (j.getString("msg").equals("INVALID_FILE_FORMAT")) {
                        ShowMsgDialog("Wrong file format!!!");
                    } else {
                        ShowMsgDialog("Information Wrong!!!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ShowMsgDialog("Network disconnect!!!");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts, so the dialog is visible during
            // the upload.
            pd = ProgressDialog.show(getActivity(), "TSL", "Loading...");
        }
    }
}
