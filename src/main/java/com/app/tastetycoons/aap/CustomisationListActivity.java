/*
 * Shows the customisations stored locally for one dish and opens the video player for the one the
 * user picks. onCreate reads the dish's local id, server id and name from the launching intent,
 * then PopulateList queries the local database: one match opens PlayActivity at once, several fill
 * the list, and none starts a background download. The download task fetches that dish's
 * customisations by server id, stores the first one and its process steps, then makes the same
 * one-or-many choice on the stored rows. The intent extras must be read before any of this, since
 * both the query and the download use them.
 */
package com.app.tastetycoons.aap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tastetycoons.recipereel.PlayActivity;
import com.app.tastetycoons.recipereel.R;
import com.app.tastetycoons.utils.Dbhelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomisationListActivity extends ActionBarActivity {

    /**
     * Local database id of the dish; it keys the customisation query and every row the download
     * inserts, and is 0 when the intent has no "DishID" extra.
     */
    public int dishId;
    public String dishName;
    /**
     * Id the remote service knows the dish by, sent as the CustId query value; 0 when the intent
     * lacks "ServerID".
     */
    public int serverID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customisation_list2);
        dishId=getIntent().getIntExtra("DishID",0);
        serverID=getIntent().getIntExtra("ServerID",0);
        dishName=getIntent().getStringExtra("DishName");
        PopulateList();
    }

    /**
     * Picks the screen from the local row count. For example, 1 row skips the list and launches
     * PlayActivity, 3 rows fill the list and wait for a tap, and 0 rows start the download, which
     * repeats this same choice once rows are stored.
     */
    public void PopulateList()
    {
        Dbhelper db=new Dbhelper(this);
        final ArrayList<CustomisationNameViewModel> dishList= db.getallCustomisationDishList(dishId);
        if(dishList.size()>0)
        {
            final ListView listview = (ListView) findViewById(R.id.customisationList);
            if(dishList.size()==1)
            {
                Toast.makeText(this,"Only one customisation exists Navigating to Video", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(getApplicationContext(), PlayActivity.class);
                // The customisation id travels as a String extra, not an int, together with its
                // display name.
                i.putExtra("CustomisationID",Integer.toString(dishList.get(0).ID));
                i.putExtra("CustomisationName",dishList.get(0).Customisation);
                startActivity(i);
            }
            else
            {
                final CustomisationDishAdapter adapter = new CustomisationDishAdapter(this, android.R.id.text1, dishList);
                listview.setAdapter(adapter);
                // The click handler reads dishList by position, so it relies on the adapter
                // showing the list in the order it was given.
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Toast.makeText(CustomisationListActivity.this,
                                "You Clicked at " + dishList.get(position).Customisation, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getApplicationContext(), PlayActivity.class);
                        i.putExtra("CustomisationID",Integer.toString(dishList.get(position).ID));
                        i.putExtra("CustomisationName",dishList.get(position).Customisation);
                        startActivity(i);
                    }
                });
            }
        }
        else
        {
            // Nothing is stored for this dish yet, so the list stays empty until the download task
            // finishes.
            DownloadTblCustomisationName();
        }
    }


    void DownloadTblCustomisationName()
    {

        Toast.makeText(this,"Initial DB is being Downloaded", Toast.LENGTH_SHORT).show();

        new CustomisationListActivity.JSONParse().execute();

    }

    /**
     * Fetches one dish's customisation data: onPreExecute shows a progress dialog on the UI
     * thread, doInBackground makes the network request off it, and onPostExecute stores the result
     * and builds the screen back on the UI thread.
     */
    private class JSONParse extends AsyncTask<String, String, JSONArray> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CustomisationListActivity.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            // Backing out of the dialog only hides it; no cancel listener is attached, so the task
            // keeps running and onPostExecute still fills the screen.
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected JSONArray doInBackground(String... args) {

            Log.e("json data","aa");

            // The request carries serverID as the CustId parameter, so the server answers for this
            // dish only.
            JSONParser jParser = new JSONParser();

            // Getting JSON from URL
            JSONArray json = jParser.getJSONArrayFromUrl("http://dishdata.example/api/initialdownload/GetCustomDish?CustId="+serverID);

            Log.e("json data", ""+ json);
            return json;

        }
        @Override
        protected void onPostExecute(JSONArray json) {
            // The dialog is closed first so it goes away even when parsing below throws.
            pDialog.dismiss();
            try {

                Dbhelper db = new Dbhelper(getApplicationContext());

                    // Only the array's first object is read; its name, kitchenware list, video URL
                    // and two filters become one customisation row tied to the local dishId.
                    JSONObject CustomDishViewModel = json.getJSONObject(0);
                    db.insert_dishCustomisationlist(CustomDishViewModel.getString("CustomisationName"),dishId, CustomDishViewModel.getString("KitchenWareList"),CustomDishViewModel.getString("VideoURL"),CustomDishViewModel.getString("Filter1"),CustomDishViewModel.getString("Filter2"));

                    // Each step becomes a process row keyed by dishId rather than by a
                    // customisation id; getString throws JSONException on a missing key, ending
                    // the loop with earlier rows left in place.
                    JSONArray ProcessList = CustomDishViewModel.getJSONArray("ProcessList");

                    for(int j=0;j<ProcessList.length();j++)
                    {
                        JSONObject ProcessDBViewModel=ProcessList.getJSONObject(j);
                        db.insert_process(dishId,ProcessDBViewModel.getString("TimeRec"),ProcessDBViewModel.getString("Process"),ProcessDBViewModel.getString("Instruction"),ProcessDBViewModel.getString("Poten"),ProcessDBViewModel.getString("IsIng"),ProcessDBViewModel.getString("PicURL"),ProcessDBViewModel.getString("Pic"),ProcessDBViewModel.getString("TargetPoint"),ProcessDBViewModel.getString("IngName"),ProcessDBViewModel.getString("IngWeight"),ProcessDBViewModel.getString("Batch"),ProcessDBViewModel.getString("SpoonType"));

                    }

                // The screen is rebuilt from the database, not the JSON, so it shows what was
                // actually stored.
                final ListView listview = (ListView) findViewById(R.id.customisationList);
                Dbhelper db1=new Dbhelper(getApplicationContext());
                final ArrayList<CustomisationNameViewModel> dishList= db1.getallCustomisationDishList(dishId);
                if(dishList.size()>0)
                {
                    if(dishList.size()==1)
                    {
                        Toast.makeText(CustomisationListActivity.this,"Only one customisation exists Navigating to Video", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getApplicationContext(), PlayActivity.class);
                        i.putExtra("CustomisationID",Integer.toString(dishList.get(0).ID));
                        i.putExtra("CustomisationName",dishList.get(0).Customisation);
                        startActivity(i);
                    }
                    else
                    {
                        final CustomisationDishAdapter adapter = new CustomisationDishAdapter(CustomisationListActivity.this, android.R.id.text1, dishList);
                        // onPostExecute already runs on the UI thread, so this runnable executes
                        // straight away.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listview.setAdapter(adapter);

                            }
                        });
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                Toast.makeText(CustomisationListActivity.this,
                                        "You Clicked at " + dishList.get(position).Customisation, Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(getApplicationContext(), PlayActivity.class);
                                i.putExtra("CustomisationID",Integer.toString(dishList.get(position).ID));
                                i.putExtra("CustomisationName",dishList.get(position).Customisation);
                                startActivity(i);
                            }
                        });
                    }
                }
                else
                {
                    // Reached when the query still finds no customisation for dishId after the
                    // inserts.
                    Toast.makeText(CustomisationListActivity.this,"There is a temperory error", Toast.LENGTH_SHORT).show();
                }


            } catch (JSONException e) {
                // On a JSON error the dialog is already gone and the list stays empty; the trace
                // goes only to the log.
                e.printStackTrace();
            }
        }
    }





}
