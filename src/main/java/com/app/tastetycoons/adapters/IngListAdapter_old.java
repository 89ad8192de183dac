/*
 * Shows each ingredient's weight and its name in the list_ing layout, adding the cut type in
 * parentheses when one is present, using the list that ArrayAdapter itself holds.
 */
package com.app.tastetycoons.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.tastetycoons.aap.IngredientListViewModel;
import com.app.tastetycoons.recipereel.R;

import java.util.ArrayList;

public class IngListAdapter_old extends ArrayAdapter<IngredientListViewModel> {
    public IngListAdapter_old(Context context, ArrayList<IngredientListViewModel> items) {
        super(context, R.layout.list_ing, items);
    }

    private  static class ViewHolder{
   private TextView itemView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Inflates only when no recycled view is given; with no holder stored, the text views
            // are looked up by id on every call.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_ing,parent,false);
        }
        IngredientListViewModel item = getItem(position);
        if(item != null){
            ((TextView)convertView.findViewById(R.id.IngredientWeight)).setText(item.IngredientWeight );
            // The text "null" and an empty string both mean no cut type; "Onion" with "diced"
            // becomes "Onion (diced)".
            if("null".equals(item.CutType) || item.CutType.isEmpty()){
                ((TextView)convertView.findViewById(R.id.IngredientName)).setText(item.IngID );
            }else{
                ((TextView)convertView.findViewById(R.id.IngredientName)).setText(item.IngID + " (" + item.CutType + ")" );
            }
        }else{
            // A null item is only logged, and the row's texts are left as they were.
            Log.e("hihihi","nullllllllllllllllllllllllllllllllllllllllllllll");
        }


        return convertView;
    }
}
