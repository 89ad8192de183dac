/*
 * Shows one dish's details screen. It reads the Dish passed in the launching intent, fetches the
 * dish's step list from the server, takes the ingredient rows from steps marked "Start", and fills
 * a pager of ingredients and directions plus a left sliding drawer that shows an image search for
 * a long-pressed ingredient. The play button stays disabled until the fetch succeeds and sets
 * Loaded; it then hands the whole process list and the dish to one of two play activities. A
 * background task fetches YouTube statistics for the dish's video. On pause, ingredients the user
 * unchecked are merged into JSON filter preferences, and pressing back broadcasts a local message
 * if any check changed.
 */
package com.app.tastetycoons.recipereel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tastetycoons.aap.IngredientListViewModel;
import com.app.tastetycoons.aap.tblCubicConversion;
import com.app.tastetycoons.adapters.IngListAdapter;
import com.app.tastetycoons.model.Dish;
import com.app.tastetycoons.model.ProcesList;
import com.app.tastetycoons.model.ProcessView;
import com.app.tastetycoons.model.UserFilterPreferences;
import com.app.tastetycoons.ui.LabelView;
import com.app.tastetycoons.ui.ProgressBarCircularIndeterminate;
import com.app.tastetycoons.utils.Dbhelper;
import com.app.tastetycoons.utils.RecipeReelConstants;
import com.app.tastetycoons.utils.RecipeReelLog;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.app.tastetycoons.web.WebClient;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends SlidingFragmentActivity implements AdapterView.OnItemLongClickListener {
	/**
	 * Preferences file "drawer_sprefernce", which holds a Gson-serialized UserFilterPreferences
	 * under "user_prefernce_filter_items"; onPause reads and rewrites it.
	 */
	SharedPreferences preference;

	ProgressBarCircularIndeterminate pdCircular;
	/**
	 * Stays null until setSlideMenu runs after a successful fetch, which is why onPause and
	 * onBackPressed test it first.
	 */
	IngListAdapter ingredientAdapter;
	/** The unchecked ids this screen stored at its last pause, dropped again if re-checked since. */
	private List<Integer> storedUnchecked = new ArrayList<>();
	/**
	 * The steps from processList whose IsIng is "Start" and whose server id is not "0"; each
	 * becomes one ingredient row.
	 */
	ArrayList<ProcessView> startPoint;
	/**
	 * Every step parsed from the server response, in response order; it is cleared before each
	 * parse and passed whole to the play screen.
	 */
	ArrayList<ProcessView> processList;
	/**
	 * Set true only after a successful response is parsed, and reset to false when a request
	 * starts or fails; the play button checks it.
	 */
	boolean Loaded = false;
	FloatingActionButton mFab;
	/**
	 * Static so the static nested DirectionsFragment can read the instructions; each onCreate
	 * overwrites it, so it always holds the dish opened last.
	 */
	private static Dish dish;

	CoordinatorLayout rootLayout;

	private SlidingMenu sm;
	private TabsPagerAdapter mAdapter;
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialise sliding menu drawer
		setSlidingActionBarEnabled(true);
		// The drawer layout holds the progress bar, web view and placeholder that
		// initIngredientsWiki and the close listener switch between.
		setBehindContentView(R.layout.wiki_ingredients);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindWidthRes(R.dimen.sliding_menu_wiki_ingredients_width);
		// Closing the drawer puts the placeholder back, so the next opening shows it until a new
		// page finishes loading.
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				findViewById(R.id.progressbar_wiki_ingredients).setVisibility(View.GONE);
				findViewById(R.id.webview_wiki_ingredients).setVisibility(View.GONE);
				findViewById(R.id.txt_wiki_ingredients_placeholder).setVisibility(View.VISIBLE);
			}
		});
		// Replaces the full-screen touch mode set above, so only a swipe from the margin opens the
		// drawer.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// end of sliding menu initialise
		setContentView(R.layout.activity_details);

		RecipeReelUtils.gaLogScreen(this, "Details Screen");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_details);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Intent i = getIntent();
		Bundle data = i.getBundleExtra("bundle");
		// The intent must carry a bundle under "bundle" with a Serializable Dish under "data"; if
		// the bundle is absent, this line throws a NullPointerException.
		dish = (Dish) data.getSerializable("data");
		// Starts the server request for this dish's steps; its handler fills processList and
		// startPoint and then builds the ingredient list.
		getdata(dish.getId());

		TextView txt_toolbar_title = (TextView) findViewById(R.id.txt_toolbar_details_title);
		txt_toolbar_title.setText(dish.getName());

		TextView txt_chef_name = (TextView) findViewById(R.id.txt_details_chef_name);
		txt_chef_name.setText(dish.getChefName());


		preference = getSharedPreferences("drawer_sprefernce", MODE_PRIVATE);

		startPoint = new ArrayList<ProcessView>();
		processList = new ArrayList<ProcessView>();

		rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		pdCircular = (ProgressBarCircularIndeterminate) findViewById(R.id.progressBarCircularIndeterminate);
		mFab = (FloatingActionButton) findViewById(R.id.fabbutton);

		getResources().getColor(R.color.play_button);

		mFab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (RecipeReelUtils.checkNetwork(DetailsActivity.this)) {

					// Before the steps arrive, processList is empty, so the click only shows a
					// toast.
					if (!Loaded) {
						Toast.makeText(DetailsActivity.this, "please wait..", Toast.LENGTH_SHORT).show();
						return;
					} else {

						// Tints the button as pressed while the play screen opens; onResume
						// restores the normal colour when the user comes back.
						mFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.play_button_hover)));

						Intent i;
						// Player id 0 opens PlayActivity and any other id opens
						// PlayActivityWithoutAutoPause; the same id 0 also gets the "Auto Pause"
						// label below.
						if (dish.getPlayerId() == 0) {
							i = new Intent(DetailsActivity.this, PlayActivity.class);
						} else {
							i = new Intent(DetailsActivity.this, PlayActivityWithoutAutoPause.class);
						}
						
						Bundle b = new Bundle();

						// Wraps the step list so it can go into the bundle as one Serializable
						// under "process". The bundle has the same shape as the one this activity
						// receives, with the dish under "data" inside the extra "bundle".
						ProcesList procesList = new ProcesList();
						procesList.setProcessList(processList);

						b.putSerializable("process", procesList);
						b.putSerializable("data", dish);

						i.putExtra("bundle", b);
						startActivity(i);
					}
				} else {
					RecipeReelUtils.showAlert(DetailsActivity.this, getString(R.string.alert_no_network));
					return;
				}
			}
		});

		// The adapter reads the dish's player id to decide its page count, so it has to be set
		// before initialiseTabHost adds the matching tabs.
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		if (dish.getPlayerId() == RecipeReelConstants.VIDEO_INGREDIENTS_NOT_AVAILABLE) {
			mViewPager.setCurrentItem(1);
		}
		initialiseTabHost();
		ImageView img_dish = (ImageView) findViewById(R.id.img_dish);

		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_background).cacheOnDisc().build();

		String thumbnailURL = dish.getTumbnailURL();

		// The shown thumbnail is always the YouTube high-quality image for the dish url, which is
		// used as the video id; the value read from getTumbnailURL is replaced.
		thumbnailURL = "http://img.youtube.com/vi/" + dish.getUrl() + "/hqdefault.jpg";

		HomeActivity.imageLoader.displayImage(thumbnailURL, img_dish, options);

		int playerId = dish.getPlayerId();
		if (playerId == 0) {
			LabelView label = new LabelView(this);
			label.setBackgroundColor(0xFFFFC107);
			label.setText("Auto Pause");
			label.setTextColor(0xFF000000);
			// Converts the pixel dimension back to dp for the label. For example, 48 px at density
			// 2.0 gives 24.
			int dp = (int) (getResources().getDimension(R.dimen.details_label_view) / getResources().getDisplayMetrics().density);
			RecipeReelLog.d("dp ======= " + dp);
			label.setTargetViewInBaseAdapter(img_dish, dp, 10, LabelView.Gravity.RIGHT_TOP);
		}

		pdCircular.setVisibility(View.VISIBLE);

		Log.e("progressDialog", "visible");
		Animation fadeIn = new AlphaAnimation(0.00f, 1.00f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500); // in ms
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mFab.setVisibility(View.VISIBLE);
				mFab.setEnabled(false);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// The button is visible from the start but disabled; onSuccess of the dish request enables
		// it.
		mFab.setVisibility(View.VISIBLE);
		mFab.setEnabled(false);

		// The statistics request runs on its own and does not wait for the dish request.
		loadYoutubeApi();
	}

	private void loadYoutubeApi() {
		// The dish url is passed as the YouTube video id.
		new YoutubeApiAsyn().execute(new String[] { dish.getUrl() });
	}

	public void showSnack(String message) {
		Snackbar.make(rootLayout, message, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Shows the spinner, loads an image search for the name into the drawer's web view and opens
	 * the drawer; onPageFinished then replaces the spinner with the page.
	 */
	private void initIngredientsWiki(String ingredientName) {

		findViewById(R.id.progressbar_wiki_ingredients).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_wiki_ingredients_placeholder).setVisibility(View.GONE);
		findViewById(R.id.webview_wiki_ingredients).setVisibility(View.GONE);
		StringBuffer url = new StringBuffer("https://www.google.com.ua/search?safe=on&site=imghp&tbm=isch&q=");
		try {
			// UTF-8 is a charset every Java platform must support, so the catch only logs.
			url.append(URLEncoder.encode(ingredientName, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		WebView webView = (WebView) findViewById(R.id.webview_wiki_ingredients);
		// Each call sets a new client, which replaces the one from the previous long press.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				findViewById(R.id.webview_wiki_ingredients).setVisibility(View.VISIBLE);
				findViewById(R.id.txt_wiki_ingredients_placeholder).setVisibility(View.GONE);
				findViewById(R.id.progressbar_wiki_ingredients).setVisibility(View.GONE);
			}

		});
		webView.loadUrl(url.toString());
		// toggle flips the drawer's state, so it opens the drawer when it is closed.
		sm.toggle();
	}

	/**
	 * Adds one tab per pager page and keeps the tab and page selection in step in both directions.
	 */
	private void initialiseTabHost() {
		// create the TabHost that will contain the Tabs
		TabHost ThisTabHost = (TabHost) findViewById(R.id.tabhost);
		ThisTabHost.setup();

		View view = createTabView(ThisTabHost.getContext(), "INGREDIENTS");

		// Uses the same player-id rule as TabsPagerAdapter, so tab index i always matches page
		// index i.
		if (dish.getPlayerId() != RecipeReelConstants.VIDEO_INGREDIENTS_NOT_AVAILABLE) {
			ThisTabHost.addTab(ThisTabHost.newTabSpec("INGREDIENTS").setIndicator(view).setContent(R.id.tab_info));
		}
		view = createTabView(ThisTabHost.getContext(), "DIRECTIONS");
		ThisTabHost.addTab(ThisTabHost.newTabSpec("DIRECTIONS").setIndicator(view).setContent(R.id.tab_about));

		ThisTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The tab index is used directly as the pager index, which relies on both having
				// the same order.
				mViewPager.setCurrentItem(ThisTabHost.getCurrentTab());
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Follows the pager's current item while it scrolls, so the highlighted tab moves
				// with a swipe.
				ThisTabHost.setCurrentTab(mViewPager.getCurrentItem());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return to this screen from the stopped state offers the feedback dialog.
		RecipeReelUtils.showFeedbackDialog(DetailsActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the pressed tint that the play click set before leaving.
		mFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.play_button)));

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Broadcasts only if the ingredient list was built and its adapter reports that a check
		// changed; listeners filter on the action string and the "from_detail_activity" message.
		if (ingredientAdapter != null && ingredientAdapter.isCheckChanged) {
			Log.d("sender", "Broadcasting message");
			Intent intent = new Intent("com.app.tastetycoons.recipereel.LOCAL");
			intent.putExtra("message", "from_detail_activity");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("progressDialog", "invisible");
		// Before the ingredient list exists there is nothing to merge.
		if (ingredientAdapter == null) {
			return;
		}
		Gson gson = new Gson();
		String jsonToDb = null;

		UserFilterPreferences userFilterPreferences;
		try {
			// A missing key yields "", and Gson returns null for empty input; that null is handled
			// below. Malformed JSON falls into the catch and starts from empty preferences.
			String jsonFromDb = preference.getString("user_prefernce_filter_items", "");
			userFilterPreferences = gson.fromJson(jsonFromDb, UserFilterPreferences.class);
		} catch (Exception e) {
			RecipeReelLog.e(e.toString());
			userFilterPreferences = new UserFilterPreferences();
		}

		List<Integer> unCheckedList = new ArrayList<>();

		if (userFilterPreferences != null) {
			unCheckedList = userFilterPreferences.getUncheckedList();
		} else {
			userFilterPreferences = new UserFilterPreferences();
		}

		// Replaces the ids this screen stored at its last pause with its unchecked ids now;
		// setUncheckedList drops repeats. For example, stored [3, 5] plus [7] gives [3, 5, 7], and
		// if 7 is then checked again the next pause gives [3, 5].
		if (unCheckedList == null) {
			unCheckedList = new ArrayList<>();
		}
		unCheckedList.removeAll(storedUnchecked);
		unCheckedList.addAll(ingredientAdapter.getUncheckedItem());
		storedUnchecked = new ArrayList<>(ingredientAdapter.getUncheckedItem());

		userFilterPreferences.setUncheckedList(unCheckedList);

		jsonToDb = gson.toJson(userFilterPreferences);

		SharedPreferences.Editor editor = preference.edit();
		editor.putString("user_prefernce_filter_items", jsonToDb);
		// commit writes synchronously, so the data is saved before the activity may be stopped.
		editor.commit();
	}

	// create text view for tab layout, help create custom tabview
	private static View createTabView(final Context context, final String text) {
		// Inflated with no parent because TabHost attaches the view itself as the tab indicator.
		View v = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) v.findViewById(R.id.txt_name);
		tv.setText(text);
		return v;
	}

	/**
	 * Stays false until the first-time dialog's countdown ends; after that it stays true for the
	 * life of the activity.
	 */
	private boolean isDialogOkEnabled;

	/**
	 * Turns each start step into an ingredient row. It prefers the local database's name, maps the
	 * spoon type to a measure, formats the quantity, and then wires up the list.
	 */
	void setSlideMenu() {
		final ArrayList<IngredientListViewModel> ingredientListViewModel = new ArrayList<IngredientListViewModel>();

		for (ProcessView item : startPoint) {
			IngredientListViewModel ingvm = new IngredientListViewModel();
			// CutType receives the step instruction that parsedata read from "CutType"; IngID
			// holds the display name and IngIdNumber the server id.
			ingvm.CutType = item.getInstruction();
			String serverId = item.getServerID();
			ingvm.IngID = item.getIngredient();
			ingvm.IngIdNumber = serverId;
			item.getSpoonType();
			Log.e("IngredientName", ingvm.IngID);

			try {

				Dbhelper db = new Dbhelper(this);
				tblCubicConversion cubicConversion = db.GettblIngByIngId(serverId);
				// When the local table has a row with a name for this server id, that name
				// replaces the server's ingredient name.
				if (cubicConversion != null && cubicConversion.IngName != null) {
					ingvm.IngID = cubicConversion.IngName;
				}
				String weight = item.getIngWeight();

				String spoon = db.getMeasureByid(item.getSpoonType());
				boolean hasQuantity = false;
				try {
					// hasQuantity marks a real quantity that gets a unit appended; a null or blank
					// weight becomes "As Needed" with no unit.
					if (weight != null && !weight.equals("")) {
						hasQuantity = true;
						Math.round(Double.parseDouble(weight));

					} else {
						weight = "As Needed";
						hasQuantity = false;
					}
				} catch (Exception e) {

				}

				float w = 0;

				try {
					// A weight that cannot be parsed, such as "As Needed", leaves w at 0, so the
					// conversion below is skipped.
					w = Float.parseFloat(weight);
				} catch (Exception e) {

				}

				// three or more teaspoons are shown as tablespoons
				try {
					// For example, 6 TSP gives 6/3 = 2.0; "%.1f" gives "2.0", its last digit is
					// "0", so the weight is reformatted as "2" and shown as "2 TBSP". 4 TSP gives
					// "1.3 TBSP", and 29.9 TSP rounds to "10.0", so "10 TBSP".
					if ("TSP".equals(spoon) && w >= 3) {
						spoon = "TBSP";
						weight = String.format("%.1f", (w / 3));
						String decimals = weight.substring(weight.length() - 1);
						if ("0".equals(decimals)) {
							weight = String.format("%.0f", (w / 3));
						}
					}
				} catch (Exception e) {

				}

				// This produces, for example, "2 TBSP", or "As Needed" with no unit.
				if (hasQuantity)
					ingvm.IngredientWeight = weight + " " + spoon;
				else
					ingvm.IngredientWeight = weight;

			} catch (Exception e) {
				e.printStackTrace();
				// If any database or formatting step fails, the raw server weight is shown with no
				// unit.
				ingvm.IngredientWeight = item.getIngWeight();
			}

			ingredientListViewModel.add(ingvm);
		}

		try {
			// Kept in a field because onPause, onBackPressed and onItemLongClick read it later.
			ingredientAdapter = new IngListAdapter(this, ingredientListViewModel);
			ListView listView = (ListView) findViewById(R.id.list_ing);
			listView.setOnItemLongClickListener(this);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					CheckBox chk_item = (CheckBox) view.findViewById(R.id.checkBox1);
					// state is the value before the toggle, so state true means the row has just
					// been unchecked.
					boolean state = chk_item.isChecked();
					chk_item.setChecked(!state);
					// The explanatory dialog appears only on the first tap ever; after that, a
					// snackbar appears only when a row is unchecked.
					if (!RecipeReelUtils.getBooleanFromPreference(DetailsActivity.this, "isIngredientsUncheckDialogShown")) {
						String unCheckRecipee = getString(R.string.txt_filter_first_time_uncheck);
						// The "*" in the string resource is replaced with the ingredient's display
						// name.
						unCheckRecipee = unCheckRecipee.replace("*", ingredientListViewModel.get(position).IngID);
						AlertDialog.Builder builder;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							builder = new AlertDialog.Builder(DetailsActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
						} else {
							builder = new AlertDialog.Builder(DetailsActivity.this);
						}
						builder.setTitle("'" + ingredientListViewModel.get(position).IngID + "' added to Unused Ingredients List").setMessage(unCheckRecipee).setCancelable(false);
						builder.setPositiveButton(android.R.string.ok, null);

						final AlertDialog dialog = builder.create();
						dialog.show();
						// getButton returns null before show, so the listener is set afterwards.
						// It replaces the default dismiss, so OK does nothing until
						// isDialogOkEnabled is true.
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										if (isDialogOkEnabled) {
											dialog.dismiss();
										}
									}
								});
						// The flag is stored as soon as the dialog appears, so it is never shown
						// again, even if the app closes while it is open.
						RecipeReelUtils.setBooleanToPreference(DetailsActivity.this, "isIngredientsUncheckDialogShown", true);
						// the dialog can only be dismissed after two seconds
						new CountDownTimer(2000, 1000) {

							@Override
							public void onTick(long millisUntilFinished) {
								RecipeReelLog.d("ontick");
							}

							@Override
							public void onFinish() {
								RecipeReelLog.d("on finish");
								// After 2000 ms, OK starts dismissing the dialog and back or an
								// outside touch may cancel it.
								isDialogOkEnabled = true;
								dialog.setCancelable(true);
							}
						}.start();
					} else {
						if (state) {
							showSnack("You will not be seing any more recipes with this ingredient");
						}
					}


				}
			});

			listView.setAdapter(ingredientAdapter);
			initIngredientsView();
		} catch (Exception e) {

		}

	}

	private void initIngredientsView() {
		// The tutorial overlay appears once; the flag is saved before the user taps it away.
		if (!RecipeReelUtils.getBooleanFromPreference(this, "isRecipeDetailsTutorialShown")) {
			final View ingredientsView = findViewById(R.id.lay_ingredients_tutorial);
			ingredientsView.setVisibility(View.VISIBLE);
			RecipeReelUtils.setBooleanToPreference(this, "isRecipeDetailsTutorialShown", true);
			ingredientsView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ingredientsView.setVisibility(View.GONE);
				}
			});
		}

	}

	/**
	 * Adapter class to handle tab and view sawpping in view pager
	 */
	private class TabsPagerAdapter extends FragmentPagerAdapter {

		private boolean containIngredients;

		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
			// Player id 777 drops the ingredients page, leaving only directions.
			containIngredients = dish.getPlayerId() != RecipeReelConstants.VIDEO_INGREDIENTS_NOT_AVAILABLE;
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			if (containIngredients) {
				switch (index) {
					case 0:
						fragment = new IngredientFragment();
						break;
					case 1:
						fragment = new DirectionsFragment();
						break;
				}
			} else {
				fragment = new DirectionsFragment();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			int itemCounts;
			if (containIngredients) {
				itemCounts = 2;
			} else {
				itemCounts = 1;
			}
			return itemCounts;
		}
	}

	/**
	 * Fragment for ingredient list
	 */
	public static class IngredientFragment extends Fragment {
		private View rootView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_ing, container, false);
			return rootView;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			// When the steps arrived before this page was made, setSlideMenu found no list; the
			// page now hands it on.
			DetailsActivity activity = (DetailsActivity) getActivity();
			if (activity.ingredientAdapter != null) {
				activity.setSlideMenu();
			}
		}

	}

	/**
	 * Fragment for directions list
	 */
	public static class DirectionsFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_dir, container, false);
			TextView txt_ins = (TextView) rootView.findViewById(R.id.txt_ins);

			// Turns literal backslash-n sequences in the stored text into line breaks and removes
			// literal backslash-r sequences, so "Boil\nStir", written with a real backslash, shows
			// on two lines.
			String ins = dish.getInstruction().replaceAll("\\\\n", "\\\n")
					.replaceAll("\\\\r", "");
			txt_ins.setText(ins);
			// Lets the text scroll inside its own view.
			txt_ins.setMovementMethod(new ScrollingMovementMethod());
			return rootView;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				// The toolbar's up arrow runs the same path as back, including the local
				// broadcast.
				onBackPressed();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
		final IngredientListViewModel ingredients = ingredientAdapter.getItem(pos);
		String ingredientsName = ingredients.IngID;
		// Searches for the name without its bracketed note: "Flour (maida)" gives "Flour".
		if (ingredientsName.contains("(")) {
			ingredientsName = ingredientsName.substring(0, ingredientsName.indexOf("(")).trim();
		}
		RecipeReelLog.d("item long presssed" + ingredientsName);
		initIngredientsWiki(ingredientsName);
		return true;
	}

	private void getdata(int id) {

		// This dialog is only dismissed if it is showing; no spinner appears from it until show is
		// called.
		final ProgressDialog pd = new ProgressDialog(DetailsActivity.this);
		pd.setMessage("Loading...");

		RequestParams param = new RequestParams();
		// The dish id is sent as the "CustID" parameter.
		param.put("CustID", id);

		WebClient.get(this, "initialdownload/GetCustomDish/", param, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				Log.e("url", param.toString());
				// Each request start disables the button and shows the spinner until a response
				// arrives.
				Loaded = false;
				pdCircular.setVisibility(View.VISIBLE);
				Log.e("progressDialog", "visible");
				mFab.setEnabled(false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Log.e("response", new String(response) + "||");
				// Parsing happens before Loaded is set and the button enabled, so a click always
				// sees the filled lists.
				parsedata(new String(response));
				Loaded = true;
				pdCircular.setVisibility(View.INVISIBLE);
				Log.e("progressDialog", "invisible");
				mFab.setVisibility(View.VISIBLE);
				mFab.setEnabled(true);
				mFab.setImageResource(R.drawable.play);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
				dismissPd();
				Toast.makeText(DetailsActivity.this, "Unable to connect.", Toast.LENGTH_SHORT).show();
				// On failure the button stays disabled and the circular spinner stays visible.
				Loaded = false;

			}

			private void parsedata(String data) {
				// Cleared first so that a repeated response replaces the steps instead of adding
				// to them.
				processList.clear();
				try {
					JSONArray json = new JSONArray(data);
					JSONObject stepJson;
					// Every element must have all thirteen keys. A missing key throws
					// JSONException and ends the loop, leaving earlier steps in processList and
					// skipping GetStartPoints, so the ingredient list is not built.
					for (int i = 0; i < json.length(); i++) {
						stepJson = json.getJSONObject(i);

						ProcessView pv = new ProcessView();

						pv.setTimeRec(stepJson.getString("TimeRec"));
						pv.setPoten(stepJson.getString("Poten"));
						pv.setIsIng(stepJson.getString("IsIng"));
						pv.setPicURL(stepJson.getString("PicURL"));
						pv.setPic(stepJson.getString("Pic"));
						pv.setTargetPoint(stepJson.getString("TargetPoint"));
						pv.setIngredient(stepJson.getString("IngName"));
						pv.setIngWeight(stepJson.getString("IngWeight"));
						pv.setBatch(stepJson.getString("Batch"));
						pv.setSpoonType(stepJson.getString("SpoonType"));
						pv.setInstruction(stepJson.getString("CutType"));
						pv.setServerID(stepJson.getString("IngID"));
						pv.setTimeAccurate(stepJson.getString("TimeAccurate"));
						processList.add(pv);

						pv.getPic();
						Log.e("Rowan", "" + stepJson.toString());
					}
					GetStartPoints();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				dismissPd();
			}

			void GetStartPoints() {
				startPoint.clear();
				for (ProcessView item : processList) {
					String serverId = item.getServerID();
					// A start step whose server id is "0" is left out; IsIng must be present,
					// since equals is called on it.
					if (item.getIsIng().equals("Start") && !"0".equals(serverId)) {
						startPoint.add(item);
					}
				}
				setSlideMenu();
			}

			private void dismissPd() {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}

			@Override
			public void onRetry(int count) {

			}
		});
	}

	private class YoutubeApiAsyn extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... videoIds) {
			// Asks for the content details and statistics parts for the single video id that
			// replaces VIDEO_ID.
			String url = "https://www.googleapis.com/youtube/v3/videos?part=contentDetails,statistics&id=VIDEO_ID&key=YOUR_YOUTUBE_API_KEY";
			return WebClient.httpGetRequest(url.replace("VIDEO_ID", videoIds[0]));

		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			try {
				JSONObject respodeJson = new JSONObject(response);
				JSONArray itemsArray = respodeJson.getJSONArray("items");
				// An empty items array means the video was not found, and the counts container
				// stays hidden.
				if (itemsArray.length() > 0) {
					JSONObject itemsDetails = itemsArray.getJSONObject(0);
					JSONObject statitics = itemsDetails.getJSONObject("statistics");
					// getJSONObject throws JSONException when "statistics" is missing, so that
					// case goes to the catch rather than this test.
					if (statitics != null) {
						String viewCount = statitics.getString("viewCount");
						String likeCount = statitics.getString("likeCount");
						String dislikeCount = statitics.getString("dislikeCount");
						RecipeReelLog.d(viewCount + ":" + likeCount + ":" + dislikeCount);
						// Counts are formatted with US grouping, so 1234567 views shows as
						// "1,234,567".
						findViewById(R.id.lay_video_details_youtube_details_container).setVisibility(View.VISIBLE);

						((TextView) findViewById(R.id.txt_details_video_view_count)).setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(viewCount)));
						((TextView) findViewById(R.id.txt_details_video_like_count)).setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(likeCount)));
						((TextView) findViewById(R.id.txt_details_video_dislike_count)).setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(dislikeCount)));

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
