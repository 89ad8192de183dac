/*
 * Binds ingredient entries to rows of the ingredient list layout, filling the name, weight, cut
 * type and id text views for each position. A row the list passes back is reused; otherwise a new
 * one is inflated without attaching it to the parent.
 */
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

public class IngredientListAdapter  extends ArrayAdapter<IngredientListViewModel> {

    public IngredientListAdapter(Context context, ArrayList<IngredientListViewModel> ingredients)
    {
        super(context, R.layout.ingredientlistcustomlayout, ingredients);
    }

    private static class ViewHolder {
        private TextView itemView;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ingredientlistcustomlayout, parent, false);
        }

        IngredientListViewModel ingredient = getItem(position);

        if (ingredient != null){

            TextView txtName = (TextView) convertView.findViewById(R.id.IngredientName);txtName.setText(ingredient.IngredientName);
            TextView txtWeight = (TextView) convertView.findViewById(R.id.IngredientWeight);txtWeight.setText(ingredient.IngredientWeight);
            // A cut type holding the literal text "null" shows as blank, and the else branch also
            // clears text left over from a reused row.
            if(!"null".equals(ingredient.CutType))
            {
                TextView txtCutType = (TextView) convertView.findViewById(R.id.CutType);txtCutType.setText(ingredient.CutType);
            }
            else
            {
                TextView txtCutType = (TextView) convertView.findViewById(R.id.CutType);txtCutType.setText("");
            }
            // The underline is applied on every bind, even to blank text, and OR-ing with the
            // current flags keeps the row's other paint settings.
            TextView txtCutType = (TextView) convertView.findViewById(R.id.CutType);
            txtCutType.setPaintFlags(txtCutType.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            TextView txtId = (TextView) convertView.findViewById(R.id.IdText);txtId.setText(ingredient.IngID);
        }

        return convertView;
    }

}
