/*
 * Lets a courier take two camera photos for the current order, a sender photo and an ID card
 * image, then shrink them on disk and upload both before leaving the screen. The photo and idcard
 * buttons call open1 and open2, which fix path1 and path2 and start the camera with request codes
 * 0 and 1. onActivityResult then downsamples each image with resize, shows it as a preview and
 * rewrites the JPEG on a worker thread. Submit starts uploadtask only when both paths are set; the
 * task posts each file, stores the returned media ids in Driverjobchecklist's static fields and
 * pops the back stack when both uploads succeed.
 */
package net.zallalia.tslapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.zallalia.library.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Senderandid extends Fragment {
    ImageButton submit,back,photo,idcard,cancel,enter;
    TextView orderno;
    Bitmap scaledBitmap;


    /**
     * Set by open1 and open2 when the camera is launched, not when a photo comes back, so non-null
     * only means the camera was opened for that slot.
     */
    String path1=null,path2=null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_senderandid, container, false);

        submit = (ImageButton)v.findViewById(R.id.submit);
        back = (ImageButton)v.findViewById(R.id.back);
        orderno = (TextView)v.findViewById(R.id.orderno);
        // Driverjobchecklist.o must already hold the current order when this view is built, since
        // getOrder_no is called on it directly.
        orderno.setText(Driverjobchecklist.o.getOrder_no());

        cancel = (ImageButton)v.findViewById(R.id.cancel);
        back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                FragmentManager fm=getActivity().getFragmentManager();
                fm.popBackStack();
            }

        });
        // The back listener stays attached, but the button is hidden and unclickable, so only
        // cancel or a successful upload leaves this screen.
        back.setVisibility(View.INVISIBLE);
        back.setClickable(false);
        photo = (ImageButton)v.findViewById(R.id.photo);
        photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                open1();

            }
        });
        idcard = (ImageButton)v.findViewById(R.id.idcard);
        idcard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                open2();

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
// Both paths are needed because the server call needs a sender photo and an ID image; otherwise a
// long toast is shown and nothing is sent.
if(path1!=null&&path2!=null) {
    new uploadtask(path1,path2).execute();
}else{
    Toast.makeText(getActivity(), "相片不足", Toast.LENGTH_LONG).show();
}
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                FragmentManager fm=getActivity().getFragmentManager();
                fm.popBackStack();
            }
        });
        return v;
    }

    /**
     * Runs the two uploads off the UI thread and reports the outcome through its own
     * photo_media_id and hkid_media_id fields, not through its Integer result.
     */
    class uploadtask extends AsyncTask<String, Integer, Integer> {
        JSONObject response;
        String path1,path2;
        File recePhoto;
        String photo_media_id = null;
        String hkid_media_id = null;
        ProgressDialog progressDialog;
        public uploadtask(String path1,String path2) {
            this.path1=path1;
            this.path2=path2;
        }
        @Override
        protected Integer doInBackground(String... param) {
            try {
                // Both multipart posts always run one after the other, even if the first fails;
                // the type query parameter tells the server whether the file is the photo or the
                // hkid image.
                JSONObject getphotoid = new JSONObject(new JsonParser().doMultiPost(Global.domain + "courier_app/api/set_payment_photo.php?&token="+MainActivity.token+"&type=photo",path1));
                JSONObject getphotoid1 = new JSONObject(new JsonParser().doMultiPost(Global.domain + "courier_app/api/set_payment_photo.php?&token="+MainActivity.token+"&type=hkid",path2));
                // Media ids are recorded only when both statuses are "Y". On any failure the
                // fields stay null, and onPostExecute reads that as "stay on this screen".
                if (getphotoid.getString("status").equals("Y")&&getphotoid1.getString("status").equals("Y")) {
                    photo_media_id=getphotoid.getString("media_id");
                    hkid_media_id=getphotoid1.getString("media_id");
                   Driverjobchecklist.photo=photo_media_id;
                    Driverjobchecklist.idcard=hkid_media_id;

                }else {
                    // Picks the failing reply: if the first upload succeeded, the second must have
                    // failed; otherwise the first one's msg is reported, even when both failed.
                    response = getphotoid.getString("status").equals("Y") ? getphotoid1 : getphotoid;
                    if (response.getString("msg").equals("INVALID_TOKEN")) {
                        ShowMsgDialog("Invalid token!!!");
                    } else {
                        if (response.getString("msg").equals("TOKEN_SINGLE_LOGIN")) {
                            ShowMsgDialog("Someone is using your account!!!");
                        } else {
                            if (response.getString("msg").equals("USER_NOT_FOUND")) {
                                ShowMsgDialog("No this user!!!");
                            } else {
                                if (response.getString("msg").equals("ORDER_NOT_FOUND")) {
                                    ShowMsgDialog("No this order!!!");
                                } else {
                                    if (response.getString("msg").equals("PICKUP_NOT_FOUND")) {
                                    } else {
                                        if (response.getString("msg").equals("NO_FILE_UPLOADED")) {
                                            ShowMsgDialog("No file upload!!!");
                                        } else {
                                            if (response.getString("msg").equals("INVALID_FILE_FORMAT")) {
                                                ShowMsgDialog("Wrong file format!!!");
                                            } else {
                                                // Any msg not matched above falls through to this
                                                // generic text.
                                                ShowMsgDialog("Password or ID wrong!!!");
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }catch (JSONException e) {
                // A reply that is not JSON or lacks a key is only logged, so the ids stay null and
                // the screen stays open with no dialog.
                e.printStackTrace();
            }
            // The return value is ignored by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The progress dialog is closed whatever the outcome, before checking whether the
            // fragment is still attached.
            progressDialog.dismiss();
            if (getActivity() == null) return;
            // Leaves the screen only when both uploads returned a media id.
            if(photo_media_id!=null&&hkid_media_id!=null) {
                FragmentManager fm=getActivity().getFragmentManager();
                fm.popBackStack();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 执行前显示提示

            progressDialog = ProgressDialog.show(getActivity(), "TSL", "Loading...");
        }
    }
    Bitmap bitmap;
    /**
     * Uses a fixed file name in the app's external files directory, so taking the photo again
     * overwrites the previous one; request code 0 selects the sender branch in onActivityResult.
     */
    public void open1(){
        path1=getActivity().getExternalFilesDir(null)+"/senderPhoto.jpg";
        final File file = new File(path1);
        Uri outputFileUri = Uri.fromFile(file);
        Intent cameraIntent = new  Intent(MediaStore.ACTION_IMAGE_CAPTURE );
        cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult( cameraIntent , 0);
    }
    /**
     * Same as open1 but for the ID image, with its own file name and request code 1.
     */
    public void open2(){
        path2=getActivity().getExternalFilesDir(null)+"/idPhoto.jpg";
        final File file = new File(path2);
        Uri outputFileUri = Uri.fromFile(file);
        Intent cameraIntent = new  Intent(MediaStore.ACTION_IMAGE_CAPTURE );
        cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult( cameraIntent , 1);
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture returns another result code and leaves the file and preview
        // unchanged.
        if (requestCode ==0 && resultCode == Activity.RESULT_OK ){
            final File imgFile = new  File(path1);
            if(imgFile.exists()){
                // The worker thread decodes a downsampled bitmap and writes it back over the
                // camera's file at JPEG quality 70, so the file that gets uploaded is the reduced
                // one.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap bmp = resize(imgFile.getAbsolutePath());

                        FileOutputStream out=null;
                        try {
                            out = new FileOutputStream(path1);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try{
                                if (out != null) {
                                    out.close();

                                }

                            }
                            catch(IOException e) {

                                e.printStackTrace();

                            }
                        }


                    }
                }).start();
                // The preview is decoded again on the UI thread; any failure is swallowed and the
                // button keeps its previous image.
                try{
                    photo.setImageBitmap(resize(imgFile.getAbsolutePath()));
                }catch (Exception e){

                }

            }

        }
        // The ID branch works like the sender branch but writes at quality 65 and also sets the
        // preview from the worker thread.
        if (requestCode ==1 && resultCode == Activity.RESULT_OK ){
            final File imgFile = new  File(path2);
            if(imgFile.exists()){
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final Bitmap bmp = resize(imgFile.getAbsolutePath());
                        // View changes must happen on the UI thread, so the worker hands the
                        // bitmap over through idcard.post.
                        idcard.post(new Runnable() {
                            @Override
                            public void run() {
                                idcard.setImageBitmap(bmp);
                            }
                        });
                        FileOutputStream out=null;
                        try {
                            out = new FileOutputStream(path2);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 65, out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try{
                                if (out != null) {
                                    out.close();

                                }

                            }
                            catch(IOException e) {

                                e.printStackTrace();

                            }
                        }


                    }
                }).start();
                try{
                    idcard.setImageBitmap(resize(imgFile.getAbsolutePath()));
                }catch (Exception e){

                }

            }

        }

    }
    /**
     * Decodes the file twice: once to read its size, once to load a bitmap reduced by a power of
     * two so that neither side drops much below 100 px.
     */
    Bitmap resize(String filename){
        BitmapFactory.Options option=new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight; for an unreadable file these are -1, the loop never runs and scale stays 1.
        option.inJustDecodeBounds=true;
        File f = new File(filename);
        Bitmap b=BitmapFactory.decodeFile(filename,option);
        int w=option.outWidth;
        int h=option.outHeight;
        // Example: a 4000x3000 image halves to 2000x1500, 1000x750, 500x375 and 250x187, giving
        // scale 16; it stops there because 187/2 is 93, below 100.
        int scale=1;
        // grow the sample size while both halved sides stay at least 100 px
        while(w/2>=100&&h/2>=100){
            w/=2;
            h/=2;
            scale*=2;
        }
        // New options, so inJustDecodeBounds is false again and the second decode returns real
        // pixels.
        option=new BitmapFactory.Options();
        option.inSampleSize=scale;
        b=BitmapFactory.decodeFile(filename,option);
        return b;
    }
    /**
     * Shows a "Warning" dialog whose OK button only closes it; getActivity must still return the
     * activity when this is called.
     */
    private void ShowMsgDialog(final String Msg){
        // called from the upload task's background thread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
                getActivity());
        MyAlertDialog.setTitle("Warning");
        MyAlertDialog.setMessage(Msg);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        MyAlertDialog.setNeutralButton("OK", OkClick);
        MyAlertDialog.show();
            }
        });
    }

}
