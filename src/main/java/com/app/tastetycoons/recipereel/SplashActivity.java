/*
 * Splash screen that asks the server for its API version and then either downloads the app's
 * starting data or sends the user straight on to the home or login screen. onCreate fires the
 * version check on an AsyncTask. init then reads a set of SharedPreferences flags and chooses
 * between getdata, the home screen and the login screen. getdata fetches the initial download, and
 * ParseAsyn parses it off the UI thread, writing rows through Dbhelper and a Gson snapshot into
 * preferences. The shared hashItem map is filled by parseItem during parsing and serialized at the
 * end. Every network or parse failure returns to a Retry/Close dialog that restarts from the
 * version check.
 */
package com.app.tastetycoons.recipereel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tastetycoons.model.Ingredients;
import com.app.tastetycoons.model.InitialItems;
import com.app.tastetycoons.model.KeyValue;
import com.app.tastetycoons.model.UserFilterPreferences;
import com.app.tastetycoons.model.WheelMenu;
import com.app.tastetycoons.model.WheelmenuItem;
import com.app.tastetycoons.service.RecipeReelFactory;
import com.app.tastetycoons.service.RecipeReelService;
import com.app.tastetycoons.utils.Dbhelper;
import com.app.tastetycoons.utils.RecipeReelException;
import com.app.tastetycoons.utils.RecipeReelHttpResponse;
import com.app.tastetycoons.utils.RecipeReelLog;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.app.tastetycoons.web.WebClient;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private static int SPLASH_TIME_OUT = 2000;
    private ProgressBar progressBar;
    /**
     * Counter behind the progress bar's secondary progress; it only moves up, one step per
     * published progress update.
     */
    private int secondaryProgress;

    /**
     * Latest version-check task, kept so onPause can cancel it and onResume can tell that it was
     * cancelled and start a fresh one.
     */
    private ApiVersionAsyn apiVersionAsyn;

    SharedPreferences shPref;

    // wheel menu items keyed by their filter table name
    final HashMap<String, List<WheelmenuItem>> hashItem = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_splash);
        // The version check runs asynchronously, so the logo animation starts at once rather than
        // waiting for the network.
        fireApiVersionCheckApi();
        animateLogo();
    }

    private void animateLogo() {
        View rlLogo = findViewById(R.id.lay_splash_logo_container);
        Animation animMoveUp = AnimationUtils.loadAnimation(this, R.anim.move_up);
        rlLogo.startAnimation(animMoveUp);
    }


    private void fireApiVersionCheckApi() {
        if (RecipeReelUtils.checkNetwork(this)) {
            apiVersionAsyn = new ApiVersionAsyn();
            // The version stored after the last check is sent with the request and later compared
            // with the server's answer in init.
            int preApiVersionCode = RecipeReelUtils.getIntegerFromPreference(this, "SharedPrefVersionName");
            apiVersionAsyn.execute(preApiVersionCode);
        } else {
            showRetryDialog();
        }
    }

    // Offline, or after a failed version check or download: Retry starts over from the version
    // check, Close leaves.
    private void showRetryDialog() {
        // No dialog is built once the activity is closing, for example after Close or after a
        // navigation has already called finish.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder;
        // The Material alert theme is only requested on Lollipop and later; older devices get the
        // default dialog theme.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Alert!!!");
        builder.setMessage("Unable to connect.");

        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                fireApiVersionCheckApi();
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // The dialog cannot be dismissed with back or an outside tap, so the user has to choose
        // Retry or Close.
        builder.setCancelable(false);
        builder.show();
    }

    private class ApiVersionAsyn extends AsyncTask<Integer, Void, RecipeReelHttpResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RecipeReelHttpResponse doInBackground(Integer... args) {

            // On a RecipeReelException this freshly built response carries the throwable and is
            // still returned, so onPostExecute always receives a non-null response.
            RecipeReelHttpResponse response = new RecipeReelHttpResponse();
            RecipeReelService mRecipeReelService = RecipeReelFactory.getRecipeReelService(SplashActivity.this);


            try {
                RecipeReelLog.d("current api version: " +  args[0]);
                response = mRecipeReelService.fetchApiVersion(SplashActivity.this, args[0]);
            } catch (RecipeReelException e) {
                response.setThrowable(e);
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(RecipeReelHttpResponse response) {
            super.onPostExecute(response);
            // Results arriving after onPause cancelled the task are dropped. A failed version
            // fetch offers Retry or Close.
            if (!isCancelled() && response.isSuccess()) {
                // The success result is unboxed as an Integer, so the service must put the version
                // number there as one.
                int apiVersion = (Integer) response.getResult();
                RecipeReelLog.d("server api version: " + apiVersion);
                init(apiVersion);
            } else if (!isCancelled()) {
                showRetryDialog();
            }
        }
    }


    /**
     * Picks the next step from stored flags. If the data has never been downloaded, it stores the
     * version and downloads. If the user is logged in, it either runs the one-time forced logout,
     * re-downloads when the server version differs, or goes home. Otherwise it opens login.
     */
    private void init(int apiVersion) {
        boolean flag = RecipeReelUtils.getBooleanFromPreference(this, "SHARED_PREF_SPLASH_API_FIRED");
        if (!flag) {
            // On the first run the server version is stored before the download, and the
            // forced-logout flag is set so that a later launch will not log this user out again.
            RecipeReelUtils.setIntegerToPreference(this, "SharedPrefVersionName", apiVersion);
            RecipeReelUtils.setBooleanToPreference(this, "SHARED_PREF_FORCE_LOGOUT_INTEGRATED", true);
            getdata();
        } else {
            flag = RecipeReelUtils.getBooleanFromPreference(this, "SHARED_PREF_ITEM_IS_LOGGED_IN");
            if (flag) {
                // force logout has not been done yet: log the user out once and reload the data
                if (!RecipeReelUtils.getBooleanFromPreference(this, "SHARED_PREF_FORCE_LOGOUT_INTEGRATED")) {
                    RecipeReelUtils.setBooleanToPreference(this, "SHARED_PREF_FORCE_LOGOUT_INTEGRATED", true);
                    RecipeReelUtils.setBooleanToPreference(this, "SHARED_PREF_ITEM_IS_LOGGED_IN", false);
                    RecipeReelUtils.setBooleanToPreference(this, "SHARED_PREF_SHOWN_FEEDBACK_DIALOG", false);
                    RecipeReelUtils.setStringToPreference(this, "SHARED_PREF_ITEM_EMAIL", "");
                    RecipeReelUtils.setBooleanToPreference(this, "SHARED_PREF_SECOND_LAUNCH_AFTER_LOGIN", false);
                    // Signs out of the Google and Facebook sessions as well as clearing the
                    // locally stored login state above.
                    RecipeReelUtils.logoutGoogle(this);
                    RecipeReelUtils.logoutFacebook();
                    if (RecipeReelUtils.getBooleanFromPreference(this, "InitialIngredientsApi")) {
                        RecipeReelUtils.setBooleanToPreference(this, "InitialIngredientsApi", false);
                    }
                    // The user is now logged out, so when the download finishes ParseAsyn will
                    // route to the login screen.
                    getdata();
                } else {
                    // server api version changed: reload the data, otherwise go straight to home
                    if(apiVersion != RecipeReelUtils.getIntegerFromPreference(this, "SharedPrefVersionName")) {
                        RecipeReelUtils.setBooleanToPreference(SplashActivity.this, "InitialIngredientsApi", true);
                        // getdata only starts an async request, so the new version is stored
                        // before the download finishes. Clearing the download-done flag makes the
                        // next launch download again if this one fails.
                        RecipeReelUtils.setBooleanToPreference(this, "SHARED_PREF_SPLASH_API_FIRED", false);
                        getdata();
                        RecipeReelUtils.setIntegerToPreference(this, "SharedPrefVersionName", apiVersion);
                    }else {
                        // This branch is reached only when the forced-logout flag is already true,
                        // so in practice it always leads home after GCM setup.
                        if (RecipeReelUtils.getBooleanFromPreference(this, "SHARED_PREF_FORCE_LOGOUT_INTEGRATED")) {
                            RecipeReelUtils.initGCM(this);
                            startHomeActivity();
                        }
                    }
                }

            } else {
                // The data is already present but nobody is logged in, so the splash closes and
                // login opens without another download.
                finish();
                startActivity(new Intent(this, RecipeReelLoginActivity.class));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A version check still running is stopped here and fired again in onResume.
        if (apiVersionAsyn != null && apiVersionAsyn.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(true) also interrupts the background thread, and onPostExecute additionally
            // checks isCancelled so a late result does nothing.
            apiVersionAsyn.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a task cancelled by onPause is restarted. A null task, meaning the app was offline
        // at create, is left to the retry dialog, and a finished task is not repeated.
        if (apiVersionAsyn != null && apiVersionAsyn.isCancelled()) {
            apiVersionAsyn = null;
            fireApiVersionCheckApi();
        }
    }

    private void getdata() {

        // The path is relative and WebClient resolves it. A success hands off to ParseAsyn, and a
        // failure offers the retry dialog.
        WebClient.get("initialdownload/get/", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                Log.e("BreakPoint:", "SplashOnMainActivity(visible)");
            }

            @Override
            public void onSuccess(int status, Header[] headers, byte[] response) {
                // called when the request succeeded
                new ParseAsyn().execute(new String(response));

            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when the request failed
                Log.e("error response code ", status + "||");
                Toast.makeText(SplashActivity.this, "Unable to connect", Toast.LENGTH_SHORT).show();
                // Retry restarts from the version check, not from this download, so init chooses
                // the path again.
                showRetryDialog();
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    private class ParseAsyn extends AsyncTask<String, Integer, Void> {
        /**
         * Becomes true only at the very end of parsedata, after the preferences are committed. Any
         * JSONException leaves it false and leads to the retry dialog.
         */
        private boolean parsed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SplashActivity.this.findViewById(R.id.progressBar_splash).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... strings) {
            parsedata(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SplashActivity.this.findViewById(R.id.progressBar_splash).setVisibility(View.GONE);
            Log.e("BreakPoint:", "SplashOnMainActivity(gone)");
            if (!parsed) {
                showRetryDialog();
                return;
            }
            // The download is marked done only after a full parse, so init on a later launch knows
            // whether it must download again.
            RecipeReelUtils.setBooleanToPreference(SplashActivity.this, "SHARED_PREF_SPLASH_API_FIRED", true);
            boolean isLogin = RecipeReelUtils.getBooleanFromPreference(SplashActivity.this, "SHARED_PREF_ITEM_IS_LOGGED_IN");
            if (isLogin) {
                startHomeActivity();
            } else {
                Intent loginIntent = new Intent(SplashActivity.this, RecipeReelLoginActivity.class);
                startActivity(loginIntent);
                SplashActivity.this.finish();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The primary progress stays at zero, and only the secondary bar shows parsing
            // progress.
            progressBar.setProgress(0);
            // Each published step moves the secondary progress forward by one. secondaryProgress is
            // never reset, so it keeps growing for the whole life of the activity.
            progressBar.setSecondaryProgress(secondaryProgress++);
        }

        private void parsedata(String response) {

            // Cleared first so that a retried download does not keep item lists from an earlier,
            // partial parse.
            hashItem.clear();
            int i = 0;
            int progress = 0;
            Dbhelper db = new Dbhelper(getApplicationContext());
            try {
                JSONObject jResponse = new JSONObject(response);
                JSONArray jMenu = jResponse.getJSONArray("wheelMenuList");

                int id;
                String filter,table;
                List<WheelMenu> listMenu = new ArrayList<>();
                for (i = 0; i < jMenu.length(); i++) {
                    id = jMenu.getJSONObject(i).getInt("WheelMenuID");
                    filter = jMenu.getJSONObject(i).getString("FilterName");
                    table = jMenu.getJSONObject(i).getString("FilterTable");
                    // Each menu's FilterTable value doubles as the name of a top-level array
                    // holding its items. A missing array is skipped, but the menu entry is still
                    // added.
                    if(jResponse.has(table)) {
                        parseItem(jResponse.getJSONArray(table),table);
                    }
                    listMenu.add(new WheelMenu(id, filter,table));

                }

                JSONArray jIng = jResponse.getJSONArray("cubicConversionList");
                int did;
                String dname, dusage, dunit;
                List<Ingredients> listIng = new ArrayList<>();

                JSONArray jml = jResponse.getJSONArray("measureList");
                // This is the number of rows per progress step, aiming at about 100 steps. For
                // example, 250 ingredients plus 50 measures gives 300/100 = 3, so progress is
                // published every 3 rows. Under 100 rows it is 0, and since progress is 1 after
                // the first increment it never equals 0, so nothing is published. The counter
                // carries over between the two loops.
                int progressSize = (jIng.length() + jml.length()) / 100;
                RecipeReelLog.d("progress size: !!! " + progressSize);
                for (i = 0; i < jIng.length(); i++) {
                    did = jIng.getJSONObject(i).getInt("ID");
                    dname = jIng.getJSONObject(i).getString("IngName");
                    dusage = jIng.getJSONObject(i).getString("Constant");
                    dunit = jIng.getJSONObject(i).getString("SpoonTypeInDB");
                    listIng.add(new Ingredients(did, dname, dusage, dunit, true));
                    // Rows are written to the database as they are read, so a JSONException later
                    // in the response leaves the rows inserted before it in place.
                    db.insert_CubicConversion(String.valueOf(did), dname, dusage, dunit);
                    progress++;
                    if (progress == progressSize) {
                        RecipeReelLog.d("progress inside publish:!!! ");
                        publishProgress(0);
                        progress = 0;
                    }
                }

                //insert quantity and measurement.
                int mid;
                String mitem;
                for (i = 0; i < jml.length(); i++) {
                    mid = jml.getJSONObject(i).getInt("MeasureID");
                    mitem = jml.getJSONObject(i).getString("MeasureName");
                    // Measure rows go to the measure table only; unlike ingredients they are not
                    // added to the snapshot saved below.
                    db.insert_tblMeasure(String.valueOf(mid), mitem);
                    progress++;
                    if (progress == progressSize) {
                        publishProgress(0);
                        progress = 0;
                    }
                }
                Log.e("here ", "calledddd");
                // Wheel items, ingredients and menus are bundled into one object, turned into JSON
                // with Gson and stored under drawer_sprefernce. The state flag there marks the
                // wheel data as saved.
                InitialItems intial = new InitialItems();
                intial.setHashItem(hashItem);
                intial.setListIng(listIng);
                intial.setListMenu(listMenu);
                Gson gson = new Gson();
                String items = gson.toJson(intial);
                SharedPreferences sharedPreferences = SplashActivity.this.getSharedPreferences("drawer_sprefernce", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("sprefernce_item", items);
                editor.putBoolean("sprefernce_wheel_data_state", true);
                // commit writes synchronously, which is acceptable here because this runs on the
                // background thread. parsed is set only once the write has returned.
                editor.commit();
                parsed = true;

            } catch (JSONException e) {
                e.printStackTrace();
                // parsing runs on a background thread, the toast must be shown on the ui thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SplashActivity.this, "Unable to connect", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

        /**
         * Builds one ID/Name item list for a filter table and stores it in hashItem under that
         * table name. A table named twice keeps only its last list. A missing key throws
         * JSONException, which ends the whole parse in parsedata's catch.
         */
        private void parseItem(JSONArray jItems,String table) throws JSONException {
         List<WheelmenuItem> listMenu = new ArrayList<>();
        int did;
        String dname;
            for (int i = 0; i < jItems.length(); i++) {
                did = jItems.getJSONObject(i).getInt("ID");
                dname = jItems.getJSONObject(i).getString("Name");
                listMenu.add(new WheelmenuItem(did, dname));
            }
            hashItem.put(table,listMenu);
        }
    }
    /**
     * finish follows the start so that pressing back from home does not return to the splash
     * screen.
     */
    private  void startHomeActivity(){

        startActivity( new Intent(SplashActivity.this, HomeActivity.class));
        finish();
    }
    /**
     * Opens the filter screen from the user's saved filter choices. When the stored JSON is empty,
     * Gson returns null and the getter call throws. That exception, like any other here, is
     * caught, and all eight wheel lists fall back to a single selected value of 1.
     */
    private  void startFilterActivity(){

        List<Integer> filterIngList = new ArrayList<>();
        List<KeyValue> Cont_list = new ArrayList<>();
        try {

            SharedPreferences sharedPreferences = getSharedPreferences("drawer_sprefernce", Context.MODE_PRIVATE);
            String fItems = sharedPreferences.getString("user_prefernce_filter_items", "");
            Gson gson = new Gson();
            UserFilterPreferences userFilter = gson.fromJson(fItems, UserFilterPreferences.class);
            filterIngList = userFilter.getUncheckedList();
            Cont_list = userFilter.getWheelState();

        } catch (Exception e) {
            RecipeReelLog.e(e.toString());
            String[] WheellistName = {"cuisineList", "preferenceList", "cookingMethordList", "chefList", "cookingTimeList", "difficultyList", "courseList", "basicIngList"};
            for (int i = 0; i < WheellistName.length; i++) {
                // The double-brace initializer creates an anonymous ArrayList holding just the
                // value 1 for each wheel list.
                Cont_list.add(new KeyValue(WheellistName[i], new ArrayList<Integer>() {{
                    add(1);
                }}));
            }
        }
        Intent intent = new Intent(SplashActivity.this, FilterActivityOld.class);
        Bundle bundle = new Bundle();
        // The wheel state travels as one Serializable extra inside a nested bundle stored under
        // the key bundle.
        bundle.putSerializable("data", (Serializable) Cont_list);
        bundle.putString("search", "");
        bundle.putIntegerArrayList("inglist", (ArrayList<Integer>) filterIngList);
        bundle.putBoolean("BUNDLE_IS_FIRST_LAUNCH", false);
        intent.putExtra("bundle", bundle);
        // The splash finishes straight after starting the filter screen for a result with request
        // code 1.
        startActivityForResult(intent, 1);
        finish();

    }
}
