/*
 * Shows one page per SeanceDay. Each page is a column of showtime grids, one grid for each
 * SeanceVersion of that day, with thin grey lines between the grids. instantiateItem builds a page
 * from scratch, adds it to the pager and returns the page itself as the key object.
 * isViewFromObject compares that object by identity, and destroyItem removes it. getPageTitle
 * turns the day's date from "yyyy-MM-dd" into a capitalised weekday followed by the day of the
 * month.
 */
package ch.norberen.activities.RecyclerClass;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import ch.norberen.activities.Models.SeanceDay;
import ch.norberen.activities.Models.SeanceVersion;
import ch.norberen.activities.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SceancePagerAdapter extends PagerAdapter{

    private Context context;
    private ArrayList<SeanceDay> listSeances;

    public SceancePagerAdapter (Context context, ArrayList<SeanceDay> listSeances) {
        this.context = context;
        this.listSeances = listSeances;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because collection.addView below adds the page, and destroyItem
        // removes it.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.view_pager_seance, collection, false);

        // Initialisation des paramètres
        LinearLayout.LayoutParams layoutParamsGV = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Both layout param objects are built once per page and shared by every grid, or every
        // line, on that page.
        layoutParamsGV.setMargins(dpToPixel(5), dpToPixel(5), dpToPixel(5), dpToPixel(5));

        LinearLayout.LayoutParams layoutParamsHR = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPixel(1)
        );
        layoutParamsHR.setMargins(dpToPixel(5), 0, dpToPixel(5), 0);

        // Création de la liste
        SeanceDay seanceDay = listSeances.get(position);
        GridView gridView;
        View viewHR;
        // i counts versions from 1, and a line is added only while i is below the count. So 3
        // versions get lines after the first and second grids only, and 0 or 1 versions get none.
        int i = 1;
        int sizeList = seanceDay.getListVersion().size();
        for (SeanceVersion seanceVersion : seanceDay.getListVersion()){
            gridView = new GridView(context);
            gridView.setLayoutParams(layoutParamsGV);
            // AUTO_FIT with 60dp columns and STRETCH_COLUMN_WIDTH fits as many columns as the
            // width allows and spreads the spare width over them.
            gridView.setNumColumns(GridView.AUTO_FIT);
            gridView.setColumnWidth(dpToPixel(60));
            gridView.setVerticalSpacing(5);
            gridView.setHorizontalSpacing(5);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setGravity(Gravity.CENTER);
            gridView.setAdapter(new HoraireAdapter(context, seanceVersion));
            layout.addView(gridView);

            // Ajout d'une séparation
            if (i++ < sizeList){
                viewHR = new View(context);
                viewHR.setLayoutParams(layoutParamsHR);
                viewHR.setBackgroundColor(context.getResources().getColor(R.color.greyMedium));
                layout.addView(viewHR);
            }
        }


        // The pager shows only views that have been added to it, so the page must be added before
        // it is returned.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return listSeances.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return formatMyDate(listSeances.get(position).getDate());
    }

    int dpToPixel(int dp) {
        // Scales by screen density and truncates: at density 2.0, 5dp gives 10 px; at 1.5, it
        // gives 7 (from 7.5).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Formate une date en String au format lisible
     *
     * @param date Date donnée par l'api
     * @return Date sous la forme jour de la semaine et jour du mois
     */
    private static String formatMyDate(String date) {
        // "EEEE dd" gives the full weekday name in the default locale and a two-digit day, then
        // the first letter is raised, so "lundi 05" becomes "Lundi 05". If parsing fails, the
        // trace is printed and the input string is returned unchanged.
        SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat myFormat = new SimpleDateFormat("EEEE dd");
        try {
            date = capitalizeFirstLetter(myFormat.format(fromUser.parse(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Met en majuscule la première lettre
     *
     * @param original Chaine de caractère à formater
     * @return Chaine de caractère en majuscule
     */
    private static String capitalizeFirstLetter(String original) {
        // null or empty input is returned as is; otherwise only the first character is
        // upper-cased.
        if (original == null || original.length() == 0) {
            return original;
        }
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }
}
