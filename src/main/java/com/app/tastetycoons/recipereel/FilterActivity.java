/*
 * Lets the user narrow recipes by category. Categories and their items come from a JSON snapshot
 * in shared preferences, the current selections arrive in the launching intent's bundle, and each
 * category's rows are fetched from a server filter request built from the other categories'
 * choices. Row clicks toggle item ids in a per-table map, or, in an extra "Unused Ingredients"
 * category appended last, toggle ids in filterInglist, and the tag bar is rebuilt after each
 * change. A copy of the starting selections is kept so that leaving without applying can send back
 * the original state, and both exits save a UserFilterPreferences JSON, drop the appended category
 * and start HomeActivity with a bundle.
 */
package com.app.tastetycoons.recipereel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tastetycoons.model.InitialItems;
import com.app.tastetycoons.model.KeyValue;
import com.app.tastetycoons.model.UserFilterPreferences;
import com.app.tastetycoons.model.WheelMenu;
import com.app.tastetycoons.model.WheelmenuItem;
import com.app.tastetycoons.utils.Dbhelper;
import com.app.tastetycoons.utils.RecipeReelLog;
import com.app.tastetycoons.utils.RecipeReelParser;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.app.tastetycoons.web.WebClient;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Extends SlidingFragmentActivity so that a left panel sits behind the main content; the panel's
 * views are reset each time the menu closes.
 */
public class FilterActivity extends SlidingFragmentActivity {

    /**
     * Categories in button order. The last entry is always the extra "Unused Ingredients" category
     * added at load. Both exit paths drop it with remove(size - 1) before the list is used to
     * build the saved wheel state.
     */
    private List<WheelMenu> categoryList;
    /**
     * Category whose rows are on screen. Its table name decides which map key row clicks edit and
     * which parameter generateFilterUrl leaves out.
     */
    private WheelMenu selectedCategory;
    private FilterSubAdapter filterAdapter;
    /**
     * Maps a table name to every item of that table, taken from the preference snapshot. It turns
     * selected ids into tag names and is handed to the response parser for the shown table.
     */
    private HashMap<String, List<WheelmenuItem>> hashItem = new HashMap<String, List<WheelmenuItem>>();
    /**
     * Maps a table name to the position of the row last clicked in that table.
     */
    private HashMap<String, Integer> hashItemPosition = new HashMap<String, Integer>();
    /**
     * Working selections, mapping a table name to the chosen item ids. Row clicks add or remove
     * ids in place, and reset clears the map.
     */
    private HashMap<String, List<Integer>> selectedItems = new HashMap<String, List<Integer>>();
    /**
     * Starting selections, filled once in handleBundle and sent home when the user leaves without
     * applying.
     */
    private HashMap<String, List<Integer>> selectedBackItems = new HashMap<String, List<Integer>>();
    /**
     * Table/ids pairs received in the bundle under "data"; their values seed selectedItems.
     */
    private List<KeyValue> condList = new ArrayList<>();
    /**
     * Ingredient ids listed under "Unused Ingredients". Rows of that category toggle them, the tag
     * bar shows their count, and they are saved and sent home on exit.
     */
    private List<Integer> filterInglist;
    /**
     * Search text passed through unchanged to HomeActivity, replaced by "" when absent.
     */
    private String search;
    /**
     * Becomes true once an enabled row of a normal category is toggled. Together with a comparison
     * of table counts, it decides whether leaving asks to apply changes.
     */
    private boolean itemClicked;
    /**
     * Created anew at the start of each request and dismissed when the request ends.
     */
    private ProgressDialog progressDialog;
    private List<Integer> filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlidingActionBarEnabled(true);
        // The behind view is the side panel whose progress bar, web view and placeholder are reset
        // by the sliding menu's close listener.
        setBehindContentView(R.layout.wiki_ingredients);
        setContentView(R.layout.activity_filter);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Order matters here. Categories and selectedCategory are loaded first, and the bundle then
     * fills selectedItems and filterInglist. The adapter must exist before fireApi, because the
     * response callback feeds it, and both the tag bar and the URL read the selections.
     */
    private void initView() {
        getCategoryFromPreference();
        setToolbar();
        setSlidingMenu();
        handleBundle();
        filterAdapter = new FilterSubAdapter();
        ((ListView) findViewById(R.id.list_view_filter)).setAdapter(filterAdapter);
        populateHashTag();
        fireApi();
        itemClicked = false;

    }

