/*
 * Hosts a SignView in the signpad frame. Touches extend one Path, which onDraw strokes in black
 * over white. Clear resets that path. Done renders the view into a bitmap at its current size,
 * writes it to a fixed external-storage file, and pops back.
 */
package net.zallalia.tslapp;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The customer signs with a finger; done saves the signature as a PNG beside the pickup photos.
 */
public class Usersign extends Fragment {
    ImageButton done, clear;
    SignView sign;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_usersign, container, false);
        // The view is created in code. FrameLayout's default layout params make it fill the pad.
        sign = new SignView(getActivity());
        ((FrameLayout) v.findViewById(R.id.signpad)).addView(sign);
        clear = (ImageButton) v.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset empties the path, and invalidate redraws the now blank pad at once.
                sign.path.reset();
                sign.invalidate();
            }
        });
        done = (ImageButton) v.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the view's laid-out size, so the PNG has the pad's pixel dimensions.
                Bitmap bitmap = Bitmap.createBitmap(sign.getWidth(), sign.getHeight(), Bitmap.Config.ARGB_8888);
                // draw also paints the white background, so the saved image is not transparent.
                sign.draw(new Canvas(bitmap));
                FileOutputStream out = null;
                try {
                    // A fixed name, so each signature overwrites the previous file.
                    out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/userSign.png");
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The screen closes whether or not the file was written.
                getActivity().getFragmentManager().popBackStack();
            }
        });
        return v;
    }

    /**
     * Static, so the view holds no reference to the fragment that created it.
     */
    static class SignView extends View {
        Path path = new Path();
        Paint paint = new Paint();

        SignView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            paint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new subpath with moveTo, so separate strokes are not joined.
            // Every other action, MOVE and UP included, extends the current line.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the MOVE and UP events keep arriving.
            return true;
        }
    }
}
