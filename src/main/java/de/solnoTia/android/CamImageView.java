/*
 * Custom ImageView that paints a time caption over its image, chosen by mode, modeLimit, timestamp
 * and status, all fixed at construction. When timestamp and modeLimit are both positive it draws a
 * header: a large hour label when mode equals modeLimit, weekday and date for mode 1, only a
 * separator line for modes 2 to 4, and nothing for other modes. Otherwise, unless mode is -1, it
 * draws a translucent bar with a status-colored marker and the HH:mm time. The highlighted flag
 * and extra string are only stored for callers.
 */
package de.solnoTia.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("DrawAllocation")
public class CamImageView extends ImageView
{

  /**
   * Both shared formatters use the default locale and time zone; "HH" is the 24-hour hour, so the
   * header always shows a full hour.
   */
  private static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("HH");
  private static final SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");
  /**
   * Marker colors picked by status code in onDraw; any unrecognised status falls back to
   * GREY_COLOR.
   */
  private static final int GREEN_COLOR = Color.rgb(39, 148, 19);
  private static final int PIR_COLOR = Color.rgb(246, 25, 134);
  private static final int IO0_COLOR = Color.rgb(240, 207, 9);
  private static final int IO1_COLOR = Color.rgb(252, 126, 125);
  private static final int A0_COLOR = Color.rgb(146, 87, 17);
  private static final int GREY_COLOR = Color.rgb(124, 124, 124);

  /**
   * mode -1 suppresses the bar drawing in onDraw.
   */
  private final int mode;
  private final int modeLimit;
  private final long timestamp;
  private final String status;
  private final String extra;

