/*
 * Drives a recipe filter screen where two linked wheels pick a category and one of its options, a
 * list shows ingredients the user can untick, and a counter shows how many recipes match. Wheel
 * data comes from a JSON copy cached in shared preferences or from an initial download, and is
 * held in hashItem (options per table) and hashItemPosition (chosen option per table). Each wheel
 * stop or list tap turns that state into a pipe-joined ingredient string plus eight wheel ids. It
 * then asks the server for a new ingredient list or recipe count, either through the async client
 * in getdata or through a blocking GET on a background thread. Leaving the screen packs the
 * selection back into a bundle and into preferences for the home screen. A long press opens an
 * image search for the ingredient in the sliding side menu.
 */
package com.app.tastetycoons.recipereel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tastetycoons.adapters.CategoryAdapter;
import com.app.tastetycoons.adapters.FilterListAdapter;
import com.app.tastetycoons.adapters.SubCategoryAdapter;
import com.app.tastetycoons.dialog.IngredientsWikiDialog;
import com.app.tastetycoons.model.Ingredients;
import com.app.tastetycoons.model.InitialItems;
import com.app.tastetycoons.model.KeyValue;
import com.app.tastetycoons.model.UserFilterPreferences;
import com.app.tastetycoons.model.WheelMenu;
import com.app.tastetycoons.model.WheelmenuItem;
import com.app.tastetycoons.ui.ProgressBarCircularIndeterminate;
import com.app.tastetycoons.utils.Dbhelper;
import com.app.tastetycoons.utils.RecipeReelLog;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.app.tastetycoons.web.WebClient;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's long-press listener itself, so a long press on an ingredient row opens its
 * image search; short taps go to SlideMenuClickListener instead.
 */
public class FilterActivityOld extends SlidingFragmentActivity implements AdapterView.OnItemLongClickListener {

	/**
	 * Footer row of the ingredient list; it is shown when a load returns ingredients and hidden
	 * when the recipe count is 0.
	 */
	private View footerView;
	private WheelView category;
	private WheelView subCategory;
	private CategoryAdapter categoryAdapter;
	private SubCategoryAdapter subCategoryAdapter;
	/**
	 * Wheel options per category table, filled from the initial download or restored from the
	 * preferences cache; a table with no entry shows a single blank placeholder.
	 */
	private HashMap<String, List<WheelmenuItem>> hashItem = new HashMap<String, List<WheelmenuItem>>();
	/**
	 * Remembered sub-wheel position per category table, so switching to another category and back
	 * restores the option that was picked; cleared on reset and by setItemwheelpossition.
	 */
	private HashMap<String, Integer> hashItemPosition = new HashMap<String, Integer>();
	private ProgressBarCircularIndeterminate pdCircular;
	private ListView listViewingredients;
	private TextView txtRecipeCount;
	private FilterListAdapter filterListAdapter;
	private SharedPreferences preference;
	/**
	 * Wheel selection passed in under "data"; only its size is consulted, in
	 * setItemwheelpossition.
	 */
	private List<KeyValue> condList = new ArrayList<KeyValue>();
	/**
	 * Pipe-joined ingredient filter used by the reset path. It starts at "1" and gains "|id" for
	 * each unticked ingredient, so ids 12 and 40 give "1|12|40".
	 */
	private String filterString = "1";
	/**
	 * Search text from the incoming bundle; it is sent with every request and handed back on exit,
	 * and the reset path empties it.
	 */
	private String search;
	/**
	 * Thread of the latest blocking count request; a new request interrupts a live one before
	 * replacing it. It starts as an unstarted Thread, so isAlive() is false the first time it is
	 * checked.
	 */
	private Thread filterCheckThread;
	/**
	 * Tag text per category table, shown as "#name" labels; being a concurrent hash map, its
	 * iteration order follows hashing, not insertion.
	 */
	private ConcurrentHashMap<String, String> hashTag;
	private SlidingMenu sm;
	/**
	 * Ingredient ids to show; starts as the bundle's "inglist" and is cleared and refilled from
	 * each "ingIDList" response.
	 */
	private List<Integer> filter;
	/**
	 * Recipe count per ingredient, kept index-aligned with filter: entry i belongs to
	 * filter.get(i).
	 */
	private List<Integer> ingredientsCount;
	/**
	 * Retry counter for getdata's failure handler; getIngTask resets it to 0 before each fresh
	 * load.
	 */
	private int ingRetries;

	/**
	 * While false, each scroll-state change on the list asks the adapter to populate more rows
	 * into the footer; onCreate and both wheel-change listeners set it back to false. Being public
	 * and static, it is shared by every instance and reachable from other classes.
	 */
	public static boolean isIngredientsCompleted;