    /**
     * Expects the intent to carry a "bundle" extra holding "data" and "inglist", and optionally
     * "search". Both "data" and "inglist" must be present, since both are used directly.
     */
    private void handleBundle() {
        Bundle bundle = getIntent().getBundleExtra("bundle");

        filter = bundle.getIntegerArrayList("inglist");
        condList = (List<KeyValue>) bundle.getSerializable("data");
        RecipeReelLog.d("%%% condistlist: " + condList.size());
        filterInglist = bundle.getIntegerArrayList("inglist");
        search =bundle.getString("search");
        bundleToSelectedItem();

        // Copies the entries, so both maps start with the same keys and the same list objects.
        for (Map.Entry<String, List<Integer>> entry : selectedItems.entrySet()) {
            selectedBackItems.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Puts each table's ids into selectedItems, with a later pair for the same key replacing an
     * earlier one. It then drops tables whose list is exactly [1]; getSelectedList writes [1] for
     * tables with no choice, so such an entry means nothing is chosen. Example: cuisineList=[1]
     * and courseList=[3,9] leave only courseList.
     */
    private void bundleToSelectedItem() {
        for (KeyValue keyValue : condList) {
            String table = keyValue.getKey();
            RecipeReelLog.d("### table:" + table);
            selectedItems.put(table, keyValue.getValue());
        }


        // Keys are gathered first and removed after the loop, because removing from a HashMap
        // while iterating its entry set throws ConcurrentModificationException.
        List<String> removeList = new ArrayList<String>();

        for (Map.Entry<String, List<Integer>> entry : selectedItems.entrySet()) {
            List<Integer> ids = entry.getValue();
            RecipeReelLog.d("table = " + entry.getKey() + "::::" + ids.size());

            if (ids != null && ids.size() == 1 && ids.get(0) == 1) {
                RecipeReelLog.d("removing entry:::" + entry.getKey());
                removeList.add(entry.getKey());
            }
        }
        for (String removeItem : removeList) {
            selectedItems.remove(removeItem);
        }
        RecipeReelLog.d("selected item size: " + selectedItems.size());

    }

    private void setSlidingMenu() {
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setMode(SlidingMenu.LEFT);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setBehindWidthRes(R.dimen.sliding_menu_wiki_ingredients_width);
        // Closing the panel hides its progress bar and web view and shows the placeholder text
        // again, so the next opening starts from the placeholder.
        sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                findViewById(R.id.progressbar_wiki_ingredients).setVisibility(View.GONE);
                findViewById(R.id.webview_wiki_ingredients).setVisibility(View.GONE);
                findViewById(R.id.txt_wiki_ingredients_placeholder).setVisibility(View.VISIBLE);
            }
        });

        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_filter);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.txt_filter_title));
        // The up arrow reaches onOptionsItemSelected as android.R.id.home, which runs the apply
        // check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Reads the InitialItems JSON stored under "sprefernce_item"; it must already be there, since
     * the parse result is used directly. Then the extra category is appended last, the first
     * category is selected and the buttons are built.
     */
    private void getCategoryFromPreference() {
        SharedPreferences frefrence = this.getSharedPreferences("drawer_sprefernce",
                Context.MODE_PRIVATE);
        String item = ((frefrence.getString("sprefernce_item", "")));
        Gson gson = new Gson();
        InitialItems initial = gson.fromJson(item, InitialItems.class);
        hashItem = initial.getHashItem();
        categoryList = initial.getListMenu();
        // The click handlers, the adapter and reset all test for id 8086 to recognise this
        // category. Its table name has no branch in generateFilterUrl.
        WheelMenu unCheckedList = new WheelMenu(8086, "Unused Ingredients", "UncheckedIngredients");
        categoryList.add(unCheckedList);
        // populateCategory compares ids against selectedCategory, so it must be set before the
        // buttons are built.
        selectedCategory = categoryList.get(0);
        populateCategory();
    }

    /**
     * Builds one full-width button per category, each followed by a 2-pixel divider. A button's
     * view id and tag are both the category id. This lets setSelectedView find buttons by id and
     * lets the click handler recover the id from the tag.
     */
    private void populateCategory() {
        LinearLayout categoryContainer = (LinearLayout) findViewById(R.id.lay_filter_category_container);
        categoryContainer.removeAllViews();
        for (WheelMenu category : categoryList) {
            RecipeReelLog.d("**" + category.getId());
            Button tag = new Button(this);
            tag.setId(category.getId());
            tag.setPadding(10, 60, 10, 60);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tag.setLayoutParams(layoutParams);
            if (category.getId() == selectedCategory.getId()) {
                tag.setBackgroundColor(getResources().getColor(R.color.bg_filter_selected));
            } else {
                tag.setBackgroundColor(getResources().getColor(R.color.bg_filter_default));
            }
            tag.setText(category.getName());
            tag.setTextColor(getResources().getColor(R.color.txt_filter));
            tag.setTextSize(14);
            tag.setGravity(Gravity.CENTER);
            tag.setTag(category.getId());
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds an Integer, so toString and parseInt give back the category
                    // id; the returned index picks the category object.
                    int selectedPosition = setSelectedView(Integer.parseInt(v.getTag().toString()));
                    selectedCategory = categoryList.get(selectedPosition);
                    // The unused category is listed from the local database instead of the server.
                    if (selectedCategory.getId() == 8086) {
                        populateUnCheckedIngredientsList();
                    } else {
                        fireApi();
                    }
                }
            });
            categoryContainer.addView(tag);

            View divider = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
            params.setMargins(20, 0, 20, 0);
            divider.setLayoutParams(params);
            divider.setBackgroundColor(getResources().getColor(R.color.txt_filter));
            categoryContainer.addView(divider);
        }
    }

    /**
     * Builds one row per id in filterInglist, naming each from the database lookup. An empty list
     * hides the ListView and shows the no-item text, instead of passing an empty list to the
     * adapter.
     */
    private void populateUnCheckedIngredientsList() {
        List<WheelmenuItem> adapterList = new ArrayList<>();
        Dbhelper dbhelper = new Dbhelper(this);
        for (Integer itemId : filterInglist) {
            // These rows are created with only an id and a name, unlike the server rows that come
            // from the parser.
            WheelmenuItem wheelmenuItem = new WheelmenuItem(itemId, dbhelper.GettblIngByIngId(String.valueOf(itemId)).IngName);
            adapterList.add(wheelmenuItem);
        }
        if (adapterList == null || adapterList.size() == 0) {
            findViewById(R.id.list_view_filter).setVisibility(View.GONE);
            findViewById(R.id.txt_filter_list_row_no_item_added).setVisibility(View.VISIBLE);
            return;
        }
        filterAdapter.setSubCategoryList(adapterList);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the tag bar. For each selected table and id, it finds the item with that id in
     * hashItem's list for the same table and collects its name. The names are then added in
     * reverse order, followed by one count tag for unused ingredients, and ids with no match add
     * no tag. Example: courseList=[3,9] with names Soup and Salad gives the tags Salad, Soup.
     */
    private void populateHashTag() {
        LinearLayout tagContainer = (LinearLayout) findViewById(R.id.lay_hash_tag_container);
        tagContainer.removeAllViews();
        List<String> addTagList = new ArrayList<>();
        if (selectedItems.size() > 0) {

            Iterator selectedIt = selectedItems.entrySet().iterator();
            while (selectedIt.hasNext()) {
                Map.Entry selectedPair = (Map.Entry) selectedIt.next();
                List<Integer> selectedIds = (List<Integer>) selectedPair.getValue();
                for (Integer selectedId : selectedIds) {
                    boolean isBreak = false;
                    Iterator it = hashItem.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();

                        if (pair.getKey().equals(selectedPair.getKey())) {
                            List<WheelmenuItem> valueList = (List<WheelmenuItem>) pair.getValue();


                            for (WheelmenuItem value : valueList) {
                                RecipeReelLog.d(value.getId() + " :: " + value.getName());
                                if (value.getId() == selectedId) {
                                    RecipeReelLog.d(value.getId() + " ?? " + selectedId);
                                    addTagList.add(value.getName());
                                    // isBreak lets a match also end the scan over hashItem's
                                    // tables, since only one table key can equal the selected
                                    // table.
                                    isBreak = true;
                                    break;
                                }

                            }

                            if (isBreak)
                                break;
                        }
                    }
                }

            }
            Collections.reverse(addTagList);
            for (String tag : addTagList) {
                addTag(tag);
            }
        }
        // Example: filterInglist [12, 40] adds the tag "2 Unused ingredients". It is added even
        // when no other selection exists.
        if (filterInglist.size() > 0) {
            addTag(filterInglist.size() + " Unused ingredients");
        }
    }

    /**
     * Appends one white text tag on the bg_tag drawable and makes the container visible. Callers
     * clear the container first when rebuilding.
     */
    private void addTag(String tagTxt) {
        LinearLayout tagContainer = (LinearLayout) findViewById(R.id.lay_hash_tag_container);
        TextView tag = new TextView(this);
        tag.setPadding(15, 10, 15, 10);
        tag.setTextColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 10, 10);
        tag.setLayoutParams(layoutParams);
        tag.setBackgroundResource(R.drawable.bg_tag);
        tag.setText(tagTxt);
        tag.setTextSize(16);
        tag.setGravity(Gravity.CENTER);

        tagContainer.addView(tag);
        tagContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Used by reset; unlike populateHashTag, it adds nothing back.
     */
    private void clearTags() {
        LinearLayout tagContainer = (LinearLayout) findViewById(R.id.lay_hash_tag_container);
        tagContainer.removeAllViews();
    }

    /**
     * Recolours every category button, highlighting the one whose id matches, and returns that
     * category's index in categoryList, or -1 when none matches. Buttons are looked up by view id,
     * which populateCategory set to the category id.
     */
    private int setSelectedView(int selectedItemId) {
        RecipeReelLog.d("selected item:" + selectedItemId);

        int incrementedPosition = -1;
        int selectedPositon = -1;
        for (WheelMenu category : categoryList) {
            RecipeReelLog.d(":::::" + selectedItemId);
            // Incremented before the comparison, so the first category gets index 0.
            ++incrementedPosition;
            View view = findViewById(category.getId());
            if (category.getId() == selectedItemId) {
                selectedPositon = incrementedPosition;
                if (view != null) {
                    view.setBackgroundColor(getResources().getColor(R.color.bg_filter_selected));
                }
            } else {
                if (view != null)
                    view.setBackgroundColor(getResources().getColor(R.color.bg_filter_default));
            }
        }

        RecipeReelLog.d("selected position:" + selectedPositon);

        return selectedPositon;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow runs the apply check; other items just fall through to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                checkAndShowSaveDialog();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves at once when no row was toggled and the working and starting maps hold the same
     * number of tables. Otherwise it asks, and only the positive button applies; the negative one
     * keeps the user on this screen. Example: a reset that empties selectedItems while
     * selectedBackItems still has two tables will prompt.
     */
    private void checkAndShowSaveDialog() {
        if (!itemClicked && selectedBackItems.size() == selectedItems.size()) {
            processBackPressed();
        } else {
            RecipeReelUtils.showAlertCallback(this, "Do you want to apply the changes?", new RecipeReelUtils.CallbackAlert() {
                @Override
                public void onPositiveButtonClick() {
                    onClickApply(null);
                }

                @Override
                public void onNegativeButtonClick() {

                }
            });

        }
    }

    private void showResetConfirmationDialog() {

    }

    @Override
    public void onBackPressed() {
        // Uses the same test as the home-button path, but also runs the default back handling
        // before processBackPressed.
        if (!itemClicked && selectedBackItems.size() == selectedItems.size()) {
            super.onBackPressed();
            processBackPressed();
        } else {
            RecipeReelUtils.showAlertCallback(this, "Do you want to apply the changes?", new RecipeReelUtils.CallbackAlert() {
                @Override
                public void onPositiveButtonClick() {
                    onClickApply(null);
                }

                @Override
                public void onNegativeButtonClick() {
                }
            });
        }


    }

    /**
     * Drops the extra category, which must still be last, then finishes and starts HomeActivity
     * with the starting selections.
     */
    private void processBackPressed() {
        categoryList.remove(categoryList.size() - 1);
        finish();
        startHomeActivity(true);
    }

    /**
     * isBack picks which map goes out. When true, the starting snapshot is put in the bundle as
     * "data" and saved as the wheel state; otherwise no "data" is sent and the working selections
     * are saved. filterInglist and search are sent in both cases, and the saved JSON is committed
     * before HomeActivity starts.
     */
    private void startHomeActivity(boolean isBack) {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        if (isBack)
            bundle.putSerializable("data", selectedBackItems);
        bundle.putIntegerArrayList("inglist", (ArrayList<Integer>) filterInglist);
        if (search == null) {
            search = "";
        }
        bundle.putString("search", search);
        homeIntent.putExtra("bundle", bundle);


        UserFilterPreferences userFilterPreferences = new UserFilterPreferences();
        if (filterInglist == null) {
            filterInglist = new ArrayList<>();
        }
        userFilterPreferences.setUncheckedList(filterInglist);
        // getSelectedList adds entries to the map it is given, so after this call the chosen map
        // also holds [1] for every category table it lacked.
        if (isBack)
            userFilterPreferences.setWheelState(getSelectedList(selectedBackItems));
        else
            userFilterPreferences.setWheelState(getSelectedList(selectedItems));
        Gson gson = new Gson();
        String items = gson.toJson(userFilterPreferences);
        SharedPreferences preference = getSharedPreferences("drawer_sprefernce", MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("user_prefernce_filter_items", items);
        // commit writes the value before returning, so the stored filter is in place when
        // HomeActivity starts.
        edit.commit();
        startActivity(homeIntent);
    }

    /**
     * Fills in [1] for every category table the map lacks, then turns the map into KeyValue pairs,
     * skipping null and empty lists. Example: tables cuisineList and courseList with
     * {cuisineList=[5,7]} give cuisineList=[5,7] and courseList=[1]. A table toggled down to []
     * keeps its key, gets no [1] and is left out. The order follows HashMap iteration.
     */
    private List<KeyValue> getSelectedList(HashMap<String, List<Integer>> listHashMap) {

        for (WheelMenu category : categoryList) {
            if (!listHashMap.containsKey(category.getTable())) {
                listHashMap.put(category.getTable(), new ArrayList<Integer>(Collections.singletonList(1)));
            }
        }


        List<KeyValue> dataList = new ArrayList<>();

        for (Map.Entry<String, List<Integer>> entry : listHashMap.entrySet()) {
            List<Integer> ids = entry.getValue();
            RecipeReelLog.d("table = " + entry.getKey());

            if (ids != null && ids.size() > 0) {
                dataList.add(new KeyValue(entry.getKey(), ids));
            }
        }
        for (KeyValue keyValue : dataList) {
            RecipeReelLog.d(keyValue.getKey() + "::" + keyValue.getValue());
        }
        return dataList;
    }

    /**
     * Clears every selection and unused ingredient, then fetches rows for the shown category
     * again. itemClicked keeps its value, so leaving afterwards prompts only if it was set or the
     * table count differs from the starting one.
     */
    public void onClickReset(View view) {
        clearTags();
        selectedItems.clear();
        filterInglist.clear();
        if (selectedCategory.getId() == 8086) {
            findViewById(R.id.list_view_filter).setVisibility(View.GONE);
            findViewById(R.id.txt_filter_list_row_no_item_added).setVisibility(View.VISIBLE);
        }
        // With selectedItems empty, redrawing shows every row of the current list unchecked.
        filterAdapter.notifyDataSetChanged();
        fireApi();
    }

    /**
     * Called from the layout button and from the apply dialog with a null view, which the method
     * never reads. It drops the extra category first, so getSelectedList in startHomeActivity adds
     * no table for it, and then sends the working selections home. The loop only logs.
     */
    public void onClickApply(View view) {
        categoryList.remove(categoryList.size() - 1);
        for (Map.Entry<String, List<Integer>> entry : selectedItems.entrySet()) {
            List<Integer> ids = entry.getValue();
            RecipeReelLog.d("table = " + entry.getKey());

            if (ids != null && ids.size() > 0) {
                for (Integer id : ids) {
                    RecipeReelLog.d(id + ",");
                }
            }
        }
        startHomeActivity(false);
        finish();
    }

    /**
     * Requests rows for selectedCategory. onStart shows a new progress dialog. On success the
     * dialog is dismissed and the rows, parsed with the category name, the response text and
     * hashItem's list for the table, go to the adapter. On failure it is dismissed and the list
     * stays unchanged; a JSONException is printed and the list is also kept.
     */
    private void fireApi() {
        String url = generateFilterUrl();
        WebClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                progressDialog = new ProgressDialog(FilterActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e("response", new String(response) + "||");
                try {
                    List<WheelmenuItem> list = RecipeReelParser.parseFilterSubCategoryResult(FilterActivity.this, selectedCategory.getName(), new String(response), hashItem.get(selectedCategory.getTable()));
                    filterAdapter.setSubCategoryList(list);
                    filterAdapter.notifyDataSetChanged();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.e(
                        "error response code ", statusCode + "||");
                progressDialog.dismiss();
            }

        });

    }

    /**
     * Starts from a fixed query string and adds one pipe-joined parameter per selected table other
     * than the shown one. It then fills any of the four parameters still absent with 1 and names
     * the shown category in FilterName. Example: {courseList=[3,9], cuisineList=[4]} while
     * cuisineList is shown gives
     * ...&Course=3|9&Cuisine=1&Preference=1&BasicIng=1&FilterName=Cuisine.
     */
    private String generateFilterUrl() {
        // Selections of the currently shown category are left out so its full list comes back
        StringBuilder urlBuilder = new StringBuilder("initialdownload/GetNewFilter?IngList=1&Offset=0&Chef=1&CookingTime=1&Difficulty=1&CookingMethord=1&Search=&EmailID=4528&Version=10");
        Iterator it = selectedItems.entrySet().iterator();
        while (it.hasNext()) {
            // -1 marks the first id, so the separator goes only between ids: [3,9] becomes "3|9".
            int increment = -1;
            Map.Entry pair = (Map.Entry) it.next();
            List<Integer> valueList = (List<Integer>) pair.getValue();
            StringBuilder stringBuilder = new StringBuilder();
            for (Integer value : valueList) {
                if (increment != -1) {
                    stringBuilder.append("|");
                }
                stringBuilder.append(value);
                increment++;
            }

            // Keys other than these four tables, including the unused category's table, add
            // nothing to the URL.
            if (pair.getKey().equals("cuisineList")) {
                if (!selectedCategory.getTable().equalsIgnoreCase("cuisineList")) {
                    // An emptied list gives an empty builder, so that table is treated like an
                    // absent one and gets 1 below.
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        urlBuilder.append("&Cuisine=" + stringBuilder.toString());
                    }
                }
            } else if (pair.getKey().equals("preferenceList")) {
                if (!TextUtils.isEmpty(stringBuilder)) {
                    if (!selectedCategory.getTable().equalsIgnoreCase("preferenceList")) {
                        urlBuilder.append("&Preference=" + stringBuilder.toString());
                    }
                }
            } else if (pair.getKey().equals("courseList")) {
                if (!TextUtils.isEmpty(stringBuilder)) {
                    if (!selectedCategory.getTable().equalsIgnoreCase("courseList")) {
                        urlBuilder.append("&Course=" + stringBuilder.toString());
                    }
                }
            } else if (pair.getKey().equals("basicIngList")) {
                if (!TextUtils.isEmpty(stringBuilder)) {
                    if (!selectedCategory.getTable().equalsIgnoreCase("basicIngList")) {
                        urlBuilder.append("&BasicIng=" + stringBuilder.toString());
                    }
                }
            }
        }
        // These are substring tests on the whole URL, so they rely on the base string containing
        // none of the four parameter names.
        if (!urlBuilder.toString().contains("Cuisine")) {
            urlBuilder.append("&Cuisine=1");
        }
        if (!urlBuilder.toString().contains("Preference")) urlBuilder.append("&Preference=1");
        if (!urlBuilder.toString().contains("Course")) urlBuilder.append("&Course=1");
        if (!urlBuilder.toString().contains("BasicIng")) urlBuilder.append("&BasicIng=1");

        // When the unused category is shown, no FilterName is appended.
        if (selectedCategory.getTable().equalsIgnoreCase("cuisineList")) {
            urlBuilder.append("&FilterName=Cuisine");
        } else if (selectedCategory.getTable().equalsIgnoreCase("preferenceList")) {
            urlBuilder.append("&FilterName=Preference");
        } else if (selectedCategory.getTable().equalsIgnoreCase("courseList")) {
            urlBuilder.append("&FilterName=Course");
        } else if (selectedCategory.getTable().equalsIgnoreCase("basicIngList")) {
            urlBuilder.append("&FilterName=BasicIng");
        }
        return urlBuilder.toString();
    }

    /**
     * Supplies the rows of the shown category. Each checkbox reflects selectedItems for the
     * current table, or filterInglist in the unused category, and a click toggles that id there.
     */
    private class FilterSubAdapter extends BaseAdapter {
        private List<WheelmenuItem> subCategoryList;

        public FilterSubAdapter() {
            subCategoryList = new ArrayList<>();
        }

        /**
         * Keeps the given list itself and removes from it the first row whose id is 1. The loop
         * stops after one removal, so its indexes stay valid and any later row with id 1 would
         * remain.
         */
        public void setSubCategoryList(List<WheelmenuItem> subCategoryList) {
            // Showing the list here undoes the empty view that populateUnCheckedIngredientsList or
            // reset may have set.
            findViewById(R.id.list_view_filter).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_filter_list_row_no_item_added).setVisibility(View.GONE);
            this.subCategoryList = subCategoryList;
            int size = subCategoryList.size();
            for (int i = 0; i < size; i++) {
                if (subCategoryList.get(i).getId() == 1) {
                    this.subCategoryList.remove(i);
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return subCategoryList.size();
        }

        @Override
        public Object getItem(int pos) {
            return subCategoryList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Reuses row views through ViewHolder. Because views are recycled, every branch below sets
         * the checked state, colour, enabled state and visibility explicitly.
         */
        @Override
        public View getView(final int pos, View convertView, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(FilterActivity.this).inflate(R.layout.row_filter_list, viewGroup, false);
                viewHolder.rowFilterListContainer = convertView.findViewById(R.id.lay_row_filter_list_container);
                viewHolder.txtIngNameFilterRow = (TextView) convertView.findViewById(R.id.txt_filter_list_row);
                viewHolder.checkBoxIngNameFilterRow = (CheckBox) convertView.findViewById(R.id.checkbox_filter_row);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final WheelmenuItem wheelmenuItem = this.subCategoryList.get(pos);
            viewHolder.txtIngNameFilterRow.setText(wheelmenuItem.getName());
            if (selectedItems.containsKey(selectedCategory.getTable())) {
                // If user already added item form the list
                RecipeReelLog.d("containss: " + wheelmenuItem.getName());
                if ((selectedItems.get(selectedCategory.getTable())).contains(wheelmenuItem.getId())) {
                    viewHolder.checkBoxIngNameFilterRow.setChecked(true);
                } else {
                    viewHolder.checkBoxIngNameFilterRow.setChecked(false);
                }
            } else {
                // In the unused category a row is ticked once its id has left filterInglist.
                viewHolder.checkBoxIngNameFilterRow.setChecked(selectedCategory.getId() == 8086 && !filterInglist.contains(wheelmenuItem.getId()));
            }

            final ViewHolder holder = viewHolder;
            viewHolder.rowFilterListContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedCategory.getId() != 8086) {
                        // In normal categories, rows with count 0 ignore clicks.
                        if (wheelmenuItem.count != 0) {
                            itemClicked = true;
                            RecipeReelLog.d(wheelmenuItem.getId() + "");
                            if (selectedCategory.selectedSubCategory == null) {
                                selectedCategory.selectedSubCategory = new ArrayList<>();
                            }
                            // The checkbox is read before it is flipped, so unchecked means the id
                            // is being added to the category's selectedSubCategory.
                            if (!holder.checkBoxIngNameFilterRow.isChecked()) {
                                selectedCategory.selectedSubCategory.add(wheelmenuItem.getId());
                            } else {
                                if (selectedCategory.selectedSubCategory.contains(wheelmenuItem.getId())) {
                                    // Boxing to Integer makes List.remove remove by value;
                                    // remove(int) would treat the id as an index.
                                    selectedCategory.selectedSubCategory.remove(new Integer(wheelmenuItem.getId()));
                                }
                            }
                            if (holder.checkBoxIngNameFilterRow.isEnabled())
                                holder.checkBoxIngNameFilterRow.setChecked(holder.checkBoxIngNameFilterRow.isChecked() ? false : true);
                            String table = selectedCategory.getTable();
                            RecipeReelLog.d("clicked table" + table);
                            hashItemPosition.put(table, pos);
                            // The list from selectedItems is edited in place; a new list is made
                            // only when the table has no entry yet. Example: courseList=[3]
                            // becomes [3,9] when id 9 is clicked, then [9] when 3 is clicked
                            // again.
                            List<Integer> selectedTableItems = selectedItems.get(table);
                            if (selectedTableItems == null) {
                                selectedTableItems = new ArrayList<>();
                                selectedTableItems.add(wheelmenuItem.getId());
                            } else {

                                if (selectedTableItems.contains(wheelmenuItem.getId())) {
                                    selectedTableItems.remove(new Integer(wheelmenuItem.getId()));
                                } else {
                                    selectedTableItems.add(wheelmenuItem.getId());
                                }
                            }
                            selectedItems.put(table, selectedTableItems);
                        }
                    } else {
                        holder.checkBoxIngNameFilterRow.setChecked(holder.checkBoxIngNameFilterRow.isChecked() ? false : true);
                        Integer selectedIngredientsId = new Integer(subCategoryList.get(pos).getId());
                        if (filterInglist.contains((selectedIngredientsId))) {
                            filterInglist.remove(selectedIngredientsId);
                        } else {
                            filterInglist.add(selectedIngredientsId);
                        }
                        // Saves a UserFilterPreferences carrying only the unchecked list,
                        // replacing the whole stored value for that key with no wheel state set.
                        UserFilterPreferences userFilterPreferences = new UserFilterPreferences();
                        userFilterPreferences.setUncheckedList(filterInglist);
                        SharedPreferences preference = getSharedPreferences("drawer_sprefernce", MODE_PRIVATE);

                        preference.getString("user_prefernce_filter_items", "");
                        Gson gson = new Gson();

                        String items = gson.toJson(userFilterPreferences);
                        SharedPreferences.Editor edit = preference.edit();
                        edit.putString("user_prefernce_filter_items", items);
                        edit.commit();
                    }

                    // Runs for every click, including ignored count-0 rows.
                    populateHashTag();
                }
            });
            // Rows with count 0 are greyed out with a hidden, disabled checkbox, except in the
            // unused category, where rows stay active.
            if (wheelmenuItem.count == 0) {
                if (selectedCategory.getId() != 8086) {
                    viewHolder.txtIngNameFilterRow.setTextColor(getResources().getColor(R.color.ingredients_disabled));
                    viewHolder.checkBoxIngNameFilterRow.setEnabled(false);
                    viewHolder.checkBoxIngNameFilterRow.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.txtIngNameFilterRow.setTextColor(getResources().getColor(R.color.txt_filter));
                    viewHolder.checkBoxIngNameFilterRow.setEnabled(true);
                    viewHolder.checkBoxIngNameFilterRow.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.txtIngNameFilterRow.setTextColor(getResources().getColor(R.color.txt_filter));
                viewHolder.checkBoxIngNameFilterRow.setEnabled(true);
                viewHolder.checkBoxIngNameFilterRow.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Caches a row's click area, name text and checkbox, so recycled views skip the
         * findViewById lookups.
         */
        private class ViewHolder {
            private View rowFilterListContainer;
            private TextView txtIngNameFilterRow;
            private CheckBox checkBoxIngNameFilterRow;
        }
    }


}
