/*
 * Draws one round palette swatch: a circle filled with the color from setVal, with its id number
 * centered on it in black or white, whichever the luminance check picks. When active, a black ring
 * four pixels wider is drawn first, with a white wedge cut from the top whose sweep grows as
 * coloredBlock falls from 100. setVal and setColoredBlock only store values, so the caller must
 * invalidate afterwards, while setActive invalidates by itself.
 */
package com.talmelin.fill.filib.ui.path.v;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talmelin.fill.filib.lib.img.ImgColor;

public class CCView extends View {


    private Paint paintText;
    private Paint circleColor;
    private Paint circleActive;
    private Paint arcProgress;
    private RectF oval;

    private Integer num;
    private Integer totalBlock;
    private Integer coloredBlock;
    private int color;
    private int textColor;
    private boolean active;
    private ImgColor colorPalitra;
    private ImgColor selectColor;


    public CCView(Context context) {
        super(context);
        init();
    }

    public CCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CCView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // coloredBlock is a remaining percentage from 0 to 100, so starting at 100 gives an empty
        // wedge.
        coloredBlock = 100;
        active = false;
        num = 0;
        color = Color.YELLOW;
        textColor = Color.BLACK;

        arcProgress = new Paint();
        arcProgress.setColor(Color.WHITE);
        arcProgress.setStyle(Paint.Style.FILL);
        arcProgress.setAntiAlias(true);
        oval = new RectF();

        circleActive = new Paint();
        circleActive.setAntiAlias(true);
        circleActive.setColor(Color.BLACK);
        circleActive.setStyle(Paint.Style.FILL);

        circleColor = new Paint();
        circleColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.FILL);

        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        float w = getWidth();
        float h = getHeight();
        float cX = w / 2;
        float cY = h / 2;
        // Sizes follow the view height only: the swatch diameter is two thirds of it, centered
        // whatever the width.
        float radius = h / 3;

        if (active) {
            float activeRadius = radius + 4;
            canvas.drawCircle(cX, cY, activeRadius, circleActive);
            oval.set(cX - activeRadius, cY - activeRadius, cX + activeRadius, cY + activeRadius);
            // The wedge sweeps clockwise from twelve o'clock at three degrees per missing percent:
            // coloredBlock 40 gives (100-40)*3 = 180 degrees, and 0 gives 300.
            int angle = (100 - coloredBlock) * 3;
            canvas.drawArc(oval, 270f, angle, true, arcProgress);
        }

        circleColor.setColor(color);
        paintText.setColor(textColor);
        canvas.drawCircle(cX, cY, radius, circleColor);

        paintText.setTextSize(radius);
        if (num != null) {
            // Text size equals the radius, and lowering the baseline by a third of it puts the
            // digits roughly on the vertical center.
            canvas.drawText(Integer.toString(num), cX, cY + radius / 3 , paintText);
        }
    }

    public void setVal(ImgColor color) {
        colorPalitra = color;
        num = color.getColorId();
        this.color = color.getColor();


        // The masks drop the alpha byte, so only RGB affects the text color.
        int r = (this.color >> 16) & 0x00FF;
        int g = (this.color >> 8) & 0x0000FF;
        int b =  this.color & 0x000000FF;
        // Weighted luminance, used to pick a readable text color
        int l = (r * 77) + (g * 150) + (b * 29);
        // The weights sum to 256, so the shift gives a 0 to 255 average: pure blue gives
        // 255*29>>>8 = 28 and gets white text, while pure red gives 76 and gets black.
        l = l >>> 8;

        if (l > 40) this.textColor = Color.BLACK; else this.textColor = Color.WHITE;

    }

    public void setActive(boolean b) {
        active = b;
        invalidate();
    }

    public ImgColor getColorPalitra() {
        return colorPalitra;
    }

    public void setColoredBlock(Integer coloredBlock) {
        this.coloredBlock = coloredBlock;
    }
}
