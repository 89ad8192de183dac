package com.app.tastetycoons.aap;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.tastetycoons.recipereel.R;

import java.util.ArrayList;

/**
 * Renders ingredient rows. Every view is set again on each call because convertView may be a
 * recycled row still holding another item's text.
 */
public class IngredientListAdapter  extends ArrayAdapter<IngredientListViewModel> {

    public IngredientListAdapter(Context context, ArrayList<IngredientListViewModel> users)
    {
        super(context, R.layout.ingredientlistcustomlayout, users);
    }

    private static class ViewHolder {
        private TextView itemView;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ingredientlistcustomlayout, parent, false);
        }

        IngredientListViewModel i = getItem(position);

        if (i != null){

            TextView txt = (TextView) convertView.findViewById(R.id.IngredientName);txt.setText(i.IngredientName);
            TextView txt1 = (TextView) convertView.findViewById(R.id.IngredientWeight);txt1.setText(i.IngredientWeight);
            // The literal text "null" counts as no cut type. This clears the field so a recycled
            // row does not keep the previous item's text.
            if(!"null".equals(i.CutType))
            {
                TextView txt2 = (TextView) convertView.findViewById(R.id.CutType);txt2.setText(i.CutType);
            }
            else
            {
                TextView txt2 = (TextView) convertView.findViewById(R.id.CutType);txt2.setText("");
            }
            TextView txt2 = (TextView) convertView.findViewById(R.id.CutType);
            // The underline is applied whether or not the cut type is empty.
            txt2.setPaintFlags(txt2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            TextView txt4 = (TextView) convertView.findViewById(R.id.IdText);txt4.setText(i.IngID);
        }

        return convertView;
    }

}
