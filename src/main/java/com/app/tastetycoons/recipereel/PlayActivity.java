/*
 * Plays a recipe video inside a web view and walks the cook through it one start point at a time,
 * pausing at each point and showing that step's picture. The Dish and the process list arrive in
 * the launching intent's bundle. GetStartPoints turns the process list into startPoint, an intro
 * entry followed by every "Start" and "Process" entry, and also fills the ingredient list in the
 * sliding menu. The player page reports its state, play position and length through
 * WebAppInterface, and a Timer task compares that position with the next point's time to
 * auto-pause. Next, Prev and Replay shift a window of Prev, Current and Next fields drawn from
 * startPoint, seek the page through its JavaScript functions and restart the timer. Step pictures
 * are downloaded on background threads into a private cache folder, which is emptied again in
 * onDestroy.
 */
package com.app.tastetycoons.recipereel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tastetycoons.aap.IngredientListAdapter;
import com.app.tastetycoons.aap.IngredientListViewModel;
import com.app.tastetycoons.aap.JSONParser;
import com.app.tastetycoons.aap.tblCubicConversion;
import com.app.tastetycoons.adapters.IngListAdapter_old;
import com.app.tastetycoons.model.Dish;
import com.app.tastetycoons.model.ProcesList;
import com.app.tastetycoons.model.ProcessView;
import com.app.tastetycoons.utils.Dbhelper;
import com.app.tastetycoons.utils.RecipeReelLog;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the touch listener for the hold-to-preview button and as a gesture listener; the
 * gesture callbacks only log or consume events.
 */
public class PlayActivity extends SlidingFragmentActivity implements OnGestureListener, OnTouchListener {

	/**
	 * A full wake lock is acquired in onResume and released in onPause, which keeps the screen on
	 * while the video plays; the two calls must stay paired.
	 */
	private PowerManager _powerManager;
	private WakeLock _wakeLock;

	String blah = "";
	DisplayImageOptions options;
	WebView wvVideo;
	Vibrator vibe;
	/**
	 * Position in startPoint one past the current step. Once Next, Prev or the first auto-pause
	 * has run, the Current fields hold startPoint[IngredientIndex - 1], the Next fields hold
	 * startPoint[IngredientIndex] (the last entry once the end is reached) and the Prev fields
	 * hold the entry before Current, never below the intro. StartDoing moves the index from -1 to
	 * 1. It reaches startPoint.size() at the last step and is saved to preferences in onPause.
	 */
	int IngredientIndex = -1;
	/**
	 * Navigation list: a synthetic intro entry at index 0, then each "Start" or "Process" entry of
	 * processList in list order. StartDoing reads index 2, so the list needs at least two such
	 * entries.
	 */
	ArrayList<ProcessView> startPoint;
	/**
	 * Holds only the "Start" entries whose server id is not "0"; these become the rows of the
	 * sliding-menu ingredient list.
	 */
	ArrayList<ProcessView> startPoint_slide;
	Dish dishDetails;
	ArrayList<ProcessView> processList;

	// -------Variable-Hours-------//
	int HourCurrent;
	/**
	 * Each Hour/Min/Sec family holds the parts parsed from one step's HH:MM:SS TimeRec. The
	 * Current set is copied from Prev or Next when moving, and it seeds the running clock.
	 */
	int HourPrev;
	int HourNext;
	boolean tutorialAccepted = false;
	boolean videoExists = false;
	/**
	 * Cleared on auto-pause so that RemoveImageHolder won't resume playback; Next, Prev and Replay
	 * set it again.
	 */
	boolean canSeek = true;
	/**
	 * Set when the ticker auto-pauses. While it is true the hold-to-preview touch does nothing;
	 * Next, Prev and Replay clear it.
	 */
	boolean framePaused = false;
	boolean startPointsReady = false;
	/**
	 * Set by Prev and Replay. It makes the ticker hold off auto-pausing until timeLessThanPrev
	 * shows that the seek back has taken effect.
	 */
	boolean PrevPressed = false;
	/**
	 * Becomes true once the page reports a position below stateTimeTemp, the position captured
	 * when Prev or Replay was pressed.
	 */
	boolean timeLessThanPrev = false;
	/**
	 * Set on the first PLAYING report from the page. Until then the touch handler and all three
	 * button handlers ignore input.
	 */
	boolean PlayStarted = false;
	/**
	 * True when a Next or Prev leaves IngredientIndex at 1, which makes the intro the current
	 * step. It suppresses auto-pause (except near the video end) and the step picture.
	 */
	boolean PlayingIntro = false;
	int buttonsEnabled = 0;

	// -------Variable-Minutes-------//
	int MinCurrent;
	int MinPrev;
	int MinNext;

	// --------Variable-Seconds----Ahead----by----one---//
	int SecCurrent;
	int SecPrev;
	int SecNext;

	// --------Variable-Date----Next----Process----Time----//
	Date NextProcessTimeSplit;

	// --------Variable-Timer-Tickers----//
	Timer tickerTotalTime;
	/**
	 * Guards against scheduling a second ticker. Each start site checks it, and ShowImageHolder
	 * and StopCurrentProcess clear it when they cancel the ticker.
	 */
	boolean isTimerRunning = false;

	// ----------Variable-Boolean----if----Next----key----pressed----at-----least--once-----//
	boolean NextPressedPreviously = false;

	String status = "";
	String videoURL = "";

	/**
	 * Play position captured when Prev or Replay is pressed, kept for comparison with later
	 * reports from the page.
	 */
	float stateTimeTemp;

	// -------------------------------------------------------------------------------------------------------------------------------------//
	// --------------------------------------------------------------- Control Vairables
	// -----------------------------------------------------------------//
	// -------------------------------------------------------------------------------------------------------------------------------------//
	Button btnSeek;
	Button btnNext;
	Button btnPrev;
	Button btnReplay;
	TextView txt_state;
	CheckBox chk_autopause;
	TextView lblPauseInstruction;
	ListView list_ing;
	ProgressDialog progress;
	/**
	 * Thread that caches every step picture. onDestroy interrupts it, and the thread's loop stops
	 * when a read then fails with InterruptedIOException.
	 */
	private Thread downloadThread;

	/**
	 * Decoded picture of the current step from the cache folder, or null. ShowImageHolder shows it
	 * when it is set and otherwise loads the picture from the server. Both the download threads
	 * and the UI thread write to it.
	 */
	Bitmap placeHolderbmp;

	// -------------------------------------------------------------------------------------------------------------------------------------//
	// ---------------------------------------------------------------- View Holders
	// -----------------------------------------------------------------//
	// -------------------------------------------------------------------------------------------------------------------------------------//
	ImageView imageHolder;
	ImageView imageHolderBackground;
	TextView lblIngredient;
	String custID;

	/**
	 * Video length in seconds as reported by the page; the ticker pauses once the position passes
	 * VideoLength - 2.
	 */
	float VideoLength = 0;
	/**
	 * Latest play position from updateTimer, in seconds, and -1 until the first report; every
	 * auto-pause test compares against it.
	 */
	float stateTime = -1;
	/**
	 * Pause and seek targets in the same units as stateTime, parsed from TimeAccurate of the Next,
	 * Prev and Current entries. Next is the auto-pause threshold and Current is the seek target.
	 */
	float timeAccurateNext = -1;
	float timeAccuratePrev = -1;
	float timeAccurateCurrent = -1;

	// -------------------------------------------------------------------------------------------------------------------------------------//
	// ------------------------------------------------------------ Ingredient Names
	// --------------------------------------------------------------------------//
	// -------------------------------------------------------------------------------------------------------------------------------------//

	String IngTextNext;
	String IngTextPrev;
	String IngTextCurrent;
	Dbhelper db;

	// ------------------IngredientNames--------//
	String IngNameNext;
	String IngNamePrev;
	String IngNameCurrent;

	// ------------------WEIGHT----Quantity-----of----Ingredient-----//
	String IngWeightNext;
	String IngWeightPrev;
	String IngWeightCurrent;

	// --------------IngredientId--------//
	String IngIDNext;
	String IngIDPrev;
	String IngIDCurrent;

	// ------------SPOONTYPE---------//
	String SpoonTypeNext;
	String SpoonTypePrev;
	String SpoonTypeCurrent;

	// ----------------ImageUrl----------//
	String PicNext, PicURLNext;
	String PicPrev, PicURLPrev;
	String PicCurrent, PicURLCurrent;
	/**
	 * Taken from the intent extra; it names the file that DownloadFileFromURL writes.
	 */
	static String customisationName;

	// -------------Current-Clock-----Variables-----//

	int hour, min, sec;

	int bufferCount = 0;
	int StartPointCount = 0;

	/**
	 * Play-state codes that the page passes to playState as strings. They are compared with
	 * equals, and any other value, including "cued", sets status to "Paused".
	 */
	public static final String PLAYING = "1";
	public static final String PAUSED = "2";
	public static final String BUFFERING = "3";
	public static final String VIDEO_CUED = "5";
	public static final String UNSTARTED = "-1";
	public static final String ENDED = "0";

