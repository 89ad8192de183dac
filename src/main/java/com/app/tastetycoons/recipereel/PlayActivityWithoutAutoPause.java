/*
 * Plays a dish's video in a WebView and lists its ingredients in a sliding side menu. onCreate
 * reads the Dish and ProcesList from the intent bundle and builds the start-point lists from the
 * process steps, which also fills the menu's ingredient list. It then loads the player page with
 * the dish URL as the video id. The page calls back through the WebAppInterface, exposed as
 * "Android"; when it reports the "cued" state, the loading image is hidden and the menu closes a
 * second later. A full wake lock is held from onResume to onPause, and pausing or restarting asks
 * the page to run its pauseVideo script.
 */
package com.app.tastetycoons.recipereel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tastetycoons.aap.IngredientListViewModel;
import com.app.tastetycoons.aap.JSONParser;
import com.app.tastetycoons.aap.tblCubicConversion;
import com.app.tastetycoons.adapters.IngListAdapter_old;
import com.app.tastetycoons.model.Dish;
import com.app.tastetycoons.model.ProcesList;
import com.app.tastetycoons.model.ProcessView;
import com.app.tastetycoons.utils.Dbhelper;
import com.app.tastetycoons.utils.RecipeReelConstants;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Touches on the activity go to the gesture detector, but every gesture callback below only
 * consumes or logs the event.
 */
public class PlayActivityWithoutAutoPause extends SlidingFragmentActivity implements GestureDetector.OnGestureListener {
    /**
     * Dialog id that onCreateDialog maps to the horizontal download progress dialog.
     */
    public static final int progress_bar_type = 0;
    /**
     * Process steps from the intent bundle; the async task below replaces this list when it runs.
     */
    ArrayList<ProcessView> processList;
    WebView wvVideo;
    Dish dishDetails;
    String custID;

    boolean tutorialAccepted;

    //Media Playback
    ArrayList<ProcessView> startPoint ;
    /**
     * Only Start steps whose server id is not "0"; this is the source of the side menu's
     * ingredient list.
     */
    ArrayList<ProcessView> startPoint_slide;

    GestureDetector gd;

    boolean videoExists;
    boolean canSeek = true;
    boolean framePaused;
    boolean startPointsReady;
    boolean PrevPressed;
    boolean timeLessThanPrev;
    boolean PlayStarted;
    /**
     * Static, so the last value read from the "CustomisationName" extra is shared by every
     * instance.
     */
    static String customisationName;
    boolean PlayingIntro;
    String status;
    String videoURL;
    private ProgressDialog pDialog;
    ListView list_ing;
    ImageView imageHolder;
    Dbhelper db;
    private PowerManager _powerManager;
    private PowerManager.WakeLock _wakeLock;

