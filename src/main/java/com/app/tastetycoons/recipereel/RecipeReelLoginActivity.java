/*
 * Signs the user in through Facebook, Google+ or anonymously, then sends the result to the backend
 * through WebClient.get. Both social flows gather profile fields and hand them to startAsynTask.
 * On a success status, the login and anonymous handlers save a logged-in flag and the returned
 * UserID to preferences, then start FavouriteAsyn. FavouriteAsyn reads that stored ID, saves the
 * user's favourite dish keys and opens HomeActivity. The Google flow runs from onClickGooglePlus
 * through onConnectionFailed and onActivityResult to onConnected, with mIntentInProgress shared
 * between them. Facebook results reach the active Session through onActivityResult, which uses the
 * request code to tell the two flows apart.
 */
package com.app.tastetycoons.recipereel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.tastetycoons.http.RestClient;
import com.app.tastetycoons.model.Dish;
import com.app.tastetycoons.model.KeyValue;
import com.app.tastetycoons.model.UserFilterPreferences;
import com.app.tastetycoons.utils.BaseActivity;
import com.app.tastetycoons.utils.RecipeReelConstants;
import com.app.tastetycoons.utils.RecipeReelHttpResponse;
import com.app.tastetycoons.utils.RecipeReelLog;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.app.tastetycoons.web.WebClient;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as the Google API client's connection and failure listener, so onConnected
 * and onConnectionFailed below drive the Google+ sign-in.
 */
