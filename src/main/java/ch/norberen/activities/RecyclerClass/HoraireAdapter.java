/*
 * Feeds a list or grid with the showtimes of one version. Cell 0 is a label made from the version
 * text, and each later cell holds one showing's time reformatted from HH:mm:ss to HHhmm. The cells
 * are plain TextViews built in code, and the time cells sit on a rounded grey background.
 */
package ch.norberen.activities.RecyclerClass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.norberen.activities.Models.SeanceVersion;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class HoraireAdapter extends BaseAdapter {

    private Context context;
    private SeanceVersion seanceVersion;

    public HoraireAdapter(Context context, SeanceVersion seanceVersion) {
        this.context = context;
        this.seanceVersion = seanceVersion;
    }

    @Override
    public int getCount() {
        // One extra cell holds the label, so two showings give a count of 3.
        return seanceVersion.getSeances().size() + 1;
    }

    @Override
    public String getItem(int position) {
        // Position 0 is the version text followed by " :"; position n reads showing n - 1.
        if (position == 0)
            return seanceVersion.getVersion() + " :";
        else
            return formatMyTime(seanceVersion.getSeances().get(position - 1).getTime());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The label cell and the showtime cells are two view types, so a view is only recycled for a
     * cell of its own kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the label cell and type 1 is a time cell.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView result;
        if (convertView == null) {
            result = new TextView(context);
            result.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 5 dp on every side, converted for the screen's density, which gives 10 px at density
            // 2.
            result.setPadding(dpToPixel(5), dpToPixel(5), dpToPixel(5), dpToPixel(5));
            // The rounded grey background is set only when a view is created; a recycled view
            // keeps it, and is only handed back for the same view type.
            if (position > 0) {
                // The radius is in pixels, not dp, so the corners look smaller on denser screens.
                int roundRadius = 42;
                int fillColor = Color.parseColor("#DFDFE0");
                GradientDrawable gdDefault = new GradientDrawable();
                gdDefault.setColor(fillColor);
                gdDefault.setCornerRadius(roundRadius);
                // setBackground exists from API 16; older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    result.setBackgroundDrawable(gdDefault);
                } else {
                    result.setBackground(gdDefault);
                }
            }
        } else {
            result = (TextView) convertView;
        }

        result.setText(getItem(position));
        return result;
    }

    int dpToPixel(int dp) {
        Resources res = context.getResources();
        // applyDimension multiplies by the display density and the cast drops the fraction, so 5
        // dp at density 1.5 gives 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * "12:30:00" becomes "12h30". If parsing fails, the stack trace is printed and the input is
     * returned unchanged, so the cell shows the raw value.
     */
    private static String formatMyTime(String myTime) {
        SimpleDateFormat sdfFrom = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdfTo = new SimpleDateFormat("HH'h'mm");
        try {
            myTime = sdfTo.format(sdfFrom.parse(myTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return myTime;
    }

}