	// Progress Dialog Tag
	public static final int progress_bar_type = 0;

	// progress dialog
	private ProgressDialog pDialog;

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		_powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		_wakeLock = _powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "RemotabConnectCS");

		super.onCreate(savedInstanceState);
		RecipeReelUtils.gaLogScreen(this, "Play Screen");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Receives events from onTouchEvent; its callbacks consume them without changing any
		// state.
		gd = new GestureDetector(this);

		// ----------------------------Setting Slide Menu------------------------------------//
		getWindow().getDecorView();

		// customize the SlidingMenu
		setSlidingActionBarEnabled(true);

		// Using blank view for Sliding menu
		setBehindContentView(R.layout.activity_dummy);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setMode(SlidingMenu.LEFT);
		// Full-screen touch mode lets a swipe anywhere open the left menu. onPostCreate opens the
		// menu at start, and playState closes it once the video is cued.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindWidthRes(R.dimen.navigation_drawer_width);

		// ------------------------------------------------------------------------------//

		setContentView(R.layout.activity_play);
		// Options for the fallback loader in DownloadPicCurrent: a black stub while loading, with
		// the result cached on disc.
		options = new DisplayImageOptions.Builder().showStubImage(android.R.color.black)
				.cacheOnDisc().build();

		list_ing = (ListView) findViewById(R.id.IngredientList);

		imageHolder = (ImageView) findViewById(R.id.WMPImageHolder);
		imageHolder.setImageResource(R.drawable.video_loading_background);
		imageHolder.setVisibility(View.VISIBLE);
		imageHolder.setScaleType(ScaleType.FIT_XY);

		imageHolderBackground = (ImageView) findViewById(R.id.WMPImageHolderBackground);
		lblIngredient = (TextView) findViewById(R.id.lblIngredient);

		btnSeek = (Button) findViewById(R.id.btnSeek);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrev = (Button) findViewById(R.id.btnPrev);
		btnReplay = (Button) findViewById(R.id.btnReplay);
		lblPauseInstruction = (TextView) findViewById(R.id.lblPauseInstruction);
		txt_state = (TextView) findViewById(R.id.cookForLabel);
		TextView txt_autopause = (TextView) findViewById(R.id.txt_autopause);
		chk_autopause = (CheckBox) findViewById(R.id.chk_autopause);
		// Auto-pause starts enabled, and the ticker reads the check state on every tick.
		chk_autopause.setChecked(true);
		chk_autopause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (!chk_autopause.isChecked()) {
					RecipeReelUtils.gaLogEvent(PlayActivity.this, "Video Play Category", "Video auto pause unchecked",
							dishDetails.getName());
				}
			}
		});

		// Tapping the label flips the checkbox by hand and logs the same analytics event when that
		// leaves it unchecked.
		txt_autopause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean status = chk_autopause.isChecked();
				chk_autopause.setChecked(!status);
				if (!chk_autopause.isChecked()) {
					RecipeReelUtils.gaLogEvent(PlayActivity.this, "Video Play Category", "Video auto pause unchecked",
							dishDetails.getName());
				}
			}
		});

		// The launching intent must carry a bundle named "bundle" with a Dish under "data" and a
		// ProcesList under "process"; if any of these is missing, a NullPointerException follows
		// within the next few lines.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		dishDetails = (Dish) bundle.getSerializable("data");
		ProcesList list = (ProcesList) bundle.getSerializable("process");
		// The dish URL is used as the video id appended to the player page address in PlayVideo.
		videoURL = dishDetails.getUrl();
		dishDetails.getInstruction();
		custID = String.valueOf(dishDetails.getId());
		startPoint_slide = new ArrayList<ProcessView>();
		processList = list.getProcessList();
		Log.e("sizeeee", processList.size() + "");
		// Must run before StartDoing, which indexes startPoint, and before DownloadAllPics, which
		// iterates over it.
		GetStartPoints();
		tutorialHolder = (LinearLayout) findViewById(R.id.lay_tutorial_holder);
		// The tag holds the tutorial step that loadTutorial will show next, from 0 up to 6.
		tutorialHolder.setTag(0);
		tutorialHolder.setOnClickListener(tutorialClicked);
		getIntent().getStringExtra("CustomisationID");
		customisationName = getIntent().getStringExtra("CustomisationName");
		// Target folder for the video file written by DownloadFileFromURL; mkdirs changes nothing
		// when the folder already exists.
		File Videos = new File(Environment.getExternalStorageDirectory().toString() + "/RecipeApp/Videos/");
		Videos.mkdirs();

		getApplicationContext();
		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		db = new Dbhelper(this);

		CheckVideoLocation();
		ImageClicked();

		wvVideo = (WebView) findViewById(R.id.wvVideo);
		wvVideo.setWebChromeClient(new WebChromeClient());
		wvVideo.getSettings().setPluginState(PluginState.ON);
		// The second call replaces the first, leaving plugins on demand.
		wvVideo.getSettings().setPluginState(PluginState.ON_DEMAND);

		// Returning true cancels a navigation. A URL without a host gives a null host, which is
		// refused as well.
		wvVideo.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				wvVideo.setWebChromeClient(new WebChromeClient());
				// Only the player page may load here, as the page reaches the interface exposed below.
				return !"player-site.example".equals(Uri.parse(url).getHost());
			}
		});

		// enable javascript
		wvVideo.getSettings().setJavaScriptEnabled(true);

		// expose class to js
		wvVideo.addJavascriptInterface(new WebAppInterface(this), "Android");

		// StartDoing fills the Current text shown in lblIngredient. DownloadAllPics then starts a
		// background download of every step picture, and PlayVideo loads the player page.
		StartDoing();

		DownloadAllPics();
		PlayVideo();
		arrowAnimation = AnimationUtils.loadAnimation(this, R.anim.left_right);
		RecipeReelUtils.gaLogEvent(this, "Video Play Category", "Video viewed", dishDetails.getName());
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Paired with the release in onPause, so the lock is held only while the screen is in the
		// foreground.
		_wakeLock.acquire();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Posted so that toggle runs after creation has finished; the menu starts closed, so
		// toggle opens it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				toggle();
			}
		}, 1);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wvVideo != null) {
			// pauseVideo is a function of the player page, so a call reaches it only after the
			// page has loaded.
			wvVideo.loadUrl("javascript:pauseVideo();");
		}
		_wakeLock.release();
		// The step index is stored under SHARED_PREF_NEXT_COUNT each time the screen pauses.
		RecipeReelUtils.setIntegerToPreference(this, "SHARED_PREF_NEXT_COUNT", IngredientIndex);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (wvVideo != null) {
			wvVideo.loadUrl("javascript:pauseVideo();");
		}
	}

	// -------------------------------------------------------------------------------------------------------------------------------------//
	// ---------------------------------------------------------------- TouchEvent Buttons
	// -----------------------------------------------------------------//
	// -------------------------------------------------------------------------------------------------------------------------------------//
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hold-to-preview. Pressing pauses the video, stops the ticker and shows the current
		// step's picture; releasing restarts a 200 ms ticker and resumes when canSeek is set.
		// Nothing happens before playback starts or while auto-paused, and returning true keeps
		// the button from handling the events itself.
		if (PlayStarted) {
			if (!framePaused) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);

					ShowImageHolder();
					if (!PlayingIntro) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								lblPauseInstruction.setText("Bring to this point");
								lblPauseInstruction.setVisibility(View.VISIBLE);
							}
						});

					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setPressed(false);

					if (!isTimerRunning) {
						tickerTotalTime = new Timer();
						tickerTotalTime.scheduleAtFixedRate(new _tickerTotalTime_Elapsed(), 0, 200);
						isTimerRunning = true;
					}
					RemoveImageHolder();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							lblPauseInstruction.setVisibility(View.INVISIBLE);
						}
					});
				}
				else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					v.setPressed(false);
				}
			}
		}
		return true;
	}

	// -------------------------------------------------------------------------------------------------------------------------------------//
	// ---------------------------------------------------------------- Action Events Buttons
	// -----------------------------------------------------------------//
	// -------------------------------------------------------------------------------------------------------------------------------------//
	// Each click sound's player is released once the sound has played.
	private final MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	/**
	 * Clears the auto-pause flags, resumes, plays a click and moves one step forward. When
	 * IngredientIndex equals StartPointCount after the move, the last step is current and
	 * completion is logged.
	 */
	private OnClickListener btnNextClicked = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tutorial arrow shown after the first auto-pause is hidden on any Next press,
			// even before playback starts.
			hideNextArrow();
			if (PlayStarted) {
				canSeek = true;
				framePaused = false;
				RemoveImageHolder();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						lblPauseInstruction.setVisibility(View.INVISIBLE);
					}
				});
				vibe.vibrate(20);
				MediaPlayer mp = MediaPlayer.create(PlayActivity.this, R.raw.bleeddb25);
				mp.setOnCompletionListener(releaseOnCompletion);
				mp.start();
				GotoNextProcess();
				if (IngredientIndex == StartPointCount) {
					RecipeReelUtils.gaLogEvent(PlayActivity.this, "Video Play Category", "Video playback completed",
							dishDetails.getName());
				}
			}
		}
	};

	/**
	 * Same preparation as Next, then one step back through GotoPrevProcess.
	 */
	private OnClickListener btnPrevClicked = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (PlayStarted) {
				canSeek = true;
				framePaused = false;
				RemoveImageHolder();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						lblPauseInstruction.setVisibility(View.INVISIBLE);
					}
				});
				vibe.vibrate(20);
				MediaPlayer mp = MediaPlayer.create(PlayActivity.this, R.raw.bleeddb25);
				mp.setOnCompletionListener(releaseOnCompletion);
				mp.start();
				GotoPrevProcess();
			}
		}
	};

	/**
	 * Replays the current step from its start without changing IngredientIndex. It records the
	 * position for the PrevPressed check, rewinds the clock and seeks to timeAccurateCurrent. A
	 * ticker started here ticks every 1000 ms, where the other start sites use 200 or 20.
	 */
	private OnClickListener btnReplayClicked = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (PlayStarted) {
				stateTimeTemp = stateTime;
				timeLessThanPrev = false;
				PrevPressed = true;
				canSeek = true;
				framePaused = false;
				RemoveImageHolder();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						lblPauseInstruction.setVisibility(View.INVISIBLE);
					}
				});
				vibe.vibrate(20);
				MediaPlayer mp = MediaPlayer.create(PlayActivity.this, R.raw.bleeddb25);
				mp.setOnCompletionListener(releaseOnCompletion);
				mp.start();

				if (imageHolder.getVisibility() == View.VISIBLE) {
					imageHolder.setVisibility(View.INVISIBLE);
				}
				// Rewinds the running clock to the current step's time before the ticker resumes.
				UpdatingTotalTimeCurrent();
				if (!isTimerRunning) {
					tickerTotalTime = new Timer();
					tickerTotalTime.scheduleAtFixedRate(new _tickerTotalTime_Elapsed(), 0, 1000);
					isTimerRunning = true;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// seekTo comes before playVideo, so playback resumes from the start of the
						// current step.
						wvVideo.loadUrl("javascript:seekTo(" + timeAccurateCurrent + ");");
						wvVideo.loadUrl("javascript:playVideo();");
					}
				});
			}
		}
	};

	/**
	 * Scans the whole processList and returns the last entry whose TimeRec starts with the given
	 * prefix, or null when none does; for example "00:01" matches "00:01:25".
	 */
	ProcessView GettblProcessByTimeRec(String TimeRecObtained) {
		ProcessView processFound = null;
		for (ProcessView item : processList) {
			if (item.getTimeRec().startsWith(TimeRecObtained)) {
				processFound = item;
			}
		}
		return processFound;
	}

	/**
	 * Rebuilds startPoint from processList: first the slide list, then an intro entry at time 0,
	 * then every "Start" or "Process" entry in list order. It can run again after processList is
	 * replaced, as JSONParseProcessTable does.
	 */
	void GetStartPoints() {
		GetStartPoints_slide();
		startPoint = new ArrayList<ProcessView>();
		// The intro is a "Process" entry, so its label is the bare name "Intro" rather than an
		// "Add : " line. Its TimeAccurate of 0 makes a Prev back to it seek to the start of the
		// video.
		ProcessView intro = new ProcessView();
		intro.setTimeRec("0");
		intro.setPoten("");
		intro.setIsIng("Process");
		intro.setPicURL("");
		intro.setPic("");
		intro.setTargetPoint("");
		intro.setIngredient("Intro");
		intro.setIngWeight("");
		intro.setBatch("");
		intro.setSpoonType("");
		intro.setInstruction("");
		intro.setServerID("0");
		intro.setTimeAccurate("0");
		startPoint.add(intro);
		for (ProcessView item : processList) {
			if (item.getIsIng().equals("Start") || item.getIsIng().equals("Process")) {
				startPoint.add(item);
			}
		}
		startPointsReady = true;
		CheckVideoLocation();
	}

	/**
	 * Cleared first so that a rebuild doesn't duplicate rows; setSlideMenu then replaces the list
	 * adapter.
	 */
	void GetStartPoints_slide() {
		startPoint_slide.clear();
		for (ProcessView item : processList) {

			String serverID = item.getServerID();
			if (item.getIsIng().equals("Start") && !("0".equals(serverID))) {
				startPoint_slide.add(item);
			}

		}

		setSlideMenu();
	}

	void ImageClicked() {
		tutorialAccepted = true;
		if (videoExists && startPointsReady) {
			Uri.parse(Environment.getExternalStorageDirectory().toString() + "/RecipeApp/Videos/"
					+ customisationName + ".mp4");
		}
	}

	/**
	 * Runs on the Timer's own thread every 20, 200 or 1000 ms, depending on where it was
	 * scheduled. Each tick advances the clock, then pauses when the reported position passes
	 * timeAccurateNext with auto-pause checked, outside the intro and before the last step, or
	 * when the position is within 2 s of the video end. After a Prev or Replay it also waits for
	 * timeLessThanPrev. A pause plays the click, shows the step picture, blocks seeking and
	 * cancels this timer.
	 */
	class _tickerTotalTime_Elapsed extends TimerTask {

		public void run() {
			try {
				// ClockTotalTime adds one second per tick whatever the period.
				Date CurrentTimeFromLabel = ClockTotalTime();
				// Example: Prev is pressed at 95.0 s and seeks back to 40.0 s. Stale reports of
				// 95.0 leave this false, so the check below can't pause before a report of 40.0
				// arrives.
				if (stateTime < stateTimeTemp) {
					timeLessThanPrev = true;
				}
				getDateDiff(CurrentTimeFromLabel, NextProcessTimeSplit);
				if (PrevPressed) {
					if ((stateTime > timeAccurateNext && !PlayingIntro && IngredientIndex != StartPointCount && timeLessThanPrev && chk_autopause
							.isChecked()) || VideoLength - 2 < stateTime) {
						framePaused = true;
						MediaPlayer mp = MediaPlayer.create(PlayActivity.this, R.raw.bleeddb25);
						mp.setOnCompletionListener(releaseOnCompletion);
						mp.start();
						ShowImageHolder();
						canSeek = false;
						StopCurrentProcess();

						PrevPressed = false;
						// The instruction label is shown only after the first step.
						if (IngredientIndex > 1) {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									lblPauseInstruction.setText("Bring to this point and press Next");
									lblPauseInstruction.setVisibility(View.VISIBLE);
								}
							});
						}

					}
				}

				else {
					chk_autopause.isChecked();
					if ((stateTime > timeAccurateNext && !PlayingIntro && IngredientIndex != StartPointCount && chk_autopause
							.isChecked()) || VideoLength - 2 < stateTime) {
						framePaused = true;
						// First pause of the initial play-through: the window moves forward as if
						// Next had been pressed, so the next Next seeks to the following step
						// instead of replaying startPoint[1].
						if (IngredientIndex == 1 && PlayingIntro == false) {
							GotoNextProcessOnAutoPause();

						}

						MediaPlayer mp = MediaPlayer.create(PlayActivity.this, R.raw.bleeddb25);
						mp.setOnCompletionListener(releaseOnCompletion);
						mp.start();
						ShowImageHolder();

						if (!PlayingIntro) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									lblPauseInstruction.setText("Bring to this point and press Next");
									lblPauseInstruction.setVisibility(View.VISIBLE);
								}
							});

						}

						canSeek = false;

						StopCurrentProcess();
					}
				}
			} catch (Exception e) {
				Log.e("Exception", "Exception");
			}
		}
	}

	/**
	 * Loads the player page with the dish's video id; the page then reports back through the
	 * "Android" interface.
	 */
	void PlayVideo() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				wvVideo.loadUrl("http://player-site.example/youtube_player.html?videoid=" + videoURL);

			}
		});
	}

	/**
	 * Sets up the first window before playback. From IngredientIndex -1 it populates with index 0,
	 * so Next and Current hold startPoint[1] and Prev holds the intro. It then sets the auto-pause
	 * target to startPoint[2]'s time and leaves IngredientIndex at 1.
	 */
	void StartDoing() {

		IngredientIndex++;
		GotoNextProcessPopulate();
		GotoPrevProcessPopulate();
		UpdatingTotalTimeNext();
		DownloadPicCurrent();

		// If startPoint[2] has TimeAccurate "42.5", the ticker first pauses once the position
		// passes 42.5, after the first step has played through.
		timeAccurateNext = Float.parseFloat(startPoint.get(2).getTimeAccurate());
		IngredientIndex++;
		lblIngredient.setText(IngTextCurrent);
		StartPointCount = startPoint.size();

	}

	public void CheckVideoLocation() {
	}

	/**
	 * Moves one step forward. The Next fields become Current, the page seeks to the new current
	 * time and plays, the window is repopulated around the index, and IngredientIndex rises by
	 * one, capped at startPoint.size(). Example at IngredientIndex 2: Current becomes
	 * startPoint[2] and the seek goes to its TimeAccurate; Next becomes startPoint[3], Prev
	 * becomes startPoint[1], and the index ends at 3.
	 */
	public void GotoNextProcess() {

		if (IngredientIndex == 1 && PlayingIntro == false) {

			timeAccurateNext = Float.parseFloat(startPoint.get(1).getTimeAccurate());
		}
		// Cleared so that ShowImageHolder can't show the previous step's picture;
		// DownloadPicCurrent below fills it for the new step.
		placeHolderbmp = null;
		// Past the first step, the running ticker is cancelled here so that a fresh one is
		// scheduled below.
		if (IngredientIndex > 1) {
			StopCurrentProcess();
		}

		NextPressedPreviously = true;

		PrevPressed = false;

		UpdatingTotalTimeNext();

		wvVideo.loadUrl("javascript:seekTo(" + timeAccurateCurrent + ");");

		lblIngredient.setText(IngTextCurrent);

		// At the last step the window stays where it is, so repeated Next presses replay the last
		// step.
		if (IngredientIndex != startPoint.size()) {
			GotoNextProcessPopulate();
			GotoPrevProcessPopulate();
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				imageHolder.setVisibility(View.INVISIBLE);
				imageHolderBackground.setVisibility(View.INVISIBLE);
			}
		});
		if (IngredientIndex < startPoint.size()) {
			IngredientIndex++;
		}

		// Restarted only when no ticker is running, with a 20 ms period.
		if (!isTimerRunning) {
			tickerTotalTime = new Timer();
			tickerTotalTime.scheduleAtFixedRate(new _tickerTotalTime_Elapsed(), 0, 20);
			isTimerRunning = true;
		}
		wvVideo.loadUrl("javascript:playVideo();");
		DownloadPicCurrent();

		if (IngredientIndex == 1) {
			PlayingIntro = true;
		} else {
			PlayingIntro = false;
		}
	}

	/**
	 * Called on the ticker thread at the first auto-pause. It moves the window forward like
	 * GotoNextProcess but does not seek or play, so the video stays at the pause point. On the
	 * first such pause ever, it stores the preference and posts the animated arrow pointing at
	 * Next to the UI thread.
	 */
	public void GotoNextProcessOnAutoPause() {

		if (IngredientIndex == 1 && PlayingIntro == false) {

			timeAccurateNext = Float.parseFloat(startPoint.get(1).getTimeAccurate());
		}
		if (IngredientIndex > 1) {
			StopCurrentProcess();
		}
		NextPressedPreviously = true;

		PrevPressed = false;

		UpdatingTotalTimeNext();

		if (IngredientIndex != startPoint.size()) {
			GotoNextProcessPopulate();
			GotoPrevProcessPopulate();
		}
		if (IngredientIndex < startPoint.size()) {
			IngredientIndex++;
		}

		if (IngredientIndex == 1) {
			PlayingIntro = true;
		} else {
			PlayingIntro = false;
		}

		boolean isTutorialArrowShown = RecipeReelUtils.getBooleanFromPreference(this,
				"SHARED_PREF_IS_TUTORIAL_ARROW_SHOWN");
		if (!isTutorialArrowShown) {
			RecipeReelUtils.setBooleanToPreference(PlayActivity.this, "SHARED_PREF_IS_TUTORIAL_ARROW_SHOWN", true);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showNextArrow();
				}
			});
		}
	}

	/**
	 * Moves one step back. The Prev fields become Current and the page seeks there;
	 * IngredientIndex then drops by two (or from 1 to 0), both sides are repopulated, and the
	 * index rises by one. Example from IngredientIndex 3: Current becomes startPoint[1], the index
	 * goes 3 → 1 → 2, Next is startPoint[2] and Prev is the intro. Landing at index 1 makes the
	 * intro current and sets PlayingIntro.
	 */
	public void GotoPrevProcess() {
		placeHolderbmp = null;
		// Captures the position before the seek for the ticker's timeLessThanPrev test.
		stateTimeTemp = stateTime;
		timeLessThanPrev = false;
		PrevPressed = true;

		StopCurrentProcess();

		UpdatingTotalTimePrev();

		wvVideo.loadUrl("javascript:seekTo(" + timeAccurateCurrent + ");");
		lblIngredient.setText(IngTextCurrent);
		NextPressedPreviously = true;
		if (IngredientIndex >= 2) {
			IngredientIndex -= 2;
		}
		else {
			if (IngredientIndex == 1) {
				IngredientIndex = 0;
			}
		}

		NextPressedPreviously = false;
		GotoPrevProcessPopulate();
		GotoNextProcessPopulate();
		if (IngredientIndex >= 0) {
			IngredientIndex++;
		}

		if (!isTimerRunning) {
			tickerTotalTime = new Timer();
			tickerTotalTime.scheduleAtFixedRate(new _tickerTotalTime_Elapsed(), 0, 20);
			isTimerRunning = true;
		}
		wvVideo.loadUrl("javascript:playVideo();");
		DownloadPicCurrent();
		if (IngredientIndex == 1) {
			PlayingIntro = true;
		} else {
			PlayingIntro = false;
		}
	}

	/**
	 * Copies every Next field into Current and starts the clock one second before the step's time,
	 * because ClockTotalTime increments before it reads. For example, SecNext 25 gives sec 24, and
	 * the next tick yields 25.
	 */
	public void UpdatingTotalTimeNext() {
		HourCurrent = HourNext;
		MinCurrent = MinNext;
		SecCurrent = SecNext;
		PicCurrent = PicNext;
		PicURLCurrent = PicURLNext;
		IngNameCurrent = IngNameNext;
		IngWeightCurrent = IngWeightNext;
		IngIDCurrent = IngIDNext;
		SpoonTypeCurrent = SpoonTypeNext;
		timeAccurateCurrent = timeAccurateNext;
		IngTextCurrent = IngTextNext;
		hour = HourNext;
		min = MinNext;
		sec = SecNext - 1;
	}

	/**
	 * The same copy from the Prev fields, used when stepping back.
	 */
	public void UpdatingTotalTimePrev() {

		HourCurrent = HourPrev;
		MinCurrent = MinPrev;
		SecCurrent = SecPrev;
		PicCurrent = PicPrev;
		PicURLCurrent = PicURLPrev;
		IngNameCurrent = IngNamePrev;
		IngWeightCurrent = IngWeightPrev;
		IngIDCurrent = IngIDPrev;
		SpoonTypeCurrent = SpoonTypePrev;
		timeAccurateCurrent = timeAccuratePrev;
		IngTextCurrent = IngTextPrev;
		hour = HourPrev;
		min = MinPrev;
		sec = SecPrev - 1;
	}

	/**
	 * Resets the clock to the current step's time for Replay, with the same one-second lead.
	 */
	public void UpdatingTotalTimeCurrent() {
		hour = HourCurrent;
		min = MinCurrent;
		sec = SecCurrent - 1;
	}

	/**
	 * Fills the Next fields from startPoint[IngredientIndex + 1], or from the last entry when that
	 * index is out of range, then parses its TimeRec. Any exception, such as a TimeRec shorter
	 * than eight characters or a non-numeric TimeAccurate, is swallowed and keeps whatever fields
	 * were set before it.
	 */
	public void GotoNextProcessPopulate() {
		try {

			String NextProcessTime = "";

			if (IngredientIndex + 1 < startPoint.size()) {
				NextProcessTime = startPoint.get(IngredientIndex + 1).getTimeRec();
				timeAccurateNext = Float.parseFloat(startPoint.get(IngredientIndex + 1).getTimeAccurate());
				// Strips one leading and one trailing double quote, so a name stored with quotes
				// around p1.jpg becomes p1.jpg.
				PicURLNext = startPoint.get(IngredientIndex + 1).getPicURL().replaceAll("^\"|\"$", "");
				PicNext = startPoint.get(IngredientIndex + 1).getPic().replaceAll("^\"|\"$", "");
				IngNameNext = startPoint.get(IngredientIndex + 1).getIngredient();
				IngWeightNext = startPoint.get(IngredientIndex + 1).getIngWeight();
				IngIDNext = startPoint.get(IngredientIndex + 1).getServerID();
				SpoonTypeNext = startPoint.get(IngredientIndex + 1).getSpoonType();

				// Process entries show their bare name; any other entry gets an "Add : " line
				// built by ModifyIngName.
				if ((startPoint.get(IngredientIndex + 1).getIsIng() == "Process")
						|| ("Process".equals(startPoint.get(IngredientIndex + 1).getIsIng()))) {
					IngTextNext = IngNameNext;
				}
				else {
					IngTextNext = "Add : "
							+ ModifyIngName(IngredientIndex + 1, IngIDNext, IngNameNext, IngWeightNext, SpoonTypeNext);
				}
			}
			else {
				// Past the end, the last entry also serves as Next, so the window stops moving at
				// the last step.
				NextProcessTime = startPoint.get(startPoint.size() - 1).getTimeRec();
				timeAccurateNext = Float.parseFloat(startPoint.get(startPoint.size() - 1).getTimeAccurate());
				PicURLNext = startPoint.get(startPoint.size() - 1).getPicURL().replaceAll("^\"|\"$", "");
				PicNext = startPoint.get(startPoint.size() - 1).getPic().replaceAll("^\"|\"$", "");
				IngNameNext = startPoint.get(startPoint.size() - 1).getIngredient();
				IngWeightNext = startPoint.get(startPoint.size() - 1).getIngWeight();
				IngIDNext = startPoint.get(startPoint.size() - 1).getServerID();
				if ((startPoint.get(startPoint.size() - 1).getIsIng() == "Process")
						|| ("Process".equals(startPoint.get(startPoint.size() - 1).getIsIng()))) {
					IngTextNext = IngNameNext;
				}
				else {
					IngTextNext = "Add : "
							+ ModifyIngName(startPoint.size() - 1, IngIDNext, IngNameNext, IngWeightNext, SpoonTypeNext);
				}
			}

			// -------Split-Time-into-Arrays-Next---//

			char[] timeChars = NextProcessTime.toCharArray();
			// TimeRec must be HH:MM:SS, with digits at offsets 0-1, 3-4 and 6-7; for example
			// "00:01:25" gives 0 h, 1 min and 25 s.
			HourNext = Integer.parseInt(Character.toString(timeChars[0]) + Character.toString(timeChars[1]));
			MinNext = Integer.parseInt(Character.toString(timeChars[3]) + Character.toString(timeChars[4]));
			SecNext = Integer.parseInt(Character.toString(timeChars[6]) + Character.toString(timeChars[7]));

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(0);
			cal.set(2000, 12, 12, HourNext, MinNext, SecNext);

			NextProcessTimeSplit = cal.getTime();
		} catch (Exception e) {
		}
	}

	/**
	 * Mirror of the Next populate. It reads startPoint[IngredientIndex - 1], or the intro when
	 * IngredientIndex is 0 or less, and parses only the hour, minute and second; failures are
	 * swallowed in the same way.
	 */
	public void GotoPrevProcessPopulate() {
		try {
			String PrevProcessTime = "";
			if (IngredientIndex > 0) {
				PrevProcessTime = startPoint.get(IngredientIndex - 1).getTimeRec();
				timeAccuratePrev = Float.parseFloat(startPoint.get(IngredientIndex - 1).getTimeAccurate());
				PicURLPrev = startPoint.get(IngredientIndex - 1).getPicURL().replaceAll("^\"|\"$", "");
				PicPrev = startPoint.get(IngredientIndex - 1).getPic().replaceAll("^\"|\"$", "");
				IngNamePrev = startPoint.get(IngredientIndex - 1).getIngredient();
				IngWeightPrev = startPoint.get(IngredientIndex - 1).getIngWeight();
				IngIDPrev = startPoint.get(IngredientIndex - 1).getServerID();
				SpoonTypePrev = startPoint.get(IngredientIndex - 1).getSpoonType();
				if ((startPoint.get(IngredientIndex - 1).getIsIng() == "Process")
						|| ("Process".equals(startPoint.get(IngredientIndex - 1).getIsIng()))) {
					IngTextPrev = IngNamePrev;
				}
				else {
					IngTextPrev = "Add : "
							+ ModifyIngName(IngredientIndex - 1, IngIDPrev, IngNamePrev, IngWeightPrev, SpoonTypePrev);
				}
			}
			else {
				PrevProcessTime = startPoint.get(0).getTimeRec();
				timeAccuratePrev = Float.parseFloat(startPoint.get(0).getTimeAccurate());
				PicURLPrev = startPoint.get(0).getPicURL().replaceAll("^\"|\"$", "");
				PicPrev = startPoint.get(0).getPic().replaceAll("^\"|\"$", "");
				IngNamePrev = startPoint.get(0).getIngredient();
				IngWeightPrev = startPoint.get(0).getIngWeight();
				IngIDPrev = startPoint.get(0).getServerID();
				SpoonTypePrev = startPoint.get(0).getSpoonType();
				if ((startPoint.get(0).getIsIng() == "Process") || ("Process".equals(startPoint.get(0).getIsIng()))) {
					IngTextPrev = IngNamePrev;
				}
				else {
					IngTextPrev = "Add : "
							+ ModifyIngName(0, IngIDPrev, IngNamePrev, IngWeightPrev, SpoonTypePrev);
				}
			}

			// -------Split-Time-into-Arrays---//
			char[] timeChars = PrevProcessTime.toCharArray();
			HourPrev = Integer.parseInt(Character.toString(timeChars[0]) + Character.toString(timeChars[1]));
			MinPrev = Integer.parseInt(Character.toString(timeChars[3]) + Character.toString(timeChars[4]));
			SecPrev = Integer.parseInt(Character.toString(timeChars[6]) + Character.toString(timeChars[7]));
		} catch (Exception e) {
		}
	}

	public void PopulateIntro() {
	}

	/**
	 * Formats date2 minus date1 as HH:MM:SS, with parts of a second dropped. For example, 3725000
	 * ms gives 1 h, 2 min and 5 s, written "01:02:05"; hours are not capped at 24.
	 */
	public static String getDateDiff(Date date1, Date date2) {
		long diffInMillisec = date2.getTime() - date1.getTime();
		long diffInSec = diffInMillisec / 1000;

		long hours = diffInSec / 3600;
		diffInSec = diffInSec - (hours * 3600);

		long mins = diffInSec / 60;
		diffInSec = diffInSec - (mins * 60);

		long seconds = diffInSec;

		return (hours < 10 ? "0" + hours : hours) + ":" + (mins < 10 ? "0" + mins : mins) + ":"
				+ (seconds < 10 ? "0" + seconds : seconds);
	}

	/**
	 * Hides the step picture and resumes playback only while canSeek is set, so after an
	 * auto-pause only Next, Prev or Replay start the video again.
	 */
	void RemoveImageHolder() {
		if (canSeek) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					imageHolder.setVisibility(View.INVISIBLE);
					imageHolderBackground.setVisibility(View.INVISIBLE);
					wvVideo.loadUrl("javascript:playVideo();");

				}
			});

		}
	}

	/**
	 * Pauses the page and cancels the ticker on the UI thread. Outside the intro it then shows the
	 * current step's picture: the cached bitmap when one is ready, otherwise a server load through
	 * Ion with a loading placeholder. Tablets load from the high-resolution folder.
	 */
	void ShowImageHolder() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The catch covers a ticker that has never been created.
				try {
					wvVideo.loadUrl("javascript:pauseVideo();");
					tickerTotalTime.cancel();
					isTimerRunning = false;
				} catch (Exception e) {

				}
			}
		});

		// Skipped during the intro, whose picture name is empty.
		if (PlayingIntro == false) {
			if (placeHolderbmp == null) {
				Log.e("========= Breakpoint ", "couldnt retrive from cache " + PicURLCurrent);
				Log.e("BreakPoint ======", "LoadingNowNotFirstItem " + IngNameCurrent);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String imageToLoad = "";
						if (getResources().getBoolean(R.bool.is_tablet)) {
							imageToLoad = "http://content-server.example/HighRes/" + custID + "/";
						}
						else {
							imageToLoad = "http://content-server.example/tb/" + custID + "/";
						}
						Ion.with(imageHolder)
								.placeholder(R.drawable.pause_image_loading)
								.load(imageToLoad + PicURLCurrent);
						imageHolder.setVisibility(View.VISIBLE);
						imageHolderBackground.setVisibility(View.VISIBLE);
					}
				});

			}
			else {
				Log.e("BreakPoint ======", "AlreadyLoadedNotFirstItem " + IngNameCurrent + " "
						+ placeHolderbmp.toString());
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						imageHolder.setImageBitmap(placeHolderbmp);
						imageHolder.setVisibility(View.VISIBLE);
						imageHolderBackground.setVisibility(View.VISIBLE);
					}
				});

			}
		}
	}

	/**
	 * Tries the private cache for the current picture. On a miss, where decodeFile returns null, a
	 * background thread downloads the file and sets placeHolderbmp when it is done.
	 */
	public void DownloadPicCurrent() {

		if (IngredientIndex > -1) {
			// -----------------Download---Current---Pic-----//
			placeHolderbmp = null;
			placeHolderbmp = getCachedBitmap(this, PicURLCurrent);
			if (placeHolderbmp == null) {
				Log.e("=======", "dowloadSingleCacheImage called from DownloadPicCurrent()" + PicURLCurrent);

				File cacheFile = new File(getFilesDir() + "/VIDEO_THUMB_CACHE/" + PicURLCurrent);
				if (cacheFile.exists()) {
					Log.e("=======", "file to be loaded using downloadSingleCache already exist" + PicURLCurrent);
				}
				else {
					Log.e("=======", "file to be loaded using downloadSingleCache doesnt exist" + PicURLCurrent);
				}
				downloadSingleCacheImage(PlayActivity.this, PicURLCurrent, custID);

			}

		}
		else {
			// Reached only for an index of -1; the phone-size picture is then shown directly
			// through the shared image loader.
			String url = "http://content-server.example/tb/" + custID + "/" + PicURLCurrent;
			HomeActivity.imageLoader.displayImage(url, imageHolder, options);
		}
	}

	/**
	 * Picks the high-resolution folder on tablets (per the is_tablet resource) and the thumbnail
	 * folder otherwise, then caches every startPoint picture in the background.
	 */
	public void DownloadAllPics() {
		RecipeReelLog.d("=======" + getResources().getBoolean(R.bool.is_tablet));
		String baseUrl="";
		if (getResources().getBoolean(R.bool.is_tablet)) {
			baseUrl = "http://content-server.example/HighRes/" + custID + "/";
		}
		else {
			baseUrl = "http://content-server.example/tb/" + custID + "/";
		}
		downloadAllCacheImage(this, startPoint, baseUrl);
	}

	/**
	 * Advances the running clock by one second, carrying into minutes at 60, and returns it as a
	 * Date on a fixed day; for example 0:05:59 becomes 0:06:00.
	 */
	public Date ClockTotalTime() {
		sec++;

		if (sec >= 60) {
			min++;
			sec = 0;
		}

		if (min > 60) {
			hour++;
			min = 0;
		}

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(0);
		cal.set(2000, 12, 12, hour, min, sec);
		return cal.getTime();
	}

	void adjustFontSizes() {
		lblIngredient.setTextSize(TypedValue.COMPLEX_UNIT_DIP, convertFromDp(40));
		btnSeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, convertFromDp(30));
		btnNext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, convertFromDp(30));
		btnPrev.setTextSize(TypedValue.COMPLEX_UNIT_DIP, convertFromDp(30));
		btnReplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, convertFromDp(30));

		TextView lblStaticFlame = (TextView) findViewById(R.id.lblStaticFlame);
		lblStaticFlame.setTextSize(TypedValue.COMPLEX_UNIT_DIP, convertFromDp(30));
		lblPauseInstruction.setTextSize(TypedValue.COMPLEX_UNIT_DIP, convertFromDp(40));
	}

	/**
	 * Pauses the page and cancels the ticker; the catch covers a ticker that was never created.
	 * Clearing isTimerRunning lets the next start site schedule a new ticker.
	 */
	public void StopCurrentProcess() {
		try {
			// The ticker's thread calls this too, and the web view takes calls on the UI thread only.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					wvVideo.loadUrl("javascript:pauseVideo();");
				}
			});
			tickerTotalTime.cancel();
			isTimerRunning = false;
		} catch (Exception e) {

		}
	}

	/**
	 * Builds the text that follows "Add : " for the entry at Position: amount, unit, ingredient
	 * name and then cut type in brackets. The id, weight, spoon type and cut type are read from
	 * that entry. IngName is used only when the id parses to 0; otherwise the name comes from the
	 * database row for that id. Example: weight "6" with spoon "TSP", name Salt and no cut type
	 * gives "2 TBSP Salt".
	 */
	public String ModifyIngName(int Position, String IngID, String IngName, String IngWeight,
                                String SpoonType) {
		String id = startPoint.get(Position).getServerID();
		String weight = startPoint.get(Position).getIngWeight();
		String spoontypeInProcessTable = startPoint.get(Position).getSpoonType();
		String cutType = startPoint.get(Position).getInstruction();
		// Turns the spoon-type id into its measure name from the database, such as "TSP".
		String spoon = db.getMeasureByid(spoontypeInProcessTable);

		int idInt = -1;
		try {
			idInt = Integer.parseInt(id);
		} catch (Exception e) {
		}
		String name;
		// An id that fails to parse stays at -1 and so also takes the database name.
		if (idInt == 0) {
			name = IngName;
		}
		else {
			tblCubicConversion cubicConversion = db.GettblIngByIngId(id);
			name = cubicConversion.IngName;
		}
		boolean showSpoon;
		try {
			showSpoon = weight != null && !"".equals(weight);
		} catch (Exception e) {
			showSpoon = false;
		}
		float weightFloat = 0;
		try {
			weightFloat = Float.parseFloat(weight);
		} catch (Exception e) {
		}
		try {
			// Three teaspoons make a tablespoon. Weight 4 gives "1.3" TBSP; weight 6 gives "2.0",
			// which becomes "2" because a trailing 0 decimal is dropped.
			if ("TSP".equals(spoon) && weightFloat >= 3) {
				spoon = "TBSP";
				weight = String.format("%.1f", weightFloat / 3);
				String lastNumber = weight.substring(weight.length() - 1);
				if ("0".equals(lastNumber)) {
					weight = String.format("%.0f", weightFloat / 3);
				}

			}
		} catch (Exception e) {
		}
		String modifiedIngName;
		if (showSpoon) {
			modifiedIngName = weight + " " + spoon;
		}
		else {
			modifiedIngName = weight;
		}
		// The cut type is added in brackets only when it is non-empty.
		modifiedIngName = (cutType == null || "".equals(cutType)) ? modifiedIngName + " " + name : modifiedIngName + " "
				+ name + " (" + cutType + ")";

		return modifiedIngName;
	}

	/**
	 * Starts a background download of the response from the video path endpoint for videoName into
	 * the external Videos folder.
	 */
	public void DownloadVideo(String videoName) {
		String file_url = "http://content-server.example/api/InitialDownload/GetVideoPath?Filename="
				+ videoName;
		new DownloadFileFromURL().execute(new String[] { file_url });
	}

	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			// Streams the response in 1 KB chunks to RecipeApp/Videos/<customisationName>.mp4 on
			// external storage and publishes the percent done; for example, 512000 of 1024000
			// bytes publishes "50". Any exception is logged, and the method returns null either
			// way.
			int count;
			try {
				URL url = new URL(f_url[0]);

				URLConnection conection = url.openConnection();
				// This connection supplies only the content length; the data itself comes from the
				// stream that openStream opens below.
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(), 8192);

				// Output stream to write file
				OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().toString()
						+ "/RecipeApp/Videos/" + customisationName + ".mp4");

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();

			} catch (Exception e) {
				Log.e("Error: ", e.getMessage());
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {
			CheckVideoLocation();

		}

	}

	public class WebAppInterface {
		PlayActivity mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(PlayActivity c) {
			mContext = c;
		}

		/** Show a toast from the web page */
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void playState(String state) {
			// "cued" is sent as a word rather than a numeric code. It wires up the buttons and
			// switches the picture to FIT_CENTER. A second later, if the sliding menu is still
			// open, it closes the menu and, on first run only, starts the tutorial.
			if (state.equals("cued")) {
				btnSeek.setOnTouchListener(PlayActivity.this);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						btnNext.setOnClickListener(btnNextClicked);
						btnPrev.setOnClickListener(btnPrevClicked);
						btnReplay.setOnClickListener(btnReplayClicked);
						imageHolder.setVisibility(View.INVISIBLE);
						imageHolder.setScaleType(ScaleType.FIT_CENTER);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (getSlidingMenu().isMenuShowing()) {
									toggle();
									boolean tutorialShown = RecipeReelUtils.getBooleanFromPreference(
											PlayActivity.this, "SHARED_PREF_IS_TUTORIAL_SHOWN");
									if (!tutorialShown) {
										loadTutorial();
										RecipeReelUtils.setBooleanToPreference(PlayActivity.this,
												"SHARED_PREF_IS_TUTORIAL_SHOWN", true);
									}

								}
							}
						}, 1000);

					}
				});

			}
			Log.e("BreakPoint ====== ", state);
			if (state.equals(UNSTARTED)) {
				status = "Unstarted";
			}
			else if (state.equals(ENDED)) {
				status = "Ended";
			}
			else if (state.equals(PLAYING)) {
				status = "Playing..";
				// Only the first PLAYING report starts the session: it enables input, shows the
				// current step with the NEXT/PREV hint and starts a 200 ms ticker.
				if (!PlayStarted) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							PlayStarted = true;
							PlayingIntro = false;
							lblIngredient.setText(IngTextCurrent + "\r\n" + "Use NEXT/PREV to switch Ingredients");

							if (!isTimerRunning) {
								tickerTotalTime = new Timer();
								tickerTotalTime.scheduleAtFixedRate(new _tickerTotalTime_Elapsed(), 0, 200);
								isTimerRunning = true;
							}
						}
					});
				}
			}
			else if (state.equals(BUFFERING)) {
				status = "Buffering";
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});

			}
			else {
				status = "Paused";
			}
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}

		@JavascriptInterface
		public void updateTimer(final String timer) {
			// Position in seconds from the page, which the ticker compares with the step times.
			// The label shows it rounded and split into minutes and seconds: 125.6 becomes 126,
			// shown as 00:02:06. The hours part always reads 00.
			stateTime = Float.parseFloat(timer);
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String myTime = String.format("%.0f", stateTime);
					int sec2 = 0;
					int min2 = 0;
					try {

						int totalSec = Integer.parseInt(myTime);
						min2 = totalSec / 60;
						sec2 = totalSec % 60;
					} catch (Exception e) {
						e.printStackTrace();
					}
					String secStr;
					if (sec2 < 10) {
						secStr = "0" + String.valueOf(sec2);
					} else {
						secStr = String.valueOf(sec2);
					}

					String minStr;
					if (min2 < 10) {
						minStr = "0" + String.valueOf(min2);
					} else {
						minStr = String.valueOf(min2);
					}

					txt_state.setText("00" + ":" + minStr + ":" + secStr);

				}
			});

		}

		@JavascriptInterface
		public void getVideoLength(String length) {
			// Drives the ticker's end-of-video check, which pauses within the last 2 s.
			VideoLength = Float.parseFloat(length);
		}

	}

	/**
	 * None of the gesture callbacks changes state; they only log or report the event as consumed.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		Log.d("On Down", "onDown: " + event.toString());
		return true;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return true;
	}

	GestureDetector gd;

	/**
	 * Passes the activity's touch events to the detector but returns false, so default handling
	 * continues.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gd.onTouchEvent(event);
		return false;
	}

	/**
	 * Clears the web view so the page stops playing: clearView before API 18 and a blank page from
	 * API 18 on.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			wvVideo.clearView();
		}
		else {
			wvVideo.loadUrl("about:blank");
		}
		finish();
	}

	/**
	 * Alternative ingredient-list builder. Each slide entry's weight is rounded and written back
	 * into that shared entry as text such as "10.0". It is then converted with the
	 * cubic-conversion constant for its name when one exists: weight 10 with constant 0.2 gives "2
	 * TSP (10.0 g) ", and without a conversion the row reads "10.0 g ". It also renders the dish
	 * instructions from HTML.
	 */
	void setSlideMenu_copy() {

		getIntent().getBundleExtra("bundle");
		final ArrayList<IngredientListViewModel> ingredientListViewModel = new ArrayList<IngredientListViewModel>();

		for (ProcessView item : startPoint_slide) {

			IngredientListViewModel ingvm = new IngredientListViewModel();
			ingvm.CutType = item.getInstruction();
			ingvm.IngredientName = item.getIngredient();
			double wt = 0;
			try {
				wt = Math.round(Double.parseDouble(item.getIngWeight()));
				wt = (double) Math.round(wt * 100) / 100;

			} catch (Exception e) {
				Log.e("Exception at Slider", e.toString());
			}

			item.setIngWeight(String.valueOf(wt));
			Dbhelper db = new Dbhelper(this);
			tblCubicConversion cubicConversion = db.GettblCubicConversionByIngredient(ingvm.IngredientName);

			try {
				wt = Math.round(Double.parseDouble(item.getIngWeight()));
				wt = (double) Math.round(wt * 100) / 100;

				if (cubicConversion != null && cubicConversion.Constant != null) {
					ingvm.IngredientWeight = Math.round(Double.parseDouble(item.getIngWeight())
							* Double.parseDouble(cubicConversion.Constant))
							+ " "
							+ (cubicConversion.SpoonTypeInDB == null ? "TSP" : cubicConversion.SpoonTypeInDB)
							+ " (" + item.getIngWeight() + " g) ";
				}
				else {
					ingvm.IngredientWeight = item.getIngWeight() + " g ";
				}

				ingvm.IngID = item.getServerID();
				ingredientListViewModel.add(ingvm);

			} catch (Exception e) {
				Log.e("Exception", e.toString());
			}
		}

		IngredientListAdapter ingredientAdapter = new IngredientListAdapter(this, ingredientListViewModel);
		ListView lv = (ListView) findViewById(R.id.IngredientList);
		lv.setAdapter(ingredientAdapter);
		TextView txt_ins = (TextView) findViewById(R.id.instructionsLabel);
		txt_ins.setText(Html.fromHtml(dishDetails.getInstruction()));
	}

	/**
	 * Builds one row per startPoint_slide entry. A missing or empty weight becomes "As Needed"
	 * with no unit, and teaspoon amounts of 3 or more become tablespoons, as in ModifyIngName. If
	 * a row's lookup or formatting throws, that row falls back to the raw weight.
	 */
	void setSlideMenu() {

		final ArrayList<IngredientListViewModel> ingredientListViewModel = new ArrayList<IngredientListViewModel>();

		for (ProcessView item : startPoint_slide) {
			IngredientListViewModel ingvm = new IngredientListViewModel();
			ingvm.CutType = item.getInstruction();
			String serverId = item.getServerID();
			// IngID carries the displayed name here. It starts as the entry's ingredient text and
			// is replaced by the database name for the server id when one is found.
			ingvm.IngID = item.getIngredient();
			item.getSpoonType();
			Log.e("IngredientName", ingvm.IngID);
			try {

				Dbhelper db = new Dbhelper(this);
				tblCubicConversion cubicConversion = db.GettblIngByIngId(serverId);

				if (cubicConversion != null && cubicConversion.IngName != null) {
					ingvm.IngID = cubicConversion.IngName;
				}

				String weight = item.getIngWeight();
				String spoon = db.getMeasureByid(item.getSpoonType());
				boolean showSpoon = false;
				try {
					if (weight == null || weight.equals("")) {
						weight = "As Needed";
						showSpoon = false;
					}
					else {
						showSpoon = true;
						Math.round(Double.parseDouble(weight));
					}
				} catch (Exception e) {

				}
				float weightFloat = 0;
				try {
					// For "As Needed" the parse fails and leaves 0, so no tablespoon conversion
					// happens.
					weightFloat = Float.parseFloat(weight);
				} catch (Exception e) {

				}

				try {
					if ("TSP".equals(spoon) && weightFloat >= 3) {
						spoon = "TBSP";
						weight = String.format("%.1f", weightFloat / 3);
						String lastNumber = weight.substring(weight.length() - 1);
						if ("0".equals(lastNumber)) {
							weight = String.format("%.0f", weightFloat / 3);
						}

					}
				} catch (Exception e) {

				}

				if (showSpoon) {
					ingvm.IngredientWeight = weight + " " + spoon;
				}
				else {
					ingvm.IngredientWeight = weight;
				}

			} catch (Exception e) {
				e.printStackTrace();
				ingvm.IngredientWeight = item.getIngWeight();
			}

			ingredientListViewModel.add(ingvm);
		}
		IngListAdapter_old ingredientAdapter = new IngListAdapter_old(this, ingredientListViewModel);
		list_ing.setAdapter(ingredientAdapter);
	}

	/**
	 * Fetches the process table in the background
	 * */
	void DownloadProcessTable() {
		try {
			new JSONParseProcessTable().execute(new String[] { "1" });
		} catch (Exception exp) {
			Log.e("Exception", exp.toString());
		}
	}

	/**
	 * Fetches the process rows for custID on a background thread. On the UI thread it then
	 * replaces processList and rebuilds the start points and the slide list. JSON keys map to
	 * setters by meaning: IngName to ingredient, CutType to instruction and IngID to server id. A
	 * missing key raises JSONException, which stops the loop and skips the rebuild.
	 */
	private class JSONParseProcessTable extends AsyncTask<String, String, JSONArray> {

		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PlayActivity.this);
			pDialog.setMessage("Getting Data ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
		}

		@Override
		protected JSONArray doInBackground(String... args) {
			Log.e("json data", "aa");
			JSONParser jParser = new JSONParser();
			JSONArray json = jParser
					.getJSONArrayFromUrl("http://content-server.example/api/initialdownload/GetCustomDish?CustID="
							+ custID);
			Log.e("json data", json + "");
			return json;
		}

		@Override
		protected void onPostExecute(JSONArray json) {
			pDialog.dismiss();
			processList = new ArrayList<ProcessView>();
			ProcessView process = null;
			try {
				for (int i = 0; i < json.length(); i++) {
					JSONObject c = json.getJSONObject(i);

					process = new ProcessView();
					process.setTimeRec(c.getString("TimeRec"));
					process.setPoten(c.getString("Poten"));
					process.setIsIng(c.getString("IsIng"));
					process.setPicURL(c.getString("PicURL"));
					process.setPic(c.getString("Pic"));
					process.setTargetPoint(c.getString("TargetPoint"));
					process.setIngredient(c.getString("IngName"));
					process.setIngWeight(c.getString("IngWeight"));
					process.setBatch(c.getString("Batch"));
					process.setSpoonType(c.getString("SpoonType"));
					process.setInstruction(c.getString("CutType"));
					process.setServerID(c.getString("IngID"));
					process.setTimeAccurate(c.getString("TimeAccurate"));

					processList.add(process);
				}

				// Rebuilds startPoint and the slide list from the new rows; IngredientIndex and
				// the window fields keep their values.
				GetStartPoints();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Clears the default Ion cache, cancels the ticker, interrupts the picture download and
	 * deletes the cached step pictures.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RecipeReelLog.d("Play activity ion cache size before clearing: "
				+ Ion.getDefault(this).getCache().size());
		Ion.getDefault(this).getCache().clear();
		if (tickerTotalTime != null) {
			tickerTotalTime.cancel();
		}
		if (downloadThread != null && downloadThread.isAlive()) {
			downloadThread.interrupt();
		}
		deleteCachedImages(this);
		RecipeReelLog.d("Play activity ion cache size after clearing: "
				+ Ion.getDefault(this).getCache().size());
	}

	/**
	 * Subtracts half a unit and divides by the screen density; for example, 40 at density 2.0
	 * gives 19.75.
	 */
	public float convertFromDp(int input) {
		final float scale = getResources().getDisplayMetrics().density;
		return (input - 0.5f) / scale;
	}

	/**
	 * Showing Dialog
	 * */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only progress_bar_type (0) builds a dialog, a horizontal bar from 0 to 100; any other id
		// returns null.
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

	/**
	 * Runs on downloadThread. It empties the cache folder, creates it if needed, then downloads
	 * the picture of each entry whose name is non-empty and not yet cached. The file is saved
	 * under the raw PicURL, while the request uses the name with surrounding quotes removed.
	 */
	private void downloadAllCacheImage(final Context context, final ArrayList<ProcessView> imageUrlList, final String baseUrl) {
		downloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				File cacheFolder = new File(getFilesDir() + "/VIDEO_THUMB_CACHE");
				deleteCachedImages(context);
				if (!cacheFolder.exists()) {
					cacheFolder.mkdir();
				}
				for (ProcessView item : imageUrlList) {
					File cacheFile = new File(context.getFilesDir() + "/VIDEO_THUMB_CACHE/" + item.getPicURL());

					if (!TextUtils.isEmpty(item.getPicURL()) && !cacheFile.exists()) {
						try {
							RecipeReelLog.d("dowload started=============: " + item.getPicURL());
							URL imageUrl = new URL(baseUrl + item.getPicURL().replaceAll("^\"|\"$", ""));
							int count;
							URLConnection conection = imageUrl.openConnection();
							conection.connect();
							InputStream input = new BufferedInputStream(imageUrl.openStream());
							OutputStream output = new FileOutputStream(cacheFolder + "/" + item.getPicURL());
							byte data[] = new byte[1024];
							long total = 0;
							while ((count = input.read(data)) != -1) {
								total += count;
								output.write(data, 0, count);
							}
							output.flush();
							output.close();
							input.close();
							RecipeReelLog.d("dowload completed =============: " + item.getPicURL());
						} catch (Exception e) {
							// stop downloading once the thread has been interrupted
							if (e instanceof InterruptedIOException) {
								break;
							}
							// Any other failure is logged, and the loop moves on to the next
							// picture.
							RecipeReelLog.d("couldnt complete download =============: " + item.getPicURL() + e.toString());

						}
					}
				}
			}

		});
		downloadThread.start();
	}

	// --------------------------------download one----------------------------

	private void downloadSingleCacheImage(final Context context, final String imageName, final String custID) {
		// The same download as the bulk cache, for one name, without emptying the folder. On
		// success it decodes the file into placeHolderbmp so that the next ShowImageHolder can use
		// it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String baseUrl;
				if (getResources().getBoolean(R.bool.is_tablet)) {
					baseUrl = "http://content-server.example/HighRes/" + custID + "/";
				}
				else {
					baseUrl = "http://content-server.example/tb/" + custID + "/";
				}
				File cacheFolder = new File(getFilesDir() + "/VIDEO_THUMB_CACHE");
				if (!cacheFolder.exists()) {
					cacheFolder.mkdir();
				}
				File cacheFile = new File(context.getFilesDir() + "/VIDEO_THUMB_CACHE/" + imageName);
				if (!TextUtils.isEmpty(imageName) && !cacheFile.exists()) {
					try {
						RecipeReelLog.d("dowload started downloadSingleCache =============: " + imageName);
						URL imageUrl = new URL(baseUrl + imageName.replaceAll("^\"|\"$", ""));
						int count;
						URLConnection conection = imageUrl.openConnection();
						conection.connect();
						InputStream input = new BufferedInputStream(imageUrl.openStream());
						OutputStream output = new FileOutputStream(cacheFolder + "/" + imageName);
						byte data[] = new byte[1024];
						long total = 0;
						while ((count = input.read(data)) != -1) {
							total += count;
							output.write(data, 0, count);
						}
						output.flush();
						output.close();
						input.close();
						RecipeReelLog.d("dowload completed downloadSingleCache =============: " + imageName);
						placeHolderbmp = getCachedBitmap(context, imageName);
					} catch (Exception e) {
						RecipeReelLog.d("downloadSingleCache error" + e.toString());
					}
				}
			}

		}).start();
	}

	/**
	 * Decodes the picture from the cache folder; BitmapFactory returns null when the file is
	 * missing or isn't an image.
	 */
	private Bitmap getCachedBitmap(Context context, String fileName) {
		File cacheFile = new File(getFilesDir() + "/VIDEO_THUMB_CACHE/" + fileName);
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		return BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), bmOptions);
	}

	/**
	 * Deletes each file in the cache folder but keeps the folder itself; nothing happens when the
	 * folder doesn't exist.
	 */
	private final void deleteCachedImages(Context context) {
		File dir = new File(getFilesDir() + "/VIDEO_THUMB_CACHE");
		if (dir.isDirectory()) {
			String[] children = dir.list();
			RecipeReelLog.d("cache folder lengh before delete=================" + children.length);
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}
	}

	private LinearLayout tutorialHolder;
	private Animation arrowAnimation;

	/**
	 * Tapping the overlay advances the tutorial; at tag 6, the ready screen, the tap clears and
	 * hides the overlay instead.
	 */
	private OnClickListener tutorialClicked = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if ((Integer) tutorialHolder.getTag() != 6) {
				loadTutorial();
			}
			else {
				tutorialHolder.removeAllViews();
				tutorialHolder.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Shows the screen for the step stored in the tag, then stores the next step. Tags 0-4 show
	 * steps 1 to 5 "of 5", each with a button that advances again, and tag 5 shows the ready
	 * screen and sets the tag to 6. Old views are removed first, so only one step is visible at a
	 * time.
	 */
	private void loadTutorial() {
		int pos = (Integer) tutorialHolder.getTag();
		tutorialHolder.removeAllViews();
		tutorialHolder.setVisibility(View.VISIBLE);
		switch (pos) {
		case 0:
			tutorialHolder.addView(getLayoutInflater().inflate(R.layout.activity_tutorial_play_next, null));
			((TextView) findViewById(R.id.txt_play_tutorial_next_title)).setText((getString(R.string.txt_tutorial_title)
					+ " " + 1) + " of 5");
			View nextButton = tutorialHolder.findViewById(R.id.btn_play_tutorial_next);
			nextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					loadTutorial();
				}
			});
			tutorialHolder.setTag(1);
			break;

		case 1:
			tutorialHolder.addView(getLayoutInflater().inflate(R.layout.activity_tutorial_play_prev, null));
			((TextView) findViewById(R.id.txt_play_tutorial_prev_title)).setText((getString(R.string.txt_tutorial_title)
					+ " " + 2) + " of 5");
			nextButton = tutorialHolder.findViewById(R.id.btn_play_help_prev);
			nextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					loadTutorial();
				}
			});
			tutorialHolder.setTag(2);
			break;

		case 2:
			tutorialHolder.addView(getLayoutInflater().inflate(R.layout.activity_tutorial_play_preview, null));
			((TextView) findViewById(R.id.txt_play_tutorial_preview_title)).setText((getString(R.string.txt_tutorial_title)
					+ " " + 3) + " of 5");
			nextButton = tutorialHolder.findViewById(R.id.btn_play_help_preview);
			nextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					loadTutorial();
				}
			});
			tutorialHolder.setTag(3);
			break;

		case 3:

			tutorialHolder.addView(getLayoutInflater().inflate(R.layout.activity_tutorial_play_reply, null));
			((TextView) findViewById(R.id.txt_play_tutorial_reply_title)).setText((getString(R.string.txt_tutorial_title)
					+ " " + 4) + " of 5");
			nextButton = tutorialHolder.findViewById(R.id.btn_play_help_replay);
			nextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					loadTutorial();
				}
			});
			tutorialHolder.setTag(4);
			break;

		case 4:

			tutorialHolder.addView(getLayoutInflater().inflate(R.layout.activity_tutorial_play_auto_pause, null));
			((TextView) findViewById(R.id.txt_play_tutorial_auto_pause_title)).setText((getString(R.string.txt_tutorial_title)
					+ " " + 5) + " of 5");
			nextButton = tutorialHolder.findViewById(R.id.lay_play_help_auto_pause);
			nextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					loadTutorial();
				}
			});
			tutorialHolder.setTag(5);
			break;

		case 5:
			tutorialHolder.addView(getLayoutInflater().inflate(R.layout.activity_tutorial_play_ready, null));
			tutorialHolder.setTag(6);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the animated arrow pointing at Next; hideNextArrow stops and hides it on the next Next
	 * press.
	 */
	private void showNextArrow() {
		Button btnArrow = (Button) findViewById(R.id.btn_play_next_arrow);
		btnArrow.setVisibility(View.VISIBLE);
		btnArrow.startAnimation(arrowAnimation);
	}

	private void hideNextArrow() {
		findViewById(R.id.btn_play_next_arrow).clearAnimation();
		findViewById(R.id.btn_play_next_arrow).setVisibility(View.GONE);
	}

}