  private boolean highlighted;

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    final float scale = getResources().getDisplayMetrics().density;
    // Header branch; the XML constructors and the extra-string constructor leave modeLimit at 0 or
    // -1, so their views always take the bar branch.
    if (timestamp > 0L && modeLimit > 0)
    {
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      p.setColor(Color.TRANSPARENT);
      p.setStyle(Paint.Style.FILL);
      p.setColor(Color.DKGRAY);
      Typeface tf = Typeface.create("Roboto", Typeface.NORMAL);
      p.setTypeface(tf);

      // This test runs first, so when modeLimit is 1 and mode is 1 the hour label wins over the
      // date line.
      if (mode == modeLimit)
      {
        // Each (int)(dp * scale + 0.5f) rounds a dp value to whole pixels, e.g. with density 1.5,
        // 145dp gives 217.5 + 0.5 = 218.
        p.setTextSize((float) (int) ((28 * scale) + 0.5f));
        p.setTextAlign(Paint.Align.RIGHT);
        long tsCurrentHour = timestamp;
        String timeValue = "xx";
        try
        {
          Date currentHourDate = new Date(tsCurrentHour);
          // The minutes are replaced by ":00", so a timestamp at 14:37 is shown as "14:00" plus
          // the clock string.
          timeValue = HOUR_FORMAT.format(currentHourDate) + ":00 " + getResources().getString(R.string.clock);
        }
        catch (Exception e)
        {
          // ignore
        }
        canvas.drawText(timeValue, (float) (int) ((145 * scale) + 0.5f), (float) (int) ((42 * scale) + 0.5f), p);
      }
      else if (mode == 1)
      {
        p.setTextSize((float) (int) ((14 * scale) + 0.5f));
        String timeValue = "xx";
        long tsCurrentHour = timestamp;
        try
        {
          Date currentHourDate = new Date(tsCurrentHour);
          // The pattern yields the full weekday name followed by day.month.year.
          timeValue = (new SimpleDateFormat("EEEEEEE, dd.MM.yyyy").format(currentHourDate));
        }
        catch (Exception e)
        {
          // ignore
        }

        canvas.drawText(timeValue, (float) (int) ((4 * scale) + 0.5f), (float) (int) ((42 * scale) + 0.5f), p);
      }
      else if (mode > 1 && mode < 5)
      {
      }
      else
      {
        // Returning here also skips the separator line.
        return;
      }
      // Separator across the first 200dp at a height of 51dp, drawn for the hour, date and 2–4
      // modes.
      canvas.drawLine(0, (float) (int) ((51 * scale) + 0.5f), (float) (int) ((200 * scale) + 0.5f),
          (float) (int) ((51 * scale) + 0.5f), p);


    }
    else if (mode != -1)
    {
      String timeValue = "xx";
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      p.setColor(Color.WHITE);
      int fontSize = (int) (18 * scale + 0.5f);
      p.setTextSize(fontSize);
      Typeface tf = Typeface.create("Roboto", Typeface.NORMAL);
      p.setTypeface(tf);
      p.setStyle(Paint.Style.FILL_AND_STROKE);
      p.setAntiAlias(true);

      // With an empty status the bar and marker are skipped and only the time text is drawn.
      if (!status.equalsIgnoreCase(""))
      {
        // Black at alpha 70 of 255 gives a see-through background rectangle spanning 3–158dp
        // across and 95–118dp down.
        Paint p2 = new Paint(
            Paint.ANTI_ALIAS_FLAG);
        p2.setStyle(Paint.Style.FILL_AND_STROKE);
        p2.setAntiAlias(true);
        p2.setColor(Color.BLACK);
        p2.setAlpha(70);
        Path path2 = new Path();
        path2.setFillType(Path.FillType.EVEN_ODD);
        path2.moveTo((float) (int) ((3f * scale) + 0.5f), (float) (int) ((95f * scale) + 0.5f));
        path2.lineTo((float) (int) ((158f * scale) + 0.5f), (float) (int) ((95f * scale) + 0.5f));
        path2.lineTo((float) (int) ((158f * scale) + 0.5f), (float) (int) ((118f * scale) + 0.5f));
        path2.lineTo((float) (int) ((3f * scale) + 0.5f), (float) (int) ((118f * scale) + 0.5f));
        path2.lineTo((float) (int) ((3f * scale) + 0.5f), (float) (int) ((95f * scale) + 0.5f));
        path2.close();
        canvas.drawPath(path2, p2);

        // Second, narrower rectangle (3–27dp wide) at the left end of the bar, filled with the
        // status color.
        path2 = new Path();
        path2.setFillType(Path.FillType.EVEN_ODD);
        path2.moveTo((float) (int) ((3f * scale) + 0.5f), (float) (int) ((95f * scale) + 0.5f));
        path2.lineTo((float) (int) ((27f * scale) + 0.5f), (float) (int) ((95f * scale) + 0.5f));
        path2.lineTo((float) (int) ((27f * scale) + 0.5f), (float) (int) ((118f * scale) + 0.5f));
        path2.lineTo((float) (int) ((3f * scale) + 0.5f), (float) (int) ((118f * scale) + 0.5f));
        path2.lineTo((float) (int) ((3f * scale) + 0.5f), (float) (int) ((118f * scale) + 0.5f));
        path2.close();

        p.setColor(
            status.equalsIgnoreCase("M0") ? GREEN_COLOR : status.equalsIgnoreCase("A0") ? A0_COLOR : status.equalsIgnoreCase("IO0") ? IO0_COLOR : status.equalsIgnoreCase("IO1") ? IO1_COLOR : status.equalsIgnoreCase("PIR") ? PIR_COLOR : GREY_COLOR
        );

        canvas.drawPath(path2, p);
      }

      // A fresh Paint keeps the marker color and FILL_AND_STROKE style from carrying over to the
      // text.
      p = new Paint();
      p.setColor(Color.WHITE);
      p.setStyle(Paint.Style.FILL);
      p.setTypeface(tf);
      p.setAntiAlias(true);
      fontSize = (int) (18 * scale + 0.5f);
      p.setTextSize(fontSize);
      long currentHour = timestamp;
      try
      {
        Date currentHourDate = new Date(currentHour);
        timeValue = HOUR_MINUTE_FORMAT.format(currentHourDate) + " " + getResources().getString(R.string.clock);
      }
      catch (Exception e)
      {
        // ignore
      }
      // Baseline 114dp places the text inside the 95–118dp bar, to the right of the marker.
      canvas.drawText(timeValue, (float) (int) ((74f * scale) + 0.5f), (float) (int) ((114f * scale) + 0.5f), p);
    }
  }


  /**
   * Header constructor; extra is always empty here.
   */
  public CamImageView(Context context, int mode, int modeLimit, long timestamp, String status)
  {
    super(context);
    this.mode = mode;
    this.modeLimit = modeLimit;
    this.timestamp = timestamp;
    this.status = status;
    extra = "";
  }

  /**
   * modeLimit -1 with mode 0 sends onDraw into the bar branch for this timestamp and status.
   */
  public CamImageView(Context context, long timestamp, String status, String extra)
  {
    super(context);
    mode = 0;
    modeLimit = -1;
    this.timestamp = timestamp;
    this.status = status;
    this.extra = extra;
  }

  /**
   * Inflation constructors: zero timestamp and limits plus empty status mean only a time text for
   * timestamp 0 is drawn.
   */
  public CamImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    status = "";
    mode = 0;
    modeLimit = 0;
    timestamp = 0;
    extra = "";
  }

  public CamImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    status = "";
    mode = 0;
    modeLimit = 0;
    timestamp = 0;
    extra = "";
  }

/**
 * Non-empty only when the view was built with the extra-string constructor.
 */
public String getExtra()
{
  return extra;
}

  public void setMode(int mode)
  {
  }

  /**
   * onDraw does not read this flag.
   */
  public void setHighlighted(boolean highlighted)
  {
    this.highlighted = highlighted;
  }

  public boolean isHighlighted()
  {
    return highlighted;
  }
}