public class RecipeReelLoginActivity extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Built in initGoogleSignIn, connected from onClickGooglePlus and onActivityResult, and
	 * disconnected in onDestroy.
	 */
	private GoogleApiClient mGoogleApiClient;
	/* Is there a ConnectionResult resolution in progress? */
	private boolean mIntentInProgress;

	/* Request code used to invoke sign in user interactions. */
	private final int RC_SIGN_IN = 0;
	/**
	 * Shared by the web handlers and the Google failure path; it is created in init, so it exists
	 * before any click handler can use it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * The layout must be set before init looks up the toolbar and text fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		initGoogleSignIn();
	}

	/**
	 * The username and password fields never submit anything: gaining focus only shows the toast
	 * asking for Facebook or Google+ login.
	 */
	private void init() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_login);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		RecipeReelUtils.gaLogScreen(this, "Login Screen");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading please wait...");
		initGoogleSignIn();

		((EditText) findViewById(R.id.edt_login_username))
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						if (hasFocus) {
							showAlphaToast();
						}
					}
				});
		((EditText) findViewById(R.id.edt_login_password))
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						if (hasFocus) {
							showAlphaToast();
						}
					}
				});
	}

	/**
	 * Checks the network before opening a Facebook session; without one it only shows the
	 * no-network alert.
	 */
	public void onClickFB(View view) {
		if (RecipeReelUtils.checkNetwork(this)) {
			initFaceBookLogin();
		} else {
			showAlert(RecipeReelLoginActivity.this,
					getString(R.string.alert_no_network));
		}
	}

	/**
	 * Clears mIntentInProgress so a fresh attempt may launch a resolution again; the dialog shown
	 * here is dismissed by onConnectionFailed or by the login response handler.
	 */
	public void onClickGooglePlus(View view) {
		mIntentInProgress = false;
		if (RecipeReelUtils.checkNetwork(this)) {
			progressDialog.show();
			mGoogleApiClient.connect();
		} else {
			showAlert(RecipeReelLoginActivity.this,
					getString(R.string.alert_no_network));
		}

	}

	/**
	 * Sends the app version, plus any user ID already stored, so the server gets the earlier ID on
	 * a repeat anonymous login.
	 */
	public void onClickAnonymousLogin(View view) {
		RequestParams param = new RequestParams();
		param.put("Version", RecipeReelUtils.getAppVersionName(this));

		String UserID = RecipeReelUtils.getStringFromPreference(this, "SHARED_PREF_USER_ID");
		// Only null is skipped; a stored empty string would still be sent as UserID.
		if ( UserID != null ){
			param.put("UserID", UserID);
		}
		WebClient.get(this, "/initialdownload/GetAnonymousLogIn?", param, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				Log.e("url", "/initialdownload/GetAnonymousLogIn?" + param.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Log.e("response", new String(response) + "||");
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Only this exact status continues; any other status that reaches onSuccess just
				// closes the dialog and leaves the user on this screen.
				if (statusCode == RecipeReelConstants.HTTP_RESPONSE_SUCCESS) {
					// The order matters: saveUserId must store the ID before fireFavouriteApi,
					// because FavouriteAsyn reads SHARED_PREF_USER_ID from preferences.
					RecipeReelUtils.setBooleanToPreference(RecipeReelLoginActivity.this, "SHARED_PREF_ITEM_IS_LOGGED_IN", true);
					RecipeReelUtils.initGCM(RecipeReelLoginActivity.this);
					saveUserId(new String(response));
					fireFavouriteApi();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
								  Throwable e) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(RecipeReelLoginActivity.this, "Unable to connect", Toast.LENGTH_SHORT).show();
			}

			// Expects a JSON array whose first object holds UserID. On a parse error it only logs,
			// so the favourites request then runs with whatever ID was stored before.
			private void saveUserId(String response) {
				try {
					JSONArray root = new JSONArray(response);
					JSONObject jsonObject = root.getJSONObject(0);
					String userID = jsonObject.getString("UserID");
					RecipeReelUtils.setStringToPreference(RecipeReelLoginActivity.this, "SHARED_PREF_USER_ID", userID);
				} catch (JSONException e) {
					RecipeReelLog.e(e.toString());
				}
			}
		});
	}

	public void onClickLogin(View view) {
		showAlphaToast();
	}

	/**
	 * Shared by both social flows: it packs the profile fields under the request keys exactly as
	 * written, then handles the response the same way as the anonymous login.
	 */
	private void startAsynTask(String loginUrl, final String email, String userName,
							   String hometown, final String version,
							   String facebookOrGoogle, String gender, String birthday,
							   String profileLink, String currentPlace, String timezone,
							   String profileImageUrl, String organisation) {

		// Declared final because the handler's onStart reads it to log the request.
		final RequestParams param = new RequestParams();
		param.put("Email", email);
		param.put("Name", userName);
		param.put("HomeTown", hometown);
		param.put("Version", version);
		param.put("FacebookOrGoogle", facebookOrGoogle);
		param.put("Gender", gender);
		param.put("Birthday", birthday);
		param.put("ProfileLink", profileLink);
		param.put("CurrentPlace", currentPlace);
		param.put("Timezone", timezone);
		param.put("ProfileImageURL", profileImageUrl);
		param.put("Orgnisations", organisation);

		WebClient.get(this, loginUrl, param, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				Log.e("url", "initialdownload/GetUserLogIn?" + param.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Log.e("response", new String(response) + "||");
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Same success sequence as the anonymous login: set the flag, start GCM, store the
				// UserID, then load favourites.
				if (statusCode == RecipeReelConstants.HTTP_RESPONSE_SUCCESS) {
					RecipeReelUtils.setBooleanToPreference(RecipeReelLoginActivity.this, "SHARED_PREF_ITEM_IS_LOGGED_IN", true);
					RecipeReelUtils.initGCM(RecipeReelLoginActivity.this);
					saveUserId(new String(response));
					fireFavouriteApi();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
								  Throwable e) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(RecipeReelLoginActivity.this, "Unable to connect", Toast.LENGTH_SHORT).show();
			}

			private void saveUserId(String response) {
				try {
					JSONArray root = new JSONArray(response);
					JSONObject jsonObject = root.getJSONObject(0);
					String userID = jsonObject.getString("UserID");
					RecipeReelUtils.setStringToPreference(RecipeReelLoginActivity.this, "SHARED_PREF_USER_ID", userID);
				} catch (JSONException e) {
					RecipeReelLog.e(e.toString());
				}
			}
		});
	}

	/**
	 * Opens a Facebook session asking for email and birthday read permissions. The session is made
	 * active before openForRead, so onActivityResult can forward the result to
	 * Session.getActiveSession().
	 */
	private void initFaceBookLogin() {

		final String[] PERMISSION_ARRAY_READ = {"email",
				"user_birthday",};
		List<String> PERMISSION_LIST = Arrays.asList(PERMISSION_ARRAY_READ);
		Session.OpenRequest openRequest = new Session.OpenRequest(this);
		openRequest.setPermissions(PERMISSION_LIST);
		openRequest.setCallback(new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state,
							 final Exception exception) {
				// Runs on each session state change: every callback issues an asynchronous "me"
				// request, and the response is handled in onCompleted.
				com.facebook.Request request = com.facebook.Request.newMeRequest(
						session, new com.facebook.Request.GraphUserCallback() {

							@Override
							public void onCompleted(GraphUser user,
													com.facebook.Response response) {
								// A session exception is only logged and shown as a toast; the
								// user data is still processed if it is present.
								if (exception != null) {
									RecipeReelLog
											.e(exception.getLocalizedMessage()
													+ ":" + exception.getMessage());
									showToast(
											RecipeReelLoginActivity.this,
											"Login fb: "
													+ exception.getLocalizedMessage());
								}
								if (user != null) {
									// Without an email the login stops here silently, and nothing
									// is sent to the server.
									if (user.getProperty("email") == null) {
										return;
									}

									String email_id = (String) user
											.getProperty("email");

									String userName = user.getFirstName() + " "
											+ user.getLastName();

									// Joins city and country with a comma: city "Pune" and country
									// "India" give "Pune,India", city alone gives "Pune,", and
									// country alone gives "India".
									String homeTown = "";
									if (user.getLocation() != null) {
										if (user.getLocation().getCity() != null) {
											homeTown = user.getLocation().getCity()
													+ ",";
										}
										if (user.getLocation().getCountry() != null) {
											homeTown = homeTown
													+ user.getLocation()
													.getCountry();
										}
									}
									RecipeReelLog.d("location: " + homeTown);

									String gender = (String) user
											.getProperty("gender");
									String facebookOrGoogle = "facebook";
									String birthday = user.getBirthday();
									String profileLink = "";
									String currentPlace = "";
									String timezone = "";
									if (user.getProperty("timezone") != null) {
										timezone = user.getProperty("timezone").toString();
									}
									// This value is replaced by the package versionName below; it
									// stays only if the package lookup throws.
									String version = RecipeReelUtils
											.getAppVersionName(RecipeReelLoginActivity.this);
									// Builds the large profile picture address from the Facebook
									// user ID rather than reading it from the profile.
									String profileImageUrl = "https://graph.facebook.com/"
											+ user.getId() + "/picture?type=large";
									String organisation = "";

									try {
										PackageInfo pInfo = getPackageManager()
												.getPackageInfo(getPackageName(), 0);
										version = pInfo.versionName;
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}
									// The email is stored before the server request, so it is
									// saved even if the login call fails. Setting isGplusConnectd
									// to false marks Facebook as the sign-in source.
									RecipeReelUtils.setStringToPreference(RecipeReelLoginActivity.this, "SHARED_PREF_ITEM_EMAIL", email_id);
									startAsynTask("initialdownload/GetUserLogIn?", email_id, userName, homeTown, version, facebookOrGoogle,
											gender, birthday, profileLink, currentPlace, timezone, profileImageUrl, organisation);
									RecipeReelUtils.gaLogEvent(RecipeReelLoginActivity.this, "Login Category", "Facebook login", email_id);
									RecipeReelApplication.isGplusConnectd = false;

								}
							}
						});
				request.executeAsync();
			}
		});
		Session session = new Session(this);
		Session.setActiveSession(session);

		session.openForRead(openRequest);

	}

	/**
	 * Only builds the client, with the Plus API and login scope; connecting is left to
	 * onClickGooglePlus.
	 */
	private void initGoogleSignIn() {
		// Initializing google plus api client
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
	}

	/**
	 * After the visible-people load completes, the callback reads the signed-in person and sends
	 * their profile to the login endpoint. If there is no current person, nothing is sent.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		RecipeReelLog.d("google connected");
		Plus.PeopleApi.loadVisible(mGoogleApiClient, null).setResultCallback(
				new ResultCallback<People.LoadPeopleResult>() {
					@Override
					public void onResult(People.LoadPeopleResult peopleData) {
						Person currentPerson;
						currentPerson = Plus.PeopleApi
								.getCurrentPerson(mGoogleApiClient);

						if (currentPerson != null) {
							String email_id;
							String name = "";
							String hometown = "";
							String version = "";
							String facebookOrGoogle = "google";
							String gender = "";
							String birthday = currentPerson.getBirthday();
							String profileLink = currentPerson.getUrl();
							String currentPlace = "";
							String timezone = "";
							String profileImageUrl = "";
							String organisation = "";
							name = currentPerson.getName().getGivenName() + " "
									+ currentPerson.getName().getFamilyName();
							if (currentPerson.getCurrentLocation() != null) {
								hometown = currentPerson.getCurrentLocation();
							}
							// A gender code of 0 maps to "male"; every other code maps to
							// "female".
							if (currentPerson.getGender() == 0) {
								gender = "male";
							} else {
								gender = "female";
							}

							profileImageUrl = currentPerson.getImage()
									.getUrl();
							version = RecipeReelUtils
									.getAppVersionName(RecipeReelLoginActivity.this);

							// Only the first listed organisation is sent.
							if (currentPerson.getOrganizations() != null
									&& currentPerson.getOrganizations().size() > 0) {
								organisation = currentPerson.getOrganizations()
										.get(0).getName();
							}
							try {
								PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
								version = pInfo.versionName;
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}

							// The email comes from the account name of the Google account, not
							// from the Person profile.
							email_id = Plus.AccountApi.getAccountName(mGoogleApiClient);
							RecipeReelUtils.setStringToPreference(RecipeReelLoginActivity.this, "SHARED_PREF_ITEM_EMAIL", email_id);
							RecipeReelUtils.gaLogEvent(RecipeReelLoginActivity.this, "Login Category", "Google plus login", email_id);
							// Marks Google+ as the sign-in source before the server request
							// starts.
							RecipeReelApplication.isGplusConnectd = true;
							startAsynTask("initialdownload/GetUserLogIn?", email_id,
									name, hometown, version, facebookOrGoogle,
									gender, birthday, profileLink, currentPlace,
									timezone, profileImageUrl, organisation);

						}

					}
				});

	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		RecipeReelLog.d("google connection failed");
		// With no resolution to offer, or a failure again after it, the sign-in ends here.
		if (mIntentInProgress || !connectionResult.hasResolution()) {
			progressDialog.dismiss();
			showToast(RecipeReelLoginActivity.this, "Unable to sign in with Google+");
		}
		// A first failure that has a resolution sets the flag, then launches the resolution
		// screen. When the user returns, onActivityResult reconnects, and if that fails again the
		// flag makes the block above end the sign-in. If sending the intent fails, the flag is
		// cleared and a plain reconnect is tried.
		if (!mIntentInProgress) {

			if (connectionResult.hasResolution()) {
				try {
					mIntentInProgress = true;
					startIntentSenderForResult(connectionResult
									.getResolution().getIntentSender(), RC_SIGN_IN,
							null, 0, 0, 0);
				} catch (IntentSender.SendIntentException e) {
					mIntentInProgress = false;
					mGoogleApiClient.connect();
				}
			}
		}

	}

	/**
	 * Results for RC_SIGN_IN trigger a Google reconnect unless one is already running. Every other
	 * request code goes to the active Facebook session, which finishes openForRead and fires its
	 * status callback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
									Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		if (requestCode == RC_SIGN_IN) {
			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		} else {
			Session.getActiveSession().onActivityResult(this, requestCode,
					responseCode, intent);

		}

	}

	/**
	 * Disconnects the Google client when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mGoogleApiClient.disconnect();
	}

	/**
	 * Called only after a successful login response, once the UserID has been saved.
	 */
	private void fireFavouriteApi() {
		new FavouriteAsyn().execute();

	}

	/**
	 * Finishing first removes the login screen, so Back from HomeActivity does not return here.
	 */
	private void navigateToHome() {
		finish();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}

	private void showAlphaToast() {
		showToast(RecipeReelLoginActivity.this, "Please use facebook " + "or google plus to login in alpha version.");
	}

	/**
	 * Restores the saved filter state from JSON with Gson. Any exception, such as a missing or
	 * unreadable saved value, is caught and replaced by defaults, after which the filter screen
	 * opens and this activity finishes.
	 */
	private void startFilterActivity() {

		List<Integer> filterIngList = new ArrayList<Integer>();
		List<KeyValue> Cont_list = new ArrayList<KeyValue>();
		try {
			SharedPreferences preferences = getSharedPreferences(
					"drawer_sprefernce",
					MODE_PRIVATE);
			String serializedList = preferences.getString(
					"user_prefernce_filter_items", "");
			Gson gson = new Gson();
			UserFilterPreferences userFilterPreference = gson.fromJson(
					serializedList, UserFilterPreferences.class);
			filterIngList = userFilterPreference
					.getUncheckedList();
			Cont_list = userFilterPreference
					.getWheelState();

		} catch (Exception e) {
			RecipeReelLog.e(e.toString());
			// Defaults: each of the eight wheel names gets a list holding just 1, and the
			// ingredient list stays empty.
			String[] WheellistName = {"cuisineList", "preferenceList",
					"cookingMethordList", "chefList", "cookingTimeList",
					"difficultyList", "courseList", "basicIngList"};
			KeyValue obj_KeyValue;
			for (int i = 0; i < WheellistName.length; i++) {

				obj_KeyValue = new KeyValue(WheellistName[i], new ArrayList<Integer>() {{
					add(1);
				}});
				Cont_list.add(obj_KeyValue);

			}

		}

		// Initilizing Filtering activity

		Intent filterIntent = new Intent(this, FilterActivityOld.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable) Cont_list);
		bundle.putString("search", "");
		bundle.putIntegerArrayList("inglist", (ArrayList<Integer>) filterIngList);
		bundle.putBoolean("BUNDLE_IS_FIRST_LAUNCH", false);
		filterIntent.putExtra("bundle", bundle);
		startActivityForResult(filterIntent, 1);
		finish();
	}


	/**
	 * Shows its own progress dialog around a background step that does no work, then dismisses it.
	 */
	class LoginAsyn extends AsyncTask<String, Void, Void> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(RecipeReelLoginActivity.this);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(String... strings) {

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * Expects an object with a customisationList array and maps each entry to a Dish. Any missing
	 * key throws JSONException and aborts the whole parse, so a partial list is never returned.
	 */
	private List<Dish> parsedata(String response) throws JSONException {

		JSONObject menu = new JSONObject(response);

		JSONArray jMenu = menu.getJSONArray("customisationList");

		List<Dish> listMenu = new ArrayList<Dish>();

		for (int i = 0; i < jMenu.length(); i++) {
			int id = jMenu.getJSONObject(i).getInt("CustomisationID");
			int playerid = jMenu.getJSONObject(i).getInt("VideoPlayerID");
			String name = jMenu.getJSONObject(i).getString("DishName");
			String chefName = jMenu.getJSONObject(i).getString("ChefName");
			String url = jMenu.getJSONObject(i).getString("VideoURL");
			String Tnail = jMenu.getJSONObject(i).getString("TumbnailURL");
			String Descripton = jMenu.getJSONObject(i).getString("ShortDescription");
			String instruction = jMenu.getJSONObject(i).getString("Instruction");
			listMenu
					.add(new Dish(id, name, chefName, url, playerid, Tnail, Descripton, instruction));


		}

		return listMenu;

	}

	/**
	 * Uses its own dialog, separate from the activity's field, shown while the favourites request
	 * runs on the background thread.
	 */
	private class FavouriteAsyn extends AsyncTask<String, Void,
			RecipeReelHttpResponse<String>> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(RecipeReelLoginActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.show();
		}

		@Override
		protected RecipeReelHttpResponse doInBackground(String... params) {
			RecipeReelHttpResponse<String> httpResponse = new RecipeReelHttpResponse();

			RequestParams param = new RequestParams();
			// Relies on saveUserId having stored the ID just before this task started.
			param.put("UserID", RecipeReelUtils.getStringFromPreference(RecipeReelLoginActivity.this, "SHARED_PREF_USER_ID"));
			param.put("custID", "47");
			param.put("YouTubeID", "_MyLD1IBU4k");
			param.put("action", "Show");

			// The query string comes from the RequestParams text appended after the question mark.
			String url = "http://api.example/api/initialdownload/GetFavourites?" + param;
			try {
				String response = RestClient.httpGet(url);
				httpResponse.setResult(response);
			} catch (IOException e) {
				httpResponse.setThrowable(e);
				e.printStackTrace();
			}
			return httpResponse;
		}

		@Override
		protected void onPostExecute(RecipeReelHttpResponse<String> response) {
			super.onPostExecute(response);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (response.isSuccess()) {
				RecipeReelLog.d("Favourite response: " + response.getResult());
				try {
					List<Dish> favDishes = parsedata(response.getResult());
					RecipeReelLog.d("fav size: " + favDishes.size());
					List<String> favIdList = new ArrayList<>();
					for (Dish dish : favDishes) {

						// Favourites whose player ID equals either of these two constants are
						// keyed by their video URL; all other favourites are keyed by their
						// numeric ID.
						if (dish.getPlayerId() == RecipeReelConstants.VIDEO_INGREDIENTS_NOT_AVAILABLE || dish.getPlayerId() == RecipeReelConstants.VIDEO_AUTO_PAUSE_NOT_AVAILABLE) {
							favIdList.add(dish.getUrl());
						} else {
							favIdList.add(String.valueOf(dish.getId()));
						}
					}
					RecipeReelUtils.saveFavouriteList(RecipeReelLoginActivity.this, favIdList);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs whether or not the request and parsing succeeded, so the user always reaches
			// the home screen after login.
			navigateToHome();
		}
	}
}
