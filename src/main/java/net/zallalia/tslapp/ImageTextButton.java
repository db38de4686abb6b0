/*
 * Draws a button with an icon centred along its top edge and its text shifted down beneath it. The
 * icon comes from the "icon" attribute in a custom namespace and falls back to ic_launcher. Either
 * setIcon overload replaces the icon and triggers a redraw.
 */
package net.zallalia.tslapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class ImageTextButton extends Button {
    private final String namespace = "http://www.iteye.com/custom";
    private int resourceId = 0;
    private Bitmap bitmap;

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        this.resourceId = attrs.getAttributeResourceValue(namespace, "icon", R.drawable.ic_launcher);
        this.bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the icon horizontally; for example, a 200-pixel-wide button with a 48-pixel icon
        // gives (200 - 48) >> 1 = 76.
        int x = (this.getMeasuredWidth() - bitmap.getWidth()) >> 1;
        int y = 0; // draw icon on the top of text
        canvas.drawBitmap(bitmap, x, y, null);
        // Shifts the canvas before the base button draws its text, so the text lands below the
        // icon. For example, a 120-pixel-tall button with 30-pixel text moves it down by 60 - 30 =
        // 30 pixels.
        canvas.translate(0, (this.getMeasuredHeight() >> 1) - (int) getTextSize());
        super.onDraw(canvas);
    }

    public void setIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setIcon(int resourceId) {
        this.bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        invalidate();
    }

}
