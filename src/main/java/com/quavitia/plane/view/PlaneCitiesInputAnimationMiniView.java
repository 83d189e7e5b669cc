/*
 * Draws a departure city and an arrival city side by side, each with an arrow, and animates
 * exchanging them. startAnimation creates a 400 ms decelerating TranslateAnimation from departX to
 * arriveX. onDraw steps it by calling getTransformation each frame and invalidating until it ends.
 * The left block moves right by the translation while the right block moves left by the same
 * amount, each over a copy of bgBitmap, and the city strings are exchanged once at halfway.
 * Callers set width, buttonWidth and buttonHeight so that set() and setButtonHeight can derive the
 * positions.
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

public class PlaneCitiesInputAnimationMiniView extends View {

    private Bitmap                 arrow;

    private Bitmap                 bgBitmap;

    /**
     * Null when no animation is running. startAnimation sets it, and onDraw clears it on the frame
     * where it ends.
     */
    private TranslateAnimation     animation;

    private String                 depart      = "北京";

    private String                 arrive      = "不限";

    /**
     * Records that the city strings were already exchanged during the current animation; it is
     * reset when the animation ends.
     */
    private boolean                swapped;

    private int                    departX;
    private int                    arriveX;

    private int                    leftPadding;
    private int                    citiesTopPadding;
    private int                    arrowY;
    private int                    arrowRightMargin;
    private int                    width;
    private int                    buttonWidth;
    private int                    buttonHeight;
    private int                    arrowHeight;

    private int                    departColor;
    private int                    arriveColor;

    private Paint                  departPaint;
    private Paint                  arrivePaint;

    private Transformation         transformation = new Transformation();

    /**
     * Holds the 3x3 matrix of the current frame. Index 2 is the horizontal translation, which
     * moves both blocks and is 0 at rest.
     */
    private float[]                values         = new float[9];

    public PlaneCitiesInputAnimationMiniView(Context context) {
        super(context);
        init(context);
    }

    public PlaneCitiesInputAnimationMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlaneCitiesInputAnimationMiniView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        leftPadding = Tools.dp2px(context, 16);// 文字左侧留白
        citiesTopPadding = Tools.dp2px(context, 25.5f);// 城市文字的位置

        arrowRightMargin = Tools.dp2px(context, 24);// 单箭头右侧margin

        arrow = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.main_select_icon_arrow);
        arrowHeight = arrow.getHeight();

        departColor = context.getResources().getColor(R.color.plane_depart_city);
        arriveColor = context.getResources().getColor(R.color.plane_arrive_city);

        departPaint = new Paint();
        departPaint.setAntiAlias(true);
        departPaint.setColor(departColor);
        departPaint.setTextSize(Tools.dp2px(context, 18));
        departPaint.setTextAlign(Paint.Align.LEFT);

        arrivePaint = new Paint();
        arrivePaint.setAntiAlias(true);
        arrivePaint.setColor(arriveColor);
        arrivePaint.setTextSize(Tools.dp2px(context, 18));
        arrivePaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * arriveX is where the right block starts. Width 720 and buttonWidth 300 give 420, which is
     * also the distance the animation travels.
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

        // Past the halfway point the city fields are swapped exactly once; swapped stops them from
        // swapping back on later frames. With arriveX 420, the swap happens once the translation
        // exceeds 210.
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
        // Once swap is true the fields have already been exchanged, so arrive holds the city this
        // left block began with. Each moving block keeps its city while its colour follows the
        // side it has passed into.
        canvas.drawText(swap ? arrive : depart, departX + leftPadding + values[2], citiesTopPadding,
                swap ? arrivePaint : departPaint);
        canvas.drawBitmap(arrow, buttonWidth - arrowRightMargin + values[2], arrowY, null);

        if (more) {
            canvas.drawBitmap(bgBitmap, arriveX - values[2], 0f, null);
        }
        canvas.drawText(swap ? depart : arrive, arriveX + leftPadding - values[2], citiesTopPadding,
                swap ? departPaint : arrivePaint);
        canvas.drawBitmap(arrow, width - arrowRightMargin - values[2], arrowY, null);

        // While running, each frame requests the next one. The ending frame requests one more
        // redraw with the translation reset to 0, so the blocks return home showing the exchanged
        // strings. After that, animation is null and redrawing stops.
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
     * This is an overload next to View.startAnimation(Animation), not an override.
     * START_ON_FIRST_FRAME starts timing at the first onDraw, whose getTransformation calls also
     * fire the listener. bgBitmap must be set before this, because it is drawn on every running
     * frame.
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

    /**
     * Changing the width moves arriveX, which is both the right block's position and the
     * animation's end point.
     */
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
     * Unlike the width setters, this one requests no redraw.
     */
    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
        // Places the arrow's centre at 27/39 of the height, multiplying before the division: height
        // 100 gives 100 * 27 / 39 = 69, minus half the arrow height.
        arrowY = (this.buttonHeight * 27 / 39) - arrowHeight / 2;
    }

    /**
     * After an animation this returns the former arrival city, because onDraw exchanges the fields
     * themselves.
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
