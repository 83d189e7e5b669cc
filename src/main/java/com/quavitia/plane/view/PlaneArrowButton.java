/*
 * Turns a drawable resource into a fixed-size icon once, at construction, and whenever
 * setText(String) is called shows the text followed by that icon as an inline image parsed from
 * HTML. Every constructor runs init first, so the icon exists before any setText(String) call can
 * pass it to the image getter.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.Button;

import com.quavitia.apps.Tools;
import com.quavitia.hotel.R;

/**
 * 在按钮文本末尾以内嵌图片的方式显示箭头图标
 */
public class PlaneArrowButton extends Button {

    private Bitmap        icon;

    public PlaneArrowButton(Context context) {
        super(context);
        init(context, null);
    }

    public PlaneArrowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlaneArrowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The icon is a 20dp square with the resource bitmap centred in it. A 60px square with a
        // 40px image gets a 10px offset on each side, and a larger image is cropped evenly on both
        // sides.
        int w = Tools.dp2px(context, 20);
        icon = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas iconCanvas = new Canvas(icon);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The fill colour is fully transparent, so the square stays clear around the centred
        // image.
        paint.setColor(0x00000000);

        Bitmap ai = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.plane_icon_button_icon);
        iconCanvas.drawRect(0, 0, w, w, paint);
        iconCanvas.drawBitmap(ai, (w - ai.getWidth()) / 2,
                (w - ai.getHeight()) / 2, null);

    }

    /**
     * 设置整个按钮的文本
     * 
     * @param text
     */
    public void setText(String text) {

        // The text is parsed as HTML, so any markup in it takes effect. The getter ignores the src
        // value and returns the same icon for every img tag.
        this.setText(Html.fromHtml(text + " <img src='grade' />",
                new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        BitmapDrawable dr = new BitmapDrawable(icon);
                        // The drawable's size is taken from these bounds, which match the icon's
                        // pixel size.
                        dr.setBounds(0, 0, icon.getWidth(), icon.getHeight());
                        return dr;
                    }
                }, null));
    }
}
