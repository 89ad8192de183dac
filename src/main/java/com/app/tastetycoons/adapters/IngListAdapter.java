/*
 * Lists a recipe's ingredients, each with its weight, its name with any cut type, and a checkbox.
 * Each toggle writes the new state into the IngredientListViewModel, adds or removes the item's
 * parsed IngIdNumber in uncheckedItem, and sets isCheckChanged so callers can see a change
 * happened.
 */
package com.app.tastetycoons.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.tastetycoons.aap.IngredientListViewModel;
import com.app.tastetycoons.recipereel.R;

import java.util.ArrayList;
import java.util.List;

public class IngListAdapter extends BaseAdapter {
    Context con;
    /**
     * The list passed in, held by reference, so toggles change its items' checked fields directly.
     */
    ArrayList<IngredientListViewModel> items;
    /**
     * Set to true by every checkbox change; nothing in this class sets it back.
     */
    public boolean isCheckChanged = false;
    /**
     * Numeric ids of unchecked rows, without repeats; getUncheckedItem returns this list itself.
     */
    private List<Integer> uncheckedItem ;

    public List<Integer> getUncheckedItem() {
        return  uncheckedItem;
    }
        public IngListAdapter(Context _context,ArrayList<IngredientListViewModel> _items) {
                items = _items;
                con = _context;
            uncheckedItem = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IngredientListViewModel getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private  static class ViewHolder{
            private TextView txt_name,txt_weight;
            private CheckBox checkBox;
        }


    onCheckListner checkListener;

    public interface onCheckListner{
        public void onChecked(boolean isChecked);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            LayoutInflater mInflater = (LayoutInflater)  con.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_ing_weight, null);

            holder = new ViewHolder();
            holder.txt_name = (TextView) convertView.findViewById(R.id.title);
            holder.txt_weight = (TextView) convertView.findViewById(R.id.IngredientWeight);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            // Attached once per inflated row; the tag gives the position of the item the row
            // currently shows.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    Log.e("hihi","onCheckedChanged to " +isChecked);
                    IngredientListViewModel ing =  items.get((Integer) compoundButton.getTag());
                    ing.checked = isChecked;
                    if(isChecked){
                        // The cast picks remove(Object), so the id value is removed rather than an
                        // index; IngIdNumber must parse as an int, or parseInt throws.
                        uncheckedItem.remove((Integer) Integer.parseInt(ing.IngIdNumber));
                    }else{
                        if (!uncheckedItem.contains(Integer.parseInt(ing.IngIdNumber))){
                            uncheckedItem.add(Integer.parseInt(ing.IngIdNumber));
                        }
                    }
                    isCheckChanged = true;
                }
            });
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        IngredientListViewModel item = getItem(position);
        // The tag is set before setChecked, so a listener fired by that call updates this
        // position's item.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(item.checked);
        holder.txt_weight.setText(item.IngredientWeight);

        // A CutType that is the text "null" or empty shows the name alone; otherwise "Onion" with
        // "diced" reads "Onion (diced)".
        if("null".equals(item.CutType) || item.CutType.isEmpty()){
            holder.txt_name.setText(item.IngID);
        }else{
            holder.txt_name.setText(item.IngID + " (" + item.CutType + ")");
        }

        return convertView;
    }
}
