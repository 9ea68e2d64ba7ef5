/*
 * Builds a two-position slider widget bound to a write data point and a read data point. SetVars
 * must run before uiCreate, because uiCreate reads the context and both data points. uiCreate
 * stacks a headline and a SeekBar in a RelativeLayout, gives the SeekBar a rounded green thumb,
 * and calls SetValue to show the read value. Dragging by the user updates the write data point's
 * value string, and releasing the thumb sends the progress to the device through
 * clsCom.writeValue.
 */
package de.dalmeren.hmidroid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import de.dalmeren.hmidroid.R;
import de.dalmeren.hmidroid.clsAddView;
import de.dalmeren.hmidroid.clsDP;
import de.dalmeren.hmidroid.clsGlobal;
import de.dalmeren.hmidroid.com.clsCom;

/**
 * Binary slider UI element
 */
public class clsUIBinSlider implements UITYPE {
    Context con;
    /**
     * Set in uiCreate and read by SetValue for its size, so SetValue needs uiCreate to have run
     * first.
     */
    ShapeDrawable thumb;
    private clsDP wDataPoint;
    private clsDP rDataPoint;



    SeekBar sbBin;
    TextView tvHeadline;

    String sUIID;

    View myView = null;
    clsGlobal myApp;
    PorterDuffColorFilter greenFilter = new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
    PorterDuffColorFilter grayFilter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);


    public void SetVars(Context con, clsDP wDataPoint, clsDP rDataPoint, String sUIID) {


        this.wDataPoint = wDataPoint;
        this.rDataPoint = rDataPoint;
        this.con = con;
        // The cast throws ClassCastException unless the application object is a clsGlobal.
        myApp = (clsGlobal) con.getApplicationContext();
        this.sUIID = sUIID;

    }

    /**
     *
     *
     * @return  view - View (Widget) created by this class
     */
    @Override
    public View uiCreate() {
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams paraTV = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paraTV.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paraTV.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        int iBtnPercent = 70;
        // The width is a share of the display width, e.g. 70 % of 1080 px gives 756 px; the height
        // is 50 dp converted to pixels.
        RelativeLayout.LayoutParams paraSeek = new RelativeLayout.LayoutParams(getRelativePixels(iBtnPercent), dp2pixel(con,50));
        paraSeek.addRule(RelativeLayout.CENTER_HORIZONTAL);

        TableLayout.LayoutParams tlParaHeader = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);

        RelativeLayout rlSwitch = new RelativeLayout(con);
        rlSwitch.setLayoutParams(rlParams);

            rlSwitch.addView(clsAddView.AddLine(con, 1, R.color.gray));

            //TVHeader Picture or Headline
            tvHeadline  = new TextView(con);
            // A fixed id is needed so the SeekBar's BELOW rule can point at the headline.
            tvHeadline.setId(30);
            tvHeadline.setText("Display Breite: " + con.getResources().getDisplayMetrics().widthPixels + "; Rel.ButtonBreite: "
                                                    + getRelativePixels(iBtnPercent));
            tvHeadline.setLayoutParams(paraTV);
            rlSwitch.addView(tvHeadline);

            //
            sbBin = new SeekBar(con);
            // With a maximum of 1 the slider only has the positions 0 and 1.
            sbBin.setMax(1);
            paraSeek.addRule(RelativeLayout.BELOW,tvHeadline.getId());
            sbBin.setLayoutParams(paraSeek);
            sbBin.setId(80 + 1);
            sbBin.setThumbOffset(dp2pixel(con, 40));

            Button btnBin = new Button(con);
            //drawable
            float[] outerR = new float[] {10, 10, 10, 10, 10, 10, 10, 10};
            thumb = new ShapeDrawable(new RoundRectShape(outerR, null, outerR));

            sbBin.setMinimumHeight(dp2pixel(con, 50));

            thumb.getPaint().setColor(Color.GREEN);
            thumb.setIntrinsicHeight(dp2pixel(con, 50));
            thumb.setIntrinsicWidth(180);

            sbBin.setThumb(thumb);
            sbBin.setThumbOffset(-1);

            // Runs after the thumb is set because SetValue reads the thumb's size, and before the
            // listener is attached, so the initial setProgress does not reach the listener.
            SetValue();

            //Listener for SeekBar
            sbBin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress changes made in code, such as those from SetValue, report fromUser
                    // as false and so leave the write data point unchanged.
                    if (fromUser) {
                        wDataPoint.setsValue(progress + "");
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The device write happens once on release rather than on every progress step,
                    // and it sends the final progress as "0" or "1".
                    clsCom devCom = new clsCom();
                    devCom.writeValue(con, wDataPoint, seekBar.getProgress() + "");

                }
            });

            rlSwitch.addView(sbBin);

        rlSwitch.addView(clsAddView.AddLine(con, 1, R.color.gray));
        myView = rlSwitch;
        // The tag lets other code find the data point from the view.
        myView.setTag(wDataPoint);

        return myView;
    }

    private int dp2pixel(Context con, int iStdDp) {

        // Convert the dps to pixels, based on density scale für Skalierung Unabhängige View "Definition
        final float scale = con.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 50 dp at density 2.625
        // gives 131.25 + 0.5, which is truncated to 131.
        int mPx = (int) (iStdDp * scale + 0.5f);
        return  mPx;
    }

    private int getDispQuarter(Context con, int iStdDp, int iQuarter) {

        final int dispWidth = con.getResources().getDisplayMetrics().widthPixels;

        // E.g. a width of 1080 px with 50 dp at density 2 (100 px) gives (270 - 50) * iQuarter =
        // 220 * iQuarter.
        int iQuarterPixel = (dispWidth/4 - dp2pixel(con,iStdDp)/2) * iQuarter;

        return  iQuarterPixel;
    }

    private int getRelativePixels(int iPercent) {

        int mPx;
        // Share of the display width in percent
        final int dispWidth = con.getResources().getDisplayMetrics().widthPixels;


         // Multiplying before dividing keeps integer precision; the division truncates, e.g. 1081
         // * 70 / 100 = 756.
         mPx = dispWidth * iPercent/100;
        return  mPx;
    }

    /**
     * Method identifies Element and sets element value in UI.
     *
     */
    @Override
    public void SetValue() {
        try {
            // The SeekBar clamps the value to 0..1, so any read value above 1 shows as position 1.
            sbBin.setProgress(rDataPoint.getiValue());

            // Write text with custom font
            Canvas canvas = new Canvas();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); //Paint object
            Paint.Align align = Paint.Align.CENTER; //align the text
            Typeface font = Typeface.DEFAULT_BOLD;
            paint.setTypeface(font); //font materials
            paint.setTextSize(16);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(align);

            Paint outlinePaint = new Paint(paint);

            String text = "Hallo"; //test String
            canvas.drawText(text, thumb.getIntrinsicWidth() / 2, thumb.getIntrinsicHeight() / 2, outlinePaint);

            canvas.drawText(text, thumb.getIntrinsicWidth() / 2, thumb.getIntrinsicHeight() / 2, paint);


        }catch (Exception e) {
            // Errors, e.g. a call before uiCreate has created the SeekBar and thumb, are only
            // printed and leave the display as it was.
            e.printStackTrace();
        }
    }

    @Override
    public clsDP getrDataPoint() {
        // Returns the read data point given to SetVars, or null if SetVars has not been called.
        return rDataPoint;
    }
}