	/**
	 * Order matters: the sliding menu and content view are set up first, then the incoming bundle
	 * is read, then the wheels are filled from cache or download, and only then is the first
	 * ingredient load fired from their selection. The launching intent must carry a "bundle" extra
	 * holding "inglist", "data" and "search"; the bundle is used without a null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		isIngredientsCompleted = false;
		setSlidingActionBarEnabled(true);
		setBehindContentView(R.layout.wiki_ingredients);

		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindWidthRes(R.dimen.sliding_menu_wiki_ingredients_width);
		// Closing the side menu puts it back to its placeholder, so the next long press starts
		// from a blank panel while its page loads.
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {

				findViewById(R.id.progressbar_wiki_ingredients).setVisibility(View.GONE);
				findViewById(R.id.webview_wiki_ingredients).setVisibility(View.GONE);
				findViewById(R.id.txt_wiki_ingredients_placeholder).setVisibility(View.VISIBLE);
			}
		});
		// Replaces the full-screen touch mode set above; this later call is the one in effect.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setContentView(R.layout.activity_filter_old);
		((HorizontalScrollView) findViewById(R.id.scrollView_horizontal_hash_tag)).fullScroll(HorizontalScrollView.FOCUS_RIGHT);
		RecipeReelUtils.gaLogScreen(this,"Filter Screen");
		hashTag = new ConcurrentHashMap<String, String>();
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(R.string.txt_filter_title));// for set title dynamically
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);// this method for enable/show back press button
		filterCheckThread = new Thread();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		ingredientsCount = new ArrayList<Integer>();
		filter = bundle.getIntegerArrayList("inglist");
		condList = (List<KeyValue>) bundle.getSerializable("data");
		List<Integer> filterInglist = bundle.getIntegerArrayList("inglist");
		search = bundle.getString("search");
		// Runs before the wheel fields are assigned, so it looks up the category wheel by id
		// itself.
		autoScrollWheelFirstTime(bundle);
		preference = getSharedPreferences("drawer_sprefernce", MODE_PRIVATE);

		category = (WheelView) findViewById(R.id.wheel_category);
		subCategory = (WheelView) findViewById(R.id.wheel_sub_category);
		categoryAdapter = new CategoryAdapter(this);
		subCategoryAdapter = new SubCategoryAdapter(this);
		pdCircular = (ProgressBarCircularIndeterminate)  findViewById(R.id.progressBarCircularIndeterminate);
		listViewingredients = (ListView) findViewById(R.id.list_filter);
		txtRecipeCount = (TextView) findViewById(R.id.txt_recipes_count);
		filterListAdapter = new FilterListAdapter(this);
		filterListAdapter.setUncheckedList(filterInglist);
		footerView = LayoutInflater.from(this).inflate(R.layout.filter_list_footer, null);
		// Not selectable, so a tap or long press on the loading row reaches no item listener.
		listViewingredients.addFooterView(footerView, null, false);
		listViewingredients.setAdapter(filterListAdapter);
		listViewingredients.setOnItemLongClickListener(this);
		listViewingredients.setOnItemClickListener(new SlideMenuClickListener());
		listViewingredients.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (!isIngredientsCompleted) {
					filterListAdapter.populateRemainingItem(footerView);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// Both wheels wrap around, so scrolling past the last option returns to the first.
		category.setVisibleItems(3);
		category.setViewAdapter(categoryAdapter);
		category.setCyclic(true);

		subCategory.setVisibleItems(5);
		subCategory.setViewAdapter(subCategoryAdapter);
		subCategory.setCyclic(true);

		// Moving the category wheel only swaps the options shown in the sub-wheel; no request is
		// sent until the sub-wheel settles.
		category.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				isIngredientsCompleted = false;
				setItemwheel(newValue);
			}
		});

		// Records the new position for the current category at each step, so getSelectedList
		// reflects the option under the wheel even while it is still moving.
		subCategory.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				isIngredientsCompleted = false;
				String table = categoryAdapter.getItem(category.getCurrentItem()).getTable();
				hashItemPosition.put(table, newValue);
				getSelectedList();

			}
		});
		// Requests are sent only when the sub-wheel stops, not at each step, so a long spin costs
		// a single count request.
		subCategory.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

				String table = categoryAdapter.getItem(category.getCurrentItem()).getTable();

				hashItemPosition.put(table, subCategory.getCurrentItem());

				// Builds the "1|id|id" form from the adapter's unticked ids; the string is just
				// "1" when nothing is unticked.
				List<Integer> filterlist = filterListAdapter.getUncheckedList();
				String filterString = "1";

				for (int i = 0; i < filterlist.size(); i++) {
					filterString += "|" + String.valueOf(filterlist.get(i));
				}
				// Hides the list until the response arrives; fireFilterChangeApi shows it again
				// only when recipes match.
				listViewingredients.setVisibility(View.INVISIBLE);
				List<KeyValue> wheelList = getSelectedList();
				// Indexes 0 to 7 are cuisine, preference, cooking method, chef, cooking time,
				// difficulty, course and basic ingredient, matching generateFilterUrl's parameter
				// order; the offset is always 0 here.
				List<Integer> list = getWheelFilterList(wheelList);

				final String url = generateFilterUrl(filterString, list.get(0), list.get(1), list.get(2), list.get(3), list.get(4), list.get(5), list.get(6),
						list.get(7), 0, search);

				// A request still running from an earlier stop is interrupted before the new one
				// starts.
				if (filterCheckThread.isAlive()) {
					filterCheckThread.interrupt();
				}
				txtRecipeCount.setVisibility(View.INVISIBLE);
				pdCircular.setVisibility(View.VISIBLE);

				fireFilterChangeApi(url);
				// A selection named "Any", or the placeholder of a category without items, removes
				// that category's tag, and any other name sets it. This keeps one tag per category,
				// keyed by table.
				if (hashItem.containsKey(table) && !hashItem.get(table).get(wheel.getCurrentItem()).getName().equals("Any")) {
					hashTag.put(categoryAdapter.getItem(category.getCurrentItem()).getTable(), hashItem.get(table).get(wheel.getCurrentItem()).getName());
				} else {
					if (hashTag.containsKey(categoryAdapter.getItem(category.getCurrentItem()).getTable())) {
						hashTag.remove(categoryAdapter.getItem(category.getCurrentItem()).getTable());
					}
				}
				// Tag views are rebuilt from scratch each time, so a changed tag replaces its old
				// label instead of adding a second one.
				clearViews();
				populateHashTag();

			}
		});

		// The stored flag means an earlier download was cached, and restoring it avoids the
		// network. Any failure while reading the cache, such as malformed JSON, falls back to
		// downloading.
		if (preference.getBoolean("sprefernce_wheel_data_state", false)) {
			try {
				String item = preference.getString("sprefernce_item", "");
				Gson gson = new Gson();
				InitialItems initial = gson.fromJson(item, InitialItems.class);
				hashItem = initial.getHashItem();
				categoryAdapter.setItems(initial.getListMenu());
				category.setCurrentItem(0);
				// Resets every remembered position before the sub-wheel is filled, so it opens at
				// each category's first option.
				setItemwheelpossition(condList);
				setItemwheel(0);
			} catch (Exception e) {
				e.printStackTrace();
				getdata();
			}
			
		}
		else {
			getdata();
		}
		

		// First ingredient load, built from whatever wheel state exists at this moment, with
		// fromWheel true so the response replaces the ingredient list. If the wheel data is still
		// downloading, getSelectedList can be empty here, and then every wheel id falls back to 1.
		List<KeyValue> list = getSelectedList();
		List<Integer> filterlist = filterListAdapter.getUncheckedList();
		String filterString = "1";

		for (int i = 0; i < filterlist.size(); i++) {
			filterString += "|" + String.valueOf(filterlist.get(i));
		}

		getIngTask(list, filterString, 0, search, true);
		populateHashTag();
		init();
	}
	/**
	 * Wires the reset button: it clears the tags, resets the wheels and search, logs the event,
	 * starts a scroll of the category wheel, and may ask whether to re-tick unticked ingredients.
	 */
	private void init(){
		findViewById(R.id.btn_filter_reset).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResetFilterViewVisibility(false);
				clearTags();

				showResetConfirmationDialog();
				RecipeReelUtils.gaLogEvent(FilterActivityOld.this,"Home Category","Filter reset","");
				WheelView wheel = (WheelView) findViewById(R.id.wheel_category);
				wheel.scroller.scroll(4000, 5000);
			}
		});
	}
	/**
	 * Hides the view passed in; taking a View lets it serve as a click handler, such as for the
	 * tutorial overlay.
	 */
	public void onClickTutorial(View v){
		v.setVisibility(View.GONE);
	}
	/**
	 * Shows the filter tutorial overlay the first time only. The preference is set as soon as the
	 * overlay is shown, so later loads skip it even if it was never dismissed.
	 */
	private void initView(){
		if(RecipeReelUtils.getBooleanFromPreference(FilterActivityOld.this,"isFilterTutorialShown") == false){
			findViewById(R.id.lay_filter_tutorial).setVisibility(View.VISIBLE);
			RecipeReelUtils.setBooleanToPreference(FilterActivityOld.this,"isFilterTutorialShown",true);
		}
	}

	/**
	 * Asks for the recipe count and ingredient ids of the current filter through a blocking GET on
	 * a new thread; JSON parsing runs on that thread and only the view updates are posted to the
	 * UI thread. Offline, a non-cancelable alert offers Retry, which calls this method again with
	 * the same URL, or Close, which finishes the activity.
	 */
	private void fireFilterChangeApi(final String url) {

		if (RecipeReelUtils.isNetworkConnected(FilterActivityOld.this)) {
			filterCheckThread = new Thread(new Runnable() {

				@Override
				public void run() {

					// The interrupt check happens once, before the request is sent.
					if (!filterCheckThread.isInterrupted()) {
						String response = WebClient.httpGetRequest(url);
						// A null response is dropped and no view is updated.
						if (response != null) {
							parsedata(response);
						}

					}
				}

				private void parsedata(String data) {

					try {
						final JSONObject json = new JSONObject(data);
						final int resultCount = json.getJSONArray("resultCount").getJSONObject(0).getInt("Count");
						JSONArray jIng = json.getJSONArray("ingIDList");
						
						// filter and ingredientsCount are refilled together, one entry per
						// ingIDList row, which keeps them index-aligned for the adapter.
						filter.clear();
						ingredientsCount.clear();
						for (int i = 0; i < jIng.length(); i++) {
							int id = jIng.getJSONObject(i).getInt("ID");
							filter.add(id);
							ingredientsCount.add(jIng.getJSONObject(i).getInt("IngCount"));
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								footerView.setVisibility(View.VISIBLE);
								filterListAdapter.setList(filter,ingredientsCount);
								txtRecipeCount.setText(String.valueOf(resultCount));
								txtRecipeCount.setVisibility(View.VISIBLE);
								pdCircular.setVisibility(View.INVISIBLE);

								// Zero matches swap the list for the empty-state panel with its
								// reset option and hide the footer; any match hides that panel
								// again.
								if (resultCount > 0) {
									listViewingredients.setVisibility(View.VISIBLE);
									setResetFilterViewVisibility(false);

								} else {
									// show nothing to display in filter
									TextView txtNothingUnTick = ((TextView) findViewById(R.id.txt_filter_untick_ingredients));
									txtNothingUnTick.setText(getString(R.string.txt_filter_nothing_to_show));
									setResetFilterViewVisibility(true);
									footerView.setVisibility(View.GONE);
								}
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			});
			filterCheckThread.start();
		} else {
			AlertDialog.Builder builder;

			// From Lollipop on, the alert uses the platform's Material light alert theme; older
			// versions use the default dialog style.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder = new AlertDialog.Builder(FilterActivityOld.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				builder = new AlertDialog.Builder(FilterActivityOld.this);
			}
			builder.setTitle("Alert!!!");
			builder.setMessage("Unable to connect to Internet.");

			builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					fireFilterChangeApi(url);
				}
			});

			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					FilterActivityOld.this.finish();
				}
			});
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * Stores how many ingredients are unticked each time the screen stops being visible.
	 */
	@Override
	protected void onStop() {

		super.onStop();
		RecipeReelUtils.setIntegerToPreference(this, "SHARED_PREF_INGREDIENTS_COUNT", filterListAdapter.getUnCheckItemCount());

	}

	/**
	 * Adds one tag label per entry, with keys taken in reverse of the map's iteration order, which
	 * for a concurrent hash map is not the order in which tags were added. Callers clear the
	 * container first, or the labels would repeat.
	 */
	private void populateHashTag() {

		if (hashTag.size() > 0) {
			List<String> tagIdList = new ArrayList<String>();
			Iterator<Map.Entry<String, String>> it = hashTag.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> pair = it.next();
				tagIdList.add(pair.getKey());
			}
			Collections.reverse(tagIdList);
			for (String tagId : tagIdList) {
				addTag(tagId, hashTag.get(tagId));
			}
		}
	}

	/**
	 * Resets the screen before any confirmation. The search is emptied, every remembered wheel
	 * position is dropped, the sub-wheel shows the first category's options at position 0, and
	 * ingredients are reloaded with the unticked list still applied. Only if something is unticked
	 * does a dialog then ask whether to re-tick everything.
	 */
	private void showResetConfirmationDialog() {

		int unTickItemLength = filterListAdapter.getUncheckedList().size();

		search = "";

		hashItemPosition.clear();
		setItemwheel(0);
		filterString = "1";
		List<Integer> filterlist = filterListAdapter.getUncheckedList();
		for (int i = 0; i < filterlist.size(); i++) {
			filterString += "|" + String.valueOf(filterlist.get(i));
		}
		getIngTask(getSelectedList(), filterString, 0, search, true);

		if (unTickItemLength > 0) {
			final Dialog dialog = new Dialog(this);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.reset_dialog_confirmation);
			String description = getString(R.string.txt_reset_dialog_confirmation_description);
			// The unticked count replaces the "XXX" placeholder in the resource text.
			description = description.replace("XXX", unTickItemLength + "");
			((TextView) dialog.findViewById(R.id.txt_dialog_reset_confimation_description)).setText(description);
			// The title is wrapped in a white font tag so it can be read against the black window
			// background set on the next line.
			dialog.setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.txt_reset_dialog_confirmation_title) + "</font>"));
			dialog.getWindow().setBackgroundDrawableResource(R.color.recipereel_black);
			Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog_reset_confirmation_confirm);
			dialogButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Confirming empties the unticked list and reloads with a filter string
					// rebuilt from it.
					filterListAdapter.clearUncheckedList();
					dialog.dismiss();
					List<Integer> filterlist = filterListAdapter.getUncheckedList();
					if (filterlist.size() == 0) {
						filterString = "1";
					} else {
						for (int i = 0; i < filterlist.size(); i++) {
							filterString += "|" + String.valueOf(filterlist.get(i));
						}
					}
					getIngTask(getSelectedList(), filterString, 0, search, true);
				}
			});

			Button cancelButton = (Button) dialog.findViewById(R.id.btn_dialog_reset_confirmation_cancel);

			// Cancelling keeps the unticked ingredients; the reload made before the dialog opened
			// already used them.
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});

			dialog.show();
		}

	}

	/**
	 * Returns, for each of the eight wheel names in this fixed order, the first id that wheelList
	 * holds for it, or 1 ("Any") when the name is missing. Callers read indexes 0 to 7.
	 */
	private List<Integer> getWheelFilterList(List<KeyValue> wheelList) {

		String[] WheellistName = { "cuisineList", "preferenceList", "cookingMethordList", "chefList", "cookingTimeList", "difficultyList", "courseList",
				"basicIngList" };

		List<Integer> list = new ArrayList<Integer>();

		for (String item : WheellistName) {
			int id = 1;
			for (int i = 0; i < wheelList.size(); i++) {

				// Case is ignored when matching. The loop does not stop at a match, so if two
				// entries share a name, the later one's id is used.
				if (item.equalsIgnoreCase(wheelList.get(i).getKey())) {
					id = wheelList.get(i).getValue().get(0);
				}
			}
			// Example: a wheelList holding cuisineList→[5] and courseList→[3] gives [5, 1, 1, 1,
			// 1, 1, 3, 1].
			list.add(id);

		}

		return list;
	}

	/**
	 * Entry point for a fresh ingredient load: it maps the wheel list to eight ids and resets the
	 * retry counter, so this load gets its own retries.
	 */
	private void getIngTask(List<KeyValue> wheelList, String ingfilterstring, int Offset, String search, boolean fromwheel) {

		List<Integer> list = getWheelFilterList(wheelList);
		ingRetries = 0;
		getdata(ingfilterstring, list.get(0), list.get(1), list.get(2), list.get(3), list.get(4), list.get(5), list.get(6), list.get(7), Offset, search,
				fromwheel);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_filter, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Done-button handler; it leaves through onBackPressed, which also opens the home screen with
	 * the current filter.
	 */
	public void done(View view) {

		onBackPressed();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
		default:
			result = super.onOptionsItemSelected(item);
			break;
		// Logout clears the stored login flags and email and reads the user id for the analytics
		// event before signing out of the linked accounts. It then closes this screen and opens
		// the login screen.
		case R.id.logout:
			RecipeReelUtils.setBooleanToPreference(this, "SHARED_PREF_ITEM_IS_LOGGED_IN", false);
			RecipeReelUtils.setBooleanToPreference(this, "SHARED_PREF_SHOWN_FEEDBACK_DIALOG", false);
			RecipeReelUtils.setStringToPreference(this, "SHARED_PREF_ITEM_EMAIL", "");
			RecipeReelUtils.setBooleanToPreference(this, "SHARED_PREF_SECOND_LAUNCH_AFTER_LOGIN", false);
			final String userId = RecipeReelUtils.getStringFromPreference(this, "SHARED_PREF_USER_ID");
			RecipeReelUtils.logoutGoogle(FilterActivityOld.this);
			RecipeReelUtils.logoutFacebook();
			RecipeReelUtils.gaLogEvent(FilterActivityOld.this, "Login Category", "User logged out", userId);
			FilterActivityOld.this.finish();
			startActivity(new Intent(this, RecipeReelLoginActivity.class));
			break;
		case R.id.feedback:
			startActivity(new Intent(FilterActivityOld.this,FeedbackActivity.class));
			break;
		case R.id.menu_invite_friend:
			startActivity(new Intent(FilterActivityOld.this,InviteActivity.class));
			break;
		case R.id.rate:
			RecipeReelUtils.navigateToRecipeReelPlayStore(FilterActivityOld.this);
			break;
		case R.id.menu_support:
			RecipeReelUtils.startGmailForSupportMail(FilterActivityOld.this);
			break;
		}

		return result;
	}

	/**
	 * Scrolls the category wheel unless the bundle marks this as the first launch
	 * @param bundle Bundle
	 */
	private void autoScrollWheelFirstTime(Bundle bundle) {
		boolean isFirstLaunched = bundle.getBoolean("BUNDLE_IS_FIRST_LAUNCH");
		if(!isFirstLaunched){
			WheelView wheel = (WheelView) findViewById(R.id.wheel_category);
			wheel.scroller.scroll(4000, 5000);
		}
	}

	/**
	 * Returns true to consume the long press, so the row's click listener does not also toggle its
	 * checkbox.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		Ingredients ingredients = (Ingredients) filterListAdapter.getItem(pos);
		String ingredientsName = ingredients.getName();
		// Searches for the name without its bracketed note: "Salt (fine)" gives "Salt".
		if(ingredientsName.contains("(")){
			ingredientsName=ingredientsName.substring(0, ingredientsName.indexOf("(")).trim();
		}
		RecipeReelLog.d("item long presssed"+ingredientsName);
		initIngredientsWiki(ingredientsName);
		return true;
	}

	/**
	 * Gives every category table a remembered position of 0, erasing earlier positions. Call it
	 * only after the category adapter has its items, since only the adapter's tables get an entry.
	 */
	private void setItemwheelpossition(List<KeyValue> list) {

		hashItemPosition.clear();

		for (int i = 0; i < categoryAdapter.getItemsCount(); i++) {

			String table = categoryAdapter.getItem(i).getTable();
			int pos = 0;
			if (list.size() > i) {
			}

			hashItemPosition.put(table, pos);

		}

	}

	/**
	 * Fills the sub-wheel with the options of the category at that index and moves it to the
	 * remembered position, or to 0 when none is stored. A category without options gets one
	 * placeholder item with id -1 and an empty name, so the wheel is never empty.
	 */
	private void setItemwheel(int possition) {

		String table = categoryAdapter.getItem(possition).getTable();

		if (hashItem.containsKey(table)) {

			List<WheelmenuItem> listMenu = hashItem.get(table);
			subCategoryAdapter.setItems(listMenu);

			if (hashItemPosition.containsKey(table)) {
				int pos = hashItemPosition.get(table);
				subCategory.setCurrentItem(pos);
			} else {
				subCategory.setCurrentItem(0);
			}

		} else {
			List<WheelmenuItem> listMenu = new ArrayList<WheelmenuItem>();
			listMenu.add(new WheelmenuItem(-1, ""));

			subCategoryAdapter.setItems(listMenu);
			subCategory.setCurrentItem(0);
		}

	}

	/**
	 * The result is built before super.onPause, so it is set and the filter preferences are saved
	 * on every pause, not only when leaving with back.
	 */
	@Override
	protected void onPause() {

		setReturnIntent();
		super.onPause();
	}

	/**
	 * Opens the home screen with the filter under the same bundle keys that onCreate reads
	 * ("data", "inglist" and "search"). It also saves the unticked list and wheel state as JSON
	 * under "user_prefernce_filter_items"; commit writes synchronously, so the preference is
	 * stored before the next screen starts.
	 */
	private void startHomeActivity() {

		Intent homeIntent = new Intent(this, HomeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable) getSelectedList());
		// This cast works only if getUncheckedList returns an ArrayList; any other List type throws
		// ClassCastException.
		bundle.putIntegerArrayList("inglist", (ArrayList<Integer>) filterListAdapter.getUncheckedList());
		bundle.putString("search", search);
		homeIntent.putExtra("bundle", bundle);
		UserFilterPreferences userFilterPreferences = new UserFilterPreferences();
		userFilterPreferences.setUncheckedList(filterListAdapter.getUncheckedList());
		userFilterPreferences.setWheelState(getSelectedList());
		Gson gson = new Gson();
		String items = gson.toJson(userFilterPreferences);
		SharedPreferences.Editor edit = preference.edit();
		edit.putString("user_prefernce_filter_items", items);
		edit.commit();
		startActivity(homeIntent);
	}

	/**
	 * Same payload as startHomeActivity, but delivered as this activity's RESULT_OK result instead
	 * of starting a new screen.
	 */
	void setReturnIntent() {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable) getSelectedList());
		bundle.putIntegerArrayList("inglist", (ArrayList<Integer>) filterListAdapter.getUncheckedList());
		bundle.putString("search", search);
		intent.putExtra("bundle", bundle);
		UserFilterPreferences userFilterPreferences = new UserFilterPreferences();
		userFilterPreferences.setUncheckedList(filterListAdapter.getUncheckedList());
		userFilterPreferences.setWheelState(getSelectedList());
		Gson gson = new Gson();
		String items = gson.toJson(userFilterPreferences);
		SharedPreferences.Editor edit = preference.edit();
		edit.putString("user_prefernce_filter_items", items);
		edit.commit();

		setResult(RESULT_OK, intent);
	}

	/*
	 * Returns the selected item id of each wheel, 1 where none is known
	 */
	List<Integer> getSelectedIdList() {

		// Uses the same eight table names, in the same order, as getWheelFilterList, but reads
		// positions and items straight from the wheel state.
		String[] listWheel = { "cuisineList", "preferenceList", "cookingMethordList", "chefList", "cookingTimeList", "difficultyList", "courseList",
				"basicIngList" };
		List<Integer> dataList = new ArrayList<Integer>();

		for (int i = 0; i < listWheel.length; i++) {
			String table = listWheel[i];

			if (hashItemPosition.containsKey(table)) {
				int pos = hashItemPosition.get(table);
				try {
					int id = hashItem.get(table).get(pos).getId();
					dataList.add(id);
				} catch (Exception ex) {
					dataList.add(1);
				}
			} else {
				dataList.add(1);
			}

		}

		return dataList;
	}

	/*
	 * Returns the selected item id of each wheel, keyed by its table
	 */

	List<KeyValue> getSelectedList() {

		// Walks the categories in adapter order; a table with no remembered position uses its
		// first option. Entries whose lookup fails are left out, so the result can hold fewer
		// entries than there are categories and is empty before the wheel data loads. Each value
		// is a one-element list, which matches getWheelFilterList reading get(0).
		List<WheelMenu> listWheel = categoryAdapter.getList();
		List<KeyValue> dataList = new ArrayList<KeyValue>();

		for (int i = 0; i < listWheel.size(); i++) {
			String table = listWheel.get(i).getTable();
			int pos = 0;
			if (hashItemPosition.containsKey(table)) {

				pos = hashItemPosition.get(table);

			}

			// Lookup failures, such as a missing table or an out-of-range position, are swallowed.
			try {
				dataList.add(new KeyValue(table, new ArrayList<Integer>(Arrays.asList(hashItem.get(table).get(pos).getId()))));
			} catch (Exception ex) {

			}

		}

		return dataList;
	}

	/**
	 * Opens the home screen before super finishes this one.
	 */
	@Override
	public void onBackPressed() {

		startHomeActivity();
		super.onBackPressed();
	}

	/**
	 * Downloads the wheel categories and options, the cubic-conversion ingredients and the
	 * measures in a single response. Options go into hashItem, and both ingredient tables are
	 * written to the local database. The whole wheel set is then cached as JSON in preferences
	 * along with a flag, which onCreate reads to skip this download next time. Parse errors are
	 * printed and skip the remaining steps, including the cache write.
	 */
	private void getdata() {

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		WebClient.get("initialdownload/get/", new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				Log.e("response", new String(response) + "||");
				parsedata(new String(response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

				Log.e("error response code ", statusCode + "||");
				dismissPd();
			}

			private void parsedata(String data) {

				Dbhelper db = new Dbhelper(getApplicationContext());
				try {
					JSONObject json = new JSONObject(data);
					JSONArray jMenu = json.getJSONArray("wheelMenuList");
					List<WheelMenu> listMenu = new ArrayList<WheelMenu>();
					for (int i = 0; i < jMenu.length(); i++) {
						int id = jMenu.getJSONObject(i).getInt("WheelMenuID");
						String name = jMenu.getJSONObject(i).getString("FilterName");
						String table = jMenu.getJSONObject(i).getString("FilterTable");

						// A category whose table has no array in the response still gets a wheel
						// entry, and setItemwheel then shows the blank placeholder for it.
						if (json.has(table)) {
							JSONArray jItem = json.getJSONArray(table);

							parseItem(jItem, table);
						}
						listMenu.add(new WheelMenu(id, name, table));
					}

					categoryAdapter.setItems(listMenu);
					category.setCurrentItem(0);
					setItemwheel(0);

					// Runs after setItemwheel(0), so it zeroes the positions of the newly listed
					// tables and every later setItemwheel call starts a category at its first
					// option.
					setItemwheelpossition(condList);

					JSONArray jIng = json.getJSONArray("cubicConversionList");
					List<Ingredients> listIng = new ArrayList<Ingredients>();
					ingredientsCount.clear();
					for (int i = 0; i < jIng.length(); i++) {
						int id = jIng.getJSONObject(i).getInt("ID");
						ingredientsCount.add(jIng.getJSONObject(i).getInt("IngCount"));

						String name = jIng.getJSONObject(i).getString("IngName");
						String constant = jIng.getJSONObject(i).getString("Constant");
						String spoonType = jIng.getJSONObject(i).getString("SpoonTypeInDB");
						listIng.add(new Ingredients(id, name, constant, spoonType, true));
						db.insert_CubicConversion(String.valueOf(id), name, constant, spoonType);
					}

					JSONArray jMeasure = json.getJSONArray("measureList");

					for (int i = 0; i < jMeasure.length(); i++) {
						int id = jMeasure.getJSONObject(i).getInt("MeasureID");

						String name = jMeasure.getJSONObject(i).getString("MeasureName");

						db.insert_tblMeasure(String.valueOf(id), name);

					}
					
					
					Log.e("here ", "calledddd");

					// The cached copy keeps the options map, the ingredient list and the
					// categories; the restore path in onCreate reads back the options map and the
					// categories.
					InitialItems intial = new InitialItems();

					intial.setHashItem(hashItem);
					intial.setListIng(listIng);
					intial.setListMenu(listMenu);

					Gson gson = new Gson();
					String items = gson.toJson(intial);
					SharedPreferences.Editor edit = preference.edit();
					edit.putString("sprefernce_item", items);
					edit.putBoolean("sprefernce_wheel_data_state", true);
					edit.commit();

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							footerView.setVisibility(View.VISIBLE);

						}
					});
					filterListAdapter.setList(filter,ingredientsCount);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissPd();

			}

			private void parseItem(JSONArray jMenu, String table) throws JSONException {

				List<WheelmenuItem> listMenu = new ArrayList<WheelmenuItem>();
				for (int i = 0; i < jMenu.length(); i++) {

					int id = jMenu.getJSONObject(i).getInt("ID");
					String name = jMenu.getJSONObject(i).getString("Name");
					listMenu.add(new WheelmenuItem(id, name));
				}

				hashItem.put(table, listMenu);

			}

			private void dismissPd() {

				if (pd.isShowing()) {
					pd.dismiss();
				}
			}

			@Override
			public void onRetry(int retryNo) {

			}

		});

	}

	/**
	 * Sends the full filter to GetIng2 through the async client. On success the recipe count is
	 * always updated, and with fromWheel true the ingredient ids and counts are replaced as well.
	 * Zero matches switch the screen to the empty-state panel and hide the footer. Failures retry
	 * with the same arguments while the device has a network.
	 */
	private void getdata(String insList, int Cuisine, int Preference, int CookingMethord, int Chef, int CookingTime, int Difficulty, int Course, int BasicIng,
			final int Offset, final String search,final boolean fromWheel) {

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("Loading...");

		RequestParams param = new RequestParams();
		param.put("IngList", insList);
		param.put("Cuisine", Cuisine);
		param.put("Preference", Preference);
		param.put("Chef", 1);
		param.put("BasicIng", BasicIng);
		param.put("CookingTime", 1);
		param.put("Difficulty", 1);
		param.put("Course", Course);
		param.put("CookingMethord", CookingMethord);
		param.put("Search", search);
		param.put("Offset", Offset);
		String emailId = RecipeReelUtils.getStringFromPreference(this, "SHARED_PREF_USER_ID");
		// A missing user id is sent as an empty EmailID.
		if (emailId == null) {
			emailId = "";
		}
		param.put("EmailID", emailId);
		int apiVersion = RecipeReelUtils.getIntegerFromPreference(this, "SharedPrefVersionName");
		// Version is sent only when a non-zero value is stored.
		if (apiVersion != 0) {
			param.put("Version", apiVersion);
		}
		WebClient.get(this, "initialdownload/GetIng2/", param, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {

				txtRecipeCount.setVisibility(View.INVISIBLE);
				pdCircular.setVisibility(View.VISIBLE);
				findViewById(R.id.txt_filter_untick_ingredients).setVisibility(View.GONE);
				Log.e("url", "http://recipe-api.example/api/initialdownload/GetIng2?" + param.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				Log.e("response", new String(response) + "||");
				parsedata(new String(response));
				listViewingredients.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

				Log.e("error response code ", statusCode + "||");
				// Retries with identical arguments while the device reports a network, at most
				// three times for one load, so a server that keeps failing is left alone.
				if (RecipeReelUtils.isNetworkConnected(FilterActivityOld.this) && ingRetries++ < 3) {
					// The test uses a post-increment: ingRetries values 0, 1 and 2 pass and send a
					// new request, while the fourth failure sees 3 and stops.
					String email = RecipeReelUtils.getStringFromPreference(FilterActivityOld.this, "SHARED_PREF_ITEM_EMAIL");
					RecipeReelUtils.gaLogEvent(FilterActivityOld.this,"Filter Category","Filter request timeout",email);
					getdata(insList, Cuisine, Preference, CookingMethord, Chef, CookingTime, Difficulty, Course, BasicIng, Offset, search,fromWheel);

				}
				dismissPd();
				listViewingredients.setVisibility(View.VISIBLE);
			}

			private void parsedata(String data) {

				try {
					JSONObject json = new JSONObject(data);
					// Only wheel-driven loads replace the ingredient list; other loads refresh
					// just the count and the message.
					if(fromWheel){
						JSONArray jIng = json.getJSONArray("ingIDList");
						filter.clear();
						ingredientsCount.clear();
						for (int i = 0; i < jIng.length(); i++) {
							int id = jIng.getJSONObject(i).getInt("ID");
							filter.add(id);
							ingredientsCount.add(jIng.getJSONObject(i).getInt("IngCount"));
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								footerView.setVisibility(View.VISIBLE);

							}
						});
						
						filterListAdapter.setList(filter,ingredientsCount);
					}
					int resultCount = json.getJSONArray("resultCount").getJSONObject(0).getInt("Count");
					txtRecipeCount.setText(String.valueOf(resultCount));
					txtRecipeCount.setVisibility(View.VISIBLE);
					if(resultCount>0){
						((TextView)findViewById(R.id.txt_filter_untick_ingredients)).setText(getString(R.string.select_ingredients));
					}else{
						((TextView)findViewById(R.id.txt_filter_untick_ingredients)).setText(getString(R.string.txt_filter_nothing_to_show));
						footerView.setVisibility(View.GONE);
						setResetFilterViewVisibility(true);
					}
					pdCircular.setVisibility(View.INVISIBLE);
					findViewById(R.id.txt_filter_untick_ingredients).setVisibility(View.VISIBLE);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				dismissPd();
				// Runs after every response, whether or not the JSON was parsed.
				initView();
			}

			private void dismissPd() {

				if (pd.isShowing()) {
					pd.dismiss();
				}
			}

			@Override
			public void onRetry(int retryNo) {

			}

		});

	}

	/**
	 * Builds the same query as getdata with the same fixed 1s for CookingTime, Chef and
	 * Difficulty. The search term is URL-encoded, so spaces or "&" in it stay within its value.
	 */
	private String generateFilterUrl(String insList, int Cuisine, int Preference, int CookingMethord, int Chef, int CookingTime, int Difficulty, int Course,
			int BasicIng, final int Offset, final String search) {
		StringBuilder url = new StringBuilder("http://recipe-api.example/api/initialdownload/GetIng2?");
		url.append("Cuisine=" + Cuisine);
		url.append("&CookingTime=1");
		url.append("&Preference=" + Preference);
		url.append("&Chef=1");
		url.append("&Difficulty=1");
		try {
			url.append("&Search=" + URLEncoder.encode(search, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url.append("&BasicIng=" + BasicIng);
		url.append("&IngList=" + insList);
		url.append("&Course=" + Course);
		url.append("&CookingMethord=" + CookingMethord);
		url.append("&Offset=" + Offset);

		// Same EmailID and Version rules as getdata: an empty id when none is stored, and Version
		// only when it is non-zero.
		String emailId = RecipeReelUtils.getStringFromPreference(this, "SHARED_PREF_USER_ID");
		if (emailId == null) {
			emailId = "";
		}
		url.append("&EmailID=" + emailId);
		int apiVersion = RecipeReelUtils.getIntegerFromPreference(this, "SharedPrefVersionName");

		if (apiVersion != 0) {
			url.append("&Version=" + apiVersion);
		}

		RecipeReelLog.d("url-------" + url.toString());
		return url.toString();
	}

	/**
	 * Handles taps on ingredient rows by toggling the row's checkbox and then asking for the new
	 * recipe count only. Unlike the wheel path, it neither replaces the ingredient list nor hides
	 * it while waiting. Offline, no request is sent.
	 */
	private class SlideMenuClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			CheckBox chk_item = (CheckBox) view.findViewById(R.id.checkBox1);
			boolean state = chk_item.isChecked();
			chk_item.setChecked(!state);
			List<KeyValue> wheelList = getSelectedList();

			String filterParam = "";
			List<Integer> filterlist = filterListAdapter.getUncheckedList();
			filterParam = "1";

			for (int i = 0; i < filterlist.size(); i++) {
				filterParam += "|" + String.valueOf(filterlist.get(i));
			}
			List<Integer> list = getWheelFilterList(wheelList);

			final String url = generateFilterUrl(filterParam, list.get(0), list.get(1), list.get(2), list.get(3), list.get(4), list.get(5), list.get(6),
					list.get(7), 0, search);

			// Same interrupt-then-replace rule as the wheel path; both paths share
			// filterCheckThread, so only the newest count request starts.
			if (filterCheckThread.isAlive()) {
				filterCheckThread.interrupt();
			}
			txtRecipeCount.setVisibility(View.INVISIBLE);
			pdCircular.setVisibility(View.VISIBLE);

			if (RecipeReelUtils.isNetworkConnected(FilterActivityOld.this)) {
				filterCheckThread = new Thread(new Runnable() {

					@Override
					public void run() {

						if (!filterCheckThread.isInterrupted()) {
							String response = WebClient.httpGetRequest(url);
							if (response != null) {
								parsedata(response);
							}

						}
					}

					private void parsedata(String data) {

						try {
							JSONObject json = new JSONObject(data);
							final int resultCount = json.getJSONArray("resultCount").getJSONObject(0).getInt("Count");

							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									txtRecipeCount.setText(String.valueOf(resultCount));
									txtRecipeCount.setVisibility(View.VISIBLE);
									pdCircular.setVisibility(View.INVISIBLE);
									if(resultCount>0){
										((TextView)findViewById(R.id.txt_filter_untick_ingredients)).setText(getString(R.string.select_ingredients));
									}else{
										((TextView)findViewById(R.id.txt_filter_untick_ingredients)).setText(getString(R.string.txt_filter_nothing_to_show));
										setResetFilterViewVisibility(true);
									}

								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
				filterCheckThread.start();
			}
		}

	}
	
	/**
	 * Appends one white "#text" label, with margins and padding, to the end of the tag row.
	 */
	private void addTag(String tagId,String tagTxt){
		LinearLayout container = (LinearLayout) findViewById(R.id.lay_hash_tag_container);
		TextView tag = new TextView(this);
		tag.setPadding(10, 10, 0, 10);
		tag.setTextColor(Color.parseColor("#ffffff"));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 10, 10);
		tag.setLayoutParams(layoutParams);
		tag.setText("#" + tagTxt);
		tag.setTextSize(16);
		tag.setGravity(Gravity.CENTER);
		container.addView(tag);
	}
	
	/**
	 * Removes the labels and forgets every tag, unlike clearViews, which keeps hashTag so that
	 * populateHashTag can redraw it.
	 */
	private void clearTags(){
		LinearLayout tagContainer = (LinearLayout) findViewById(R.id.lay_hash_tag_container);
		tagContainer.removeAllViews();
		hashTag.clear();
	}
	
	private void clearViews(){
		LinearLayout tagContainer = (LinearLayout) findViewById(R.id.lay_hash_tag_container);
		tagContainer.removeAllViews();
	}
	
	private void showIngredientsWikiDialog(String ingredientsName){
		IngredientsWikiDialog ingredientsWikiDialog = new IngredientsWikiDialog(this, ingredientsName);
		ingredientsWikiDialog.show();
	}
	/**
	 * Loads an image search for the name into the side menu's web view, showing a spinner until
	 * the page finishes, then opens the menu with toggle. The name is URL-encoded, so "olive oil"
	 * is sent as "olive+oil".
	 */
	private void initIngredientsWiki(String name){
		findViewById(R.id.progressbar_wiki_ingredients).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_wiki_ingredients_placeholder).setVisibility(View.GONE);
		findViewById(R.id.webview_wiki_ingredients).setVisibility(View.GONE);
		StringBuffer url = new StringBuffer("https://www.google.com.ua/search?safe=on&site=imghp&tbm=isch&q=");
		try {
			url.append(URLEncoder.encode(name, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		WebView webView = (WebView) findViewById(R.id.webview_wiki_ingredients);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				findViewById(R.id.webview_wiki_ingredients).setVisibility(View.VISIBLE);
				findViewById(R.id.txt_wiki_ingredients_placeholder).setVisibility(View.GONE);
				findViewById(R.id.progressbar_wiki_ingredients).setVisibility(View.GONE);
			}
		});
		webView.loadUrl(url.toString());
		sm.toggle();
	}
	
	/**
	 * true shows the empty-state panel and hides the ingredient list; false hides only the panel
	 * and leaves the list's visibility to the caller.
	 */
	private void setResetFilterViewVisibility(boolean isVisible){
		View filterResetView = findViewById(R.id.lay_filter_empty_container);
		if(isVisible){
			filterResetView.setVisibility(View.VISIBLE);
			findViewById(R.id.list_filter).setVisibility(View.GONE);
		}else{
			filterResetView.setVisibility(View.GONE);
		}
	}
	
}
