/*
 * Draws a departure block and an arrival block side by side, each a small grey label above a
 * larger city name, with an arrow at each block's right edge. startAnimation creates a 400 ms
 * decelerating TranslateAnimation from departX to arriveX. onDraw advances it with
 * getTransformation on each frame and keeps invalidating until it ends. During that time the left
 * block slides right and the right block slides left by the same translation, each over a copy of
 * bgBitmap. The city strings are exchanged once at halfway, while the labels stay tied to the
 * sides. width, buttonWidth and buttonHeight set through the setters fix every position.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.quavitia.apps.Tools;
import com.quavitia.hotel.R;

public class PlaneCitiesInputAnimationView extends View {

    private Bitmap                 arrow;

    private Bitmap                 bgBitmap;

    /**
     * Non-null only between startAnimation and the frame on which it finishes.
     */
    private TranslateAnimation     animation;

    private String                 depart         = "北京";

    private String                 arrive         = "上海";

    /**
     * The labels are never exchanged. The label a block shows depends only on whether it has
     * passed halfway, so at rest the labels stay on their sides while the cities end up swapped.
     */
    private final String           departLabel    = "出发城市";

    private final String           arriveLabel    = "到达城市";

    /**
     * Set when the strings are exchanged mid-animation, so later frames past halfway do not
     * exchange them back; cleared at the end.
     */
    private boolean                swapped;

    private int                    departX;
    private int                    arriveX;

    private int                    leftPadding;
    private int                    labelTopPadding;
    private int                    citiesTopPadding;
    private int                    arrowY;
    private int                    arrowRightMargin;
    private int                    width;
    private int                    buttonWidth;
    private int                    buttonHeight;
    private int                    arrowHeight;

    private int                    departColor;
    private int                    arriveColor;

    private Paint                  labelPaint;
    private Paint                  departPaint;
    private Paint                  arrivePaint;

    private Transformation         transformation = new Transformation();

    /**
     * The current frame's matrix values. Index 2 is the x translation applied to both blocks; it
     * is reset to 0 when the animation ends.
     */
    private float[]                values         = new float[9];

    private int                    labelColor     = 0xff999999;

    public PlaneCitiesInputAnimationView(Context context) {
        super(context);
        init(context);
    }

    public PlaneCitiesInputAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlaneCitiesInputAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        leftPadding = Tools.dp2px(context, 16);// 文字左侧留白
        labelTopPadding = Tools.dp2px(context, 25);// 城市标签的位置
        citiesTopPadding = Tools.dp2px(context, 60);// 城市文字的位置

        arrowRightMargin = Tools.dp2px(context, 24);// 单箭头右侧margin

        arrow = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.main_select_icon_arrow);
        arrowHeight = arrow.getHeight();

        departColor = context.getResources().getColor(R.color.plane_depart_city);
        arriveColor = context.getResources().getColor(R.color.plane_arrive_city);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(Tools.dp2px(context, 12));
        labelPaint.setTextAlign(Paint.Align.LEFT);

        departPaint = new Paint();
        departPaint.setAntiAlias(true);
        departPaint.setColor(departColor);
        departPaint.setTextSize(Tools.dp2px(context, 22));
        departPaint.setTextAlign(Paint.Align.LEFT);

        arrivePaint = new Paint();
        arrivePaint.setAntiAlias(true);
        arrivePaint.setColor(arriveColor);
        arrivePaint.setTextSize(Tools.dp2px(context, 22));
        arrivePaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * The right block starts at width minus buttonWidth. Width 720 with buttonWidth 300 gives
     * arriveX 420, and the animation moves each block by that much.
     */
    private void set() {
        departX = 0;
        arriveX = width - buttonWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean more = false;

        long curTime = System.currentTimeMillis();
        if (animation != null) {
            more = animation.getTransformation(curTime, transformation);
        }
        if (more) {
            transformation.getMatrix().getValues(values);
        }

        // The city fields are swapped once, when the translation passes half of arriveX; swapped
        // prevents a swap back. With arriveX 420, this happens after 210.
        boolean swap = values[2] > arriveX / 2;

        if (!swapped && swap) {
            String swapCity = depart;
            depart = arrive;
            arrive = swapCity;
            swapped = true;
        }

        if (more) {
            canvas.drawBitmap(bgBitmap, departX + values[2], 0f, null);
        }
        // The label switches at halfway, following the block's position, while the city string
        // beneath it stays the one the block started with, because the fields were exchanged in
        // the same frame.
        canvas.drawText(swap ? arriveLabel : departLabel, departX + leftPadding + values[2],
                labelTopPadding, labelPaint);
        // After the exchange, arrive holds the city this block began with, drawn in the arrival
        // colour of the side it is crossing into.
        canvas.drawText(swap ? arrive : depart, departX + leftPadding + values[2], citiesTopPadding,
                swap ? arrivePaint : departPaint);
        canvas.drawBitmap(arrow, buttonWidth - arrowRightMargin + values[2], arrowY, null);

        if (more) {
            canvas.drawBitmap(bgBitmap, arriveX - values[2], 0f, null);
        }
        canvas.drawText(swap ? departLabel : arriveLabel, arriveX + leftPadding - values[2],
                labelTopPadding, labelPaint);
        canvas.drawText(swap ? depart : arrive, arriveX + leftPadding - values[2], citiesTopPadding,
                swap ? departPaint : arrivePaint);
        canvas.drawBitmap(arrow, width - arrowRightMargin - values[2], arrowY, null);

        // While running, every frame requests the next one. On the ending frame one more redraw is
        // requested with the translation back at 0, so both blocks return home with the exchanged
        // cities and their original labels.
        if (more) {
            invalidate();
        } else {
            if (animation != null) {
                invalidate();
            }
            animation = null;
            values[2] = 0f;
            swapped = false;
        }

    }

    /**
     * An overload beside View.startAnimation(Animation), not an override. START_ON_FIRST_FRAME
     * begins timing at the first onDraw, and the listener is called from getTransformation there.
     * bgBitmap must be set first, since every running frame draws it.
     */
    public void startAnimation(Animation.AnimationListener listener) {
        animation = new TranslateAnimation(departX, arriveX, 0, 0);
        animation.initialize(buttonWidth, buttonHeight, width, buttonHeight);
        animation.setDuration(400);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(listener);
        animation.setStartTime(Animation.START_ON_FIRST_FRAME);
        invalidate();
    }

    /**
     * @param bgBitmap the bgBitmap to set
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
    }

    public void setWidth(int width) {
        this.width = width;
        set();
        invalidate();
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    public void setButtonWidth(int buttonWidth) {
        this.buttonWidth = buttonWidth;
        set();
        invalidate();
    }

    public int getButtonHeight() {
        return buttonHeight;
    }

    /**
     * No redraw is requested here, unlike in the width setters.
     */
    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
        // Places the arrow's centre at 27/39 of the height, multiplying before the division: height
        // 100 gives 100 * 27 / 39 = 69, minus half the arrow height.
        arrowY = (this.buttonHeight * 27 / 39) - arrowHeight / 2;
    }

    /**
     * Reflects the exchange: after an animation this returns the former arrival city.
     */
    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
        invalidate();
    }

    public String getArrive() {
        return arrive;
    }

    public void setArrive(String arrive) {
        this.arrive = arrive;
        invalidate();
    }

}
