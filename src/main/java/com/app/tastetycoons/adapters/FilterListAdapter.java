/*
 * Backs a ListView of ingredients with checkboxes; each row shows a name looked up in Dbhelper
 * and, while checked, the number of recipes using it. setList loads at most 51 named ids on the
 * caller's thread and records where it stopped. populateRemainingItem then loads the rest on a
 * background thread and also appends unchecked ids that the current list lacks. The checkbox
 * listener keeps uncheckedItem, which callers read back, in step with each Ingredients model. Both
 * loaders post their rows to the UI thread through the Activity that context must be.
 */
package com.app.tastetycoons.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.tastetycoons.aap.tblCubicConversion;
import com.app.tastetycoons.model.Ingredients;
import com.app.tastetycoons.recipereel.FilterActivityOld;
import com.app.tastetycoons.recipereel.R;
import com.app.tastetycoons.utils.Dbhelper;
import com.app.tastetycoons.utils.RecipeReelLog;
import com.app.tastetycoons.utils.RecipeReelUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterListAdapter extends BaseAdapter {
Context context;
private List<Ingredients> ingredientItems;
    /**
     * Ids the user has unchecked. The checkbox listener adds no repeats, and getUncheckedList
     * hands out this list itself.
     */
    private List<Integer> uncheckedItem;
    /**
     * listIng and ingredientsCount are parallel lists: the count at index i belongs to the id at
     * index i.
     */
    private List<Integer> listIng;
    private List<Integer> ingredientsCount;
    /**
     * Index in listIng where setList stopped; populateRemainingItem resumes from it.
     */
    private int remainingFrom;
    Dbhelper db ;
    /**
     * Lets the OK button of the first-uncheck dialog close the dialog only after its two-second
     * timer has finished.
     */
    private volatile boolean isDialogOkEnabled;
    /**
     * Background loader of populateRemainingItem. While it is alive, setList interrupts it;
     * otherwise setList replaces it with an unstarted Thread, so the isAlive check in
     * populateRemainingItem passes.
     */
    private Thread filterThread;

    public int getUnCheckItemCount(){
        int count = 0;
        if(uncheckedItem != null){
            count = uncheckedItem.size();
    }
        return  count;
    }

    public FilterListAdapter(Context context) {
        this.context = context;
        ingredientItems = new ArrayList<>();
        uncheckedItem = new ArrayList<>();
        db = new Dbhelper(context);
    }

    /**
     * Appends to the ids already held, with repeats in items not filtered; rows loaded afterwards
     * read this list to decide their checked state.
     */
    public void setUncheckedList(List<Integer> items){
        uncheckedItem.addAll(items);
    }

    /**
     * Marks every loaded row checked again and redraws, to match the now empty unchecked list.
     */
    public void clearUncheckedList(){
        uncheckedItem.clear();
        for(int i=0;i<ingredientItems.size();i++){
             ingredientItems.get(i).setChecked(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Reads Dbhelper once per id on the calling thread, so the work is capped: after the 51st name
     * is added, addedCount is 51 and the next pass breaks with i at the first unread index. The
     * loop also ends at the first named id with no matching count, while ids without a name are
     * logged and skipped. Its interrupt checks read the calling thread's flag.
     */
    public void setList(List<Integer> listIng , List<Integer> ingredientsCount) {
        // Interrupting a live loader makes it stop early and skip posting, so its rows are not
        // appended after this new list.
        if (filterThread != null && filterThread.isAlive()) {
            filterThread.interrupt();
        } else {
            filterThread = new Thread();
        }

        this.listIng = listIng;
        this.ingredientsCount = ingredientsCount;
        final List<Ingredients> tempItemList = new ArrayList<>();
        int addedCount = 0;
        int i;
        for (i = 0; i < listIng.size(); i++) {
            if (addedCount > 50 || Thread.currentThread().isInterrupted()) {
                break;
            }
            int listId = listIng.get(i);
            tblCubicConversion cubicConversion = db.GettblIngByIngId(String.valueOf(listId));
            String name = cubicConversion.IngName;

            if (name != null && !name.isEmpty()) {
                addedCount++;

                // An id found in uncheckedItem starts unchecked; any other id starts checked.
                Ingredients model = new Ingredients(listId, name, "", "", uncheckedItem.contains(listId)?false:true);
                RecipeReelLog.d("************" + ingredientsCount.size());
                if (ingredientsCount.size() > i) {
                    model.ingredientsCount = ingredientsCount.get(i);
                } else {
                    break;
                }
                tempItemList.add(model);
            } else {
                RecipeReelLog.e("name is null| id:" + listId);
            }
        }
        // If the loop ran to the end, i equals listIng.size(), and populateRemainingItem finds
        // nothing left to read from listIng.
        remainingFrom = i;

        if(!Thread.currentThread().isInterrupted()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replaces instead of appending, so rows from an earlier list do not remain.
                    ingredientItems.clear();
                    ingredientItems.addAll(tempItemList);
                    notifyDataSetChanged();
                }
            });
        }
    }


    private void setFilterList(List<Integer> ing){
    }

    /**
     * Loads ids from where setList stopped onward in a background thread and appends them, then
     * adds unchecked ids not in listIng as unchecked rows. Only one such thread runs at a time.
     */
    public void populateRemainingItem(final View footerView){

        // Needs setList to have run first, because setList is what first assigns filterThread,
        // listIng and ingredientsCount. If a loader is still alive, this call does nothing.
        if(!filterThread.isAlive()){
            filterThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<Ingredients> tempItemList = new ArrayList<>();
                    int i;
                    // Same rules as setList but without the 50-name cap: named ids take their
                    // count from the parallel list, unnamed ids are logged and skipped, and a
                    // missing count ends the pass.
                    for(i=remainingFrom;i<listIng.size();i++){
                        if(filterThread.isInterrupted()){
                            break;
                        }
                        int listId = listIng.get(i);
                        tblCubicConversion cubicConversion =  db.GettblIngByIngId(String.valueOf(listId));
                        String name = cubicConversion.IngName;
                        if(name != null && !name.isEmpty()){
                            Ingredients model = new Ingredients(listId,name,"","",/*isChecked*/!uncheckedItem.contains(listId));
                            RecipeReelLog.d("************"+ingredientsCount.size());
                            if(ingredientsCount.size() > i){
                                model.ingredientsCount = ingredientsCount.get(i);
                            }else {
                                break;
                            }
                            tempItemList.add(model);
                        }else{
                            RecipeReelLog.e("name is null| id:"+ listId);
                        }
                    }

                    // Unchecked ids that listIng lacks still get a row, so the user can check them
                    // again. These rows carry no count, and getView shows a count only for checked
                    // rows.
                    for(i=0; i < uncheckedItem.size(); i++){
                        if(Thread.currentThread().isInterrupted()){
                            break;
                        }
                        int listId = uncheckedItem.get(i);
                        if(!listIng.contains(listId)){

                            tblCubicConversion cubicConversion =  db.GettblIngByIngId(String.valueOf(listId));
                            String name = cubicConversion.IngName;

                            if(name != null && !name.isEmpty()){
                                Ingredients model = new Ingredients(listId,name,"","",/*isChecked*/false);
                                tempItemList.add(model);
                                RecipeReelLog.e("name: "+name+":"+ listId);
                            }
                            /**
                             * we need to add ingredients for filter list
                             * every item present in this list are unchecked
                             */
                        }
                    }
                    // Skips posting if setList interrupted this loader, so rows from a replaced
                    // list are not appended.
                    if(!filterThread.isInterrupted()){
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ingredientItems.addAll(tempItemList);
                                notifyDataSetChanged();
                                // Hides the loading footer and tells FilterActivityOld that the
                                // full ingredient list is in place.
                                footerView.setVisibility(View.GONE);
                                FilterActivityOld.isIngredientsCompleted = true;
                            }
                        });
                    }

                }
            });
            filterThread.start();
        }
    }

    // Returns the ids of all unchecked elements
    public List<Integer> getUncheckedList()
    {
        // The live list, not a copy: later checkbox changes show through it, and edits by callers
        // change this adapter's state.
        return uncheckedItem;
    }




    @Override
    public int getCount() {
        return ingredientItems.size();
    }

    @Override
    public Object getItem(int position) {

        return ingredientItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Positions double as ids; rows have no stable id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View_holder holder = null;
        if (convertView == null) 
        {
        LayoutInflater mInflater = (LayoutInflater)  context.getSystemService(
        		Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.drawer_list_item, null);
            holder = new View_holder();
            holder.txt_name = (TextView) convertView.findViewById(R.id.title);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            // Registered once per inflated row; on each change it reads the row's current position
            // from the checkbox tag, so it stays correct after the row is recycled.
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
                    Ingredients ing = ingredientItems.get((Integer) compoundButton.getTag());
                    final AlertDialog dialog;
                    // The explanatory dialog appears only for a checked-to-unchecked change and
                    // only while the preference flag set below is absent, so it shows once unless
                    // that preference is cleared.
                    if (!isChecked && ing.isChecked() && !RecipeReelUtils.getBooleanFromPreference(context, "isIngredientsUncheckDialogShown")) {
                        String unCheckRecipee = context.getString(R.string.txt_filter_first_time_uncheck);
                        // The string resource uses "*" as the slot for the ingredient name.
                        unCheckRecipee = unCheckRecipee.replace("*", ing.getName());
                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(context);
                        }
                        builder.setTitle( "'"+ing.getName()+"'" + " added to Unused Ingredients List");
                        builder.setMessage(unCheckRecipee);
                        builder.setCancelable(false);
                        // A null listener here, then a click listener set on the shown dialog's
                        // button, replaces the default dismiss, so OK closes the dialog only once
                        // isDialogOkEnabled is true. getButton returns the button only after
                        // show().
                        builder.setPositiveButton(android.R.string.ok, null);

                        dialog = builder.create();
                        dialog.show();
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(isDialogOkEnabled){
                                    dialog.dismiss();
                                }
                            }
                        });

                        RecipeReelUtils.setBooleanToPreference(context, "isIngredientsUncheckDialogShown", true);

                        // Two seconds later, enables OK and lets back or outside taps cancel the
                        // dialog; the ticks only log.
                        new CountDownTimer(2000, 1000){
                            @Override
                            public void onTick(long millisUntilFinished) {
                           RecipeReelLog.d("ontick");
                            }

                            @Override
                            public void onFinish() {
                                RecipeReelLog.d("on finish");
                                isDialogOkEnabled = true;
                                dialog.setCancelable(true);
                            }
                        }.start();
                    }

                    Log.e("hihi", "onCheckedChanged to " + isChecked);
                    // Updates the model and the id list for every change. That includes changes
                    // fired by setChecked during binding, where the value matches the model and
                    // the list update changes nothing.
                    ing.setChecked(isChecked);
                    if (isChecked) {
                        // The Integer cast selects List.remove(Object), so the id value is removed
                        // rather than the element at that index.
                        uncheckedItem.remove((Integer) ing.getId());
                    } else {
                        if (!uncheckedItem.contains(ing.getId())){
                            uncheckedItem.add(ing.getId());
                        }
                    }
                }
            });
			convertView.setTag(holder);
        } 
        else
            holder =(View_holder) convertView.getTag();
        
        if(position < ingredientItems.size()){
            // The tag is set before setChecked below, so if that call fires the listener, the
            // listener resolves this row's item.
            holder.checkbox.setTag(position);

            Ingredients ing = ingredientItems.get(position);

            if(ing.isChecked()){
                // Example: "Salt" used in 12 recipes gives "Salt (in 12 recipes)", and the span
                // shrinks characters 4 to 20, everything after the name, to 80% size.
                String name = ingredientItems.get(position).getName()+" (in "+ ingredientItems.get(position).ingredientsCount+" recipes)";

                SpannableString styledName=  new SpannableString(name);
                styledName.setSpan(new RelativeSizeSpan(0.8f), ingredientItems.get(position).getName().length() , name.length(), 0); // set size
                holder.txt_name.setText(styledName);
            }else{
                holder.txt_name.setText(ingredientItems.get(position).getName());
            }

            holder.checkbox.setChecked(ing.isChecked());
        }
        
        return convertView;
    }
    
    /**
     * Holds a row's views and is stored as the row's tag, so recycled rows skip findViewById.
     */
    static class View_holder
	{
		 TextView txt_name;
		 CheckBox checkbox;
	}

}