    public PlayActivityWithoutAutoPause() {
        tutorialAccepted = false;
        videoExists = false;
        canSeek=true;
        framePaused=false;
        startPointsReady = false;
        PrevPressed = false;
        timeLessThanPrev = false;
        PlayStarted=false;
        PlayingIntro = false;
        status="";
        videoURL = "";
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
         return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The wake lock is built here so that it exists when onResume acquires it.
        _powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        _wakeLock = _powerManager .newWakeLock(PowerManager.FULL_WAKE_LOCK, "RemotabConnectCS");
        super.onCreate(savedInstanceState);

        RecipeReelUtils.gaLogScreen(PlayActivityWithoutAutoPause.this, "Play Screen");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Initialize.
        gd = new GestureDetector(PlayActivityWithoutAutoPause.this);

        //Fetch Bundle
        Bundle b = getIntent().getBundleExtra("bundle");
        // getBundleExtra returns null when the "bundle" extra is absent, so the intent must carry
        // it, with a Dish under "data" and a ProcesList under "process".
        dishDetails = (Dish) b.getSerializable("data");

        setBehindContentView(R.layout.activity_dummy);
        SlidingMenu sm = getSlidingMenu();
        setSlidingActionBarEnabled(true);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setMode(SlidingMenu.LEFT);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setBehindWidthRes(R.dimen.navigation_drawer_width);

        if(dishDetails.getPlayerId()==RecipeReelConstants.VIDEO_INGREDIENTS_NOT_AVAILABLE) {
            findViewById(R.id.txt_play_ingredients_not_available).setVisibility(View.VISIBLE);
        }
        setContentView(R.layout.activity_play_without_auto_pause);

        imageHolder = (ImageView) findViewById(R.id.WMPImageHolder);
        imageHolder.setImageResource(R.drawable.video_loading_background);
        imageHolder.setVisibility(View.VISIBLE);

        imageHolder.setScaleType(ImageView.ScaleType.FIT_XY);

        list_ing = (ListView) findViewById(R.id.IngredientList);

        ProcesList pl = (ProcesList) b.getSerializable("process");

        videoURL = dishDetails.getUrl();
        String Instructions = dishDetails.getInstruction();
        custID= String.valueOf(dishDetails.getId());

        // This must be created before GetStartPoints, because GetStartPoints_slide clears and
        // refills it.
        startPoint_slide = new ArrayList<ProcessView>();

        processList = pl.getProcessList();

        final int procesListSize = processList.size();

        Log.e("sizeeee", processList.size() + "");

        // Runs after list_ing is assigned, because it ends in setSlideMenu, which sets the list's
        // adapter.
        GetStartPoints();

        customisationName = getIntent().getStringExtra("CustomisationName");

        File Videos = new File(Environment.getExternalStorageDirectory().toString() + "/RecipeApp/Videos/");
        // mkdirs creates any missing parent folders and simply returns false when the folder
        // already exists.
        Videos.mkdirs();

        //Initialize Database
        db = new Dbhelper(this);


        wvVideo=(WebView)findViewById(R.id.wvVideo);
        wvVideo.setWebChromeClient(new WebChromeClient());
        wvVideo.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvVideo.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Returning true cancels a navigation. For example, a link to any other host is dropped
        // and never loads anywhere, while player-host URLs load in place.
        wvVideo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //If any link inside webview is clicked it is handled here
                wvVideo.setWebChromeClient(new WebChromeClient());
                // Only the player page may load here, as the page reaches the interface exposed below.
                return !"video-host.example".equals(Uri.parse(url).getHost());
            }
        });
        WebSettings webSettings = wvVideo.getSettings();
        // JavaScript and the "Android" bridge must be in place before PlayVideo loads the page, or
        // the page cannot report its state.
        webSettings.setJavaScriptEnabled(true);
        wvVideo.addJavascriptInterface(new WebAppInterface(PlayActivityWithoutAutoPause.this), "Android");

        PlayVideo();


        RecipeReelUtils.gaLogEvent(this,"Video Play Category","Video viewed",dishDetails.getName());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause, so the lock is held only while the activity is in
        // the foreground.
        _wakeLock.acquire();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Handler handler = new Handler();
        // The 1 ms post runs toggle on a later pass of the message loop, after onPostCreate
        // returns, so the menu opens for dishes whose ingredients are available.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(dishDetails.getPlayerId() != RecipeReelConstants.VIDEO_INGREDIENTS_NOT_AVAILABLE) {
                    toggle();
                }
            }
        }, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wvVideo != null ) {
            // A javascript: URL runs pauseVideo inside the loaded player page.
            wvVideo.loadUrl("javascript:pauseVideo();");
        }
        _wakeLock.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (wvVideo != null ){
            wvVideo.loadUrl("javascript:pauseVideo();");
        }
    }

    /**
     * Rebuilds both start-point lists. For example, the steps [Start, Ingredient, Process] give
     * startPoint [Intro, Start, Process]. The synthetic Intro entry at index 0 has TimeRec "0" and
     * ServerID "0".
     */
    void GetStartPoints(){
        GetStartPoints_slide();

        startPoint = new ArrayList<ProcessView>();
        ProcessView startPoint1 = new ProcessView();
        startPoint1.setTimeRec("0");
        startPoint1.setPoten("");
        startPoint1.setIsIng("Process");
        startPoint1.setPicURL("");
        startPoint1.setPic("");
        startPoint1.setTargetPoint("");
        startPoint1.setIngredient("Intro");
        startPoint1.setIngWeight("");
        startPoint1.setBatch("");
        startPoint1.setSpoonType("");
        startPoint1.setInstruction("");
        startPoint1.setServerID("0");
        startPoint1.setTimeAccurate("0");
        startPoint.add(startPoint1);
        for(ProcessView pv : processList)
        {
            String status = pv.getIsIng();
            // Steps of any other kind are left out, so startPoint positions do not match
            // processList positions.
            if(status.equals("Start") || status.equals("Process"))
            {
                startPoint.add(pv);
            }
        }
        startPointsReady = true;
    }

    /**
     * Example: two Start steps with server ids "0" and "12" leave only the "12" step. The menu is
     * then rebuilt from the result.
     */
    void GetStartPoints_slide(){
        startPoint_slide.clear();
        for(ProcessView pv : processList)
        {
            String status = pv.getIsIng();
            String serverID = pv.getServerID();
            if(status.equals("Start"))
            {
                if(!"0".equals(serverID)) {
                    startPoint_slide.add(pv);
                }
            }
        }
        setSlideMenu();
    }

    void PlayVideo()
    {
       // Called from onCreate on the UI thread, runOnUiThread runs the load at once instead of
       // queuing it.
       runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dish URL goes to the player page as its videoid query parameter.
                wvVideo.loadUrl("http://video-host.example/youtubefullscreen.html?videoid="+videoURL);
            }
        });
    }

    /**
     * The page calls these methods through the "Android" name on a WebView background thread,
     * which is why UI changes are posted with runOnUiThread.
     */
    public class WebAppInterface {
        PlayActivityWithoutAutoPause mContext;
        /** Instantiate the interface and set the context */
        WebAppInterface(PlayActivityWithoutAutoPause c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void playState(String state) {
            // Only the "cued" state is acted on; every other state string is ignored.
            if (state.equals("cued")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageHolder.setVisibility(View.INVISIBLE);
                        imageHolder.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        // After a second, the menu is closed only if it is showing, since toggle
                        // would otherwise open a closed menu.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(dishDetails.getPlayerId()!=RecipeReelConstants.VIDEO_INGREDIENTS_NOT_AVAILABLE) {
                                    SlidingMenu sm = getSlidingMenu();
                                    if (sm.isMenuShowing())
                                        toggle();
                                }

                            }
                        }, 1000);
                    }
                });
            }
        }
    }

    /**
     * Builds the display text for the startPoint entry at Position, which must be a valid index.
     * Weight, spoon type and cut type come from that entry, and the IngName argument is used only
     * when the entry's server id is 0.
     */
    public String ModifyIngName(int Position, String IngID, String IngName, String IngWeight, String SpoonType)
    {
       String IngCode = startPoint.get(Position).getServerID();
       String iweight = startPoint.get(Position).getIngWeight();
       String spoontype = startPoint.get(Position).getSpoonType();
       String CutType = startPoint.get(Position).getInstruction();

        String ingName;

        spoontype = db.getMeasureByid(spoontype);

        // A server id that cannot be parsed stays -1, so it goes to the database lookup rather
        // than taking the passed name.
        int ingCode = -1;
        try {
            ingCode = Integer.parseInt(
                    IngCode);
        }
        catch (Exception ex){

        }

        // Id 0, as on the Intro entry, takes the passed name. Any other id is looked up in the
        // ingredient table.
        if (ingCode == 0 ){
            ingName = IngName;
        } else {
            tblCubicConversion ingredient =db.GettblIngByIngId(IngCode);
            ingName = ingredient.IngName;
        }


        boolean isWeight = false;

        //IngredientWeight
        if (iweight != null && !"".equals(iweight)) {
            isWeight = true;
        }

        float iTotalIngveWeight =0;
        try {
            iTotalIngveWeight = Float.parseFloat(iweight);
        }
        catch (Exception e)
        {
            // unparsable weight counts as zero
        }

        try {
            // Converts teaspoons to tablespoons at 3 to 1. For example, 4.5 TSP becomes "1.5"
            // TBSP, and 6 TSP formats as "2.0", which ends in 0, so it becomes "2" TBSP.
            if ("TSP".equals(spoontype) && iTotalIngveWeight >= 3) {
                spoontype = "TBSP";
                iweight = String.format("%.1f", iTotalIngveWeight / 3);
                //Now verify if the number ends in 0, e.g. 1.0, 2.0 etc
                String lastNumber = iweight.substring(iweight.length() - 1);
                if ("0".equals(lastNumber)) {
                    iweight = String.format("%.0f", iTotalIngveWeight / 3);
                }
            }
        }
        catch (Exception ex)
        {
            // keep the weight as it was
        }
        String ingredientWeight = iweight;
        // The unit is appended only when a weight was given. For example, weight "2", TSP, Salt
        // and cut type "Diced" give "2 TSP Salt (Diced)".
        if (isWeight) {
            ingredientWeight = iweight + " " + spoontype;
        }

        if (CutType!=null && !"".equals(CutType)) {
            return ingredientWeight + ' ' + ingName + " (" + CutType + ")";
        } else {
            return ingredientWeight + ' ' + ingName;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unclaimed by the activity after the detector has seen
        // it.
        this.gd.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        Log.d("On Down","onDown: " + motionEvent.toString());
        return true;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
                            float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                             float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the page after the back press so the video stops. Older platforms use clearView,
        // and newer ones load about:blank.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            wvVideo.clearView();
        } else {
            wvVideo.loadUrl("about:blank");
        }
        finish();
    }

    /**
     * Downloads the customised steps for custID, then rebuilds processList and both start-point
     * lists from them.
     */
    private class JSONParseProcessTable extends AsyncTask<String, String, JSONArray> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created here and dismissed in onPostExecute.
            pDialog = new ProgressDialog(PlayActivityWithoutAutoPause.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
        }

        @Override
        protected JSONArray doInBackground(String... args) {
            Log.e("json data", "aa");
            JSONParser jParser = new JSONParser();
            JSONArray  json = jParser.getJSONArrayFromUrl("http://data-host.example/api/initialdownload/GetCustomDish?CustID="+custID);
            Log.e("json data", "" + json);
            return json;
        }

        @Override
        protected void onPostExecute(JSONArray json) {
            pDialog.dismiss();
            // The list is replaced before parsing. If a JSONException occurs partway, only the
            // steps parsed so far remain and GetStartPoints is not called.
            processList = new ArrayList<ProcessView>();

            try {
                // The field mapping (IngName to ingredient, CutType to instruction, IngID to
                // server id) matches what ModifyIngName and setSlideMenu read back.
                for (int i = 0; i < json.length(); i++) {
                    JSONObject c = json.getJSONObject(i);
                    ProcessView pv = new ProcessView();
                    pv.setTimeRec(c.getString("TimeRec"));
                    pv.setPoten(c.getString("Poten"));
                    pv.setIsIng(c.getString("IsIng"));
                    pv.setPicURL(c.getString("PicURL"));
                    pv.setPic(c.getString("Pic"));
                    pv.setTargetPoint(c.getString("TargetPoint"));
                    pv.setIngredient(c.getString("IngName"));
                    pv.setIngWeight(c.getString("IngWeight"));
                    pv.setBatch(c.getString("Batch"));
                    pv.setSpoonType(c.getString("SpoonType"));
                    pv.setInstruction(c.getString("CutType"));
                    pv.setServerID(c.getString("IngID"));
                    pv.setTimeAccurate(c.getString("TimeAccurate"));
                    processList.add(pv);
                }
                GetStartPoints();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds one row per slide step. The name comes from the ingredient table when it is found,
     * and otherwise from the step itself. The weight is formatted with the same teaspoon rule as
     * ModifyIngName, and an empty weight shows "As Needed" with no unit.
     */
    void setSlideMenu() {
        ArrayList<IngredientListViewModel> ingList = new ArrayList<IngredientListViewModel>();
        for (ProcessView pv : startPoint_slide) {
            IngredientListViewModel inglvm = new IngredientListViewModel();
            inglvm.CutType = pv.getInstruction();
            String itemServerID = pv.getServerID();

            inglvm.IngID =pv.getIngredient();
            String SpoonType = pv.getSpoonType();
            Log.e("IngredientName",inglvm.IngID);
            try {
                // A local helper is used here because the first call comes from onCreate before
                // the db field is assigned.
                Dbhelper db = new Dbhelper(this);
                tblCubicConversion ingredient = db.GettblIngByIngId(itemServerID);
                if(ingredient!=null && ingredient.IngName !=null)
                {
                    inglvm.IngID = ingredient.IngName;
                }

                String ingveWeight = pv.getIngWeight();

                //get spoon Type
                String spoontype = db.getMeasureByid(pv.getSpoonType());

                boolean canShowQuantity = false;
                try {
                    // The quantity flag is set before parsing, so a non-numeric weight is still
                    // shown with its unit.
                    if(ingveWeight != null && !ingveWeight.equals("")) {
                        canShowQuantity =true;
                        Math.round(Double.parseDouble(ingveWeight));
                    }
                    else
                    {
                        // "As Needed" fails to parse below and counts as 0, so no teaspoon
                        // conversion happens.
                        ingveWeight = "As Needed";
                        canShowQuantity = false;
                    }
                }
                catch (Exception ex){
                }

                float iTotalIngveWeight =0;
                try {
                    iTotalIngveWeight = Float.parseFloat(ingveWeight);
                }
                catch (Exception e)
                {
                    // unparsable weight counts as zero
                }

                try {
                    if ("TSP".equals(spoontype) && iTotalIngveWeight >= 3) {
                        spoontype = "TBSP";
                        ingveWeight = String.format("%.1f", iTotalIngveWeight / 3);
                        //Now verify if the number ends in 0, e.g. 1.0, 2.0 etc
                        String lastNumber = ingveWeight.substring(ingveWeight.length() - 1);
                        if ("0".equals(lastNumber)) {
                            ingveWeight = String.format("%.0f", iTotalIngveWeight / 3);
                        }
                    }
                }
                catch (Exception ex)
                {
                    // keep the weight as it was
                }

                // For example, 9 TSP shows as "3 TBSP", while "As Needed" is shown alone.
                if(canShowQuantity) {
                    ingveWeight = ingveWeight + " " + spoontype;
                    inglvm.IngredientWeight = ingveWeight;
                }
                else {
                    inglvm.IngredientWeight = ingveWeight;
                }
                ingList.add(inglvm);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // On any failure the row falls back to the raw weight, and it keeps a database
                // name if one was already set.
                inglvm.IngredientWeight = pv.getIngWeight();
                ingList.add(inglvm);
            }
        }

        // When ingredients are marked unavailable, no adapter is attached and the list stays
        // empty.
        if(dishDetails.getPlayerId()!=RecipeReelConstants.VIDEO_INGREDIENTS_NOT_AVAILABLE) {
            IngListAdapter_old ingredientAdapter = new IngListAdapter_old(PlayActivityWithoutAutoPause.this, ingList);
            list_ing.setAdapter(ingredientAdapter);
        }
    }
}
