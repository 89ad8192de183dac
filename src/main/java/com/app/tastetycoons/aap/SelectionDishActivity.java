/*
 * Lists every dish stored locally and opens the customisation screen for the one tapped. When the
 * database holds no dishes, a background task downloads the initial data, stores its dishes and
 * cubic conversion entries, then builds the same list from the stored rows. A tap passes the
 * dish's local id, server id and name as intent extras, which CustomisationListActivity reads when
 * it starts.
 */
package com.app.tastetycoons.aap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tastetycoons.recipereel.R;
import com.app.tastetycoons.utils.Dbhelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectionDishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_dish);
        PopulateList();
    }

    /**
     * With at least one stored dish the list comes straight from the database; with none, nothing
     * is shown until the download finishes.
     */
    public void PopulateList()
    {
        Dbhelper db=new Dbhelper(this);
        final ArrayList<DishNameViewModel> dishList= db.getallDishList();
        if(dishList.size()>0)
        {
            final ListView listview = (ListView) findViewById(R.id.recipeList);
            final SelectionDishAdapter adapter = new SelectionDishAdapter(this, android.R.id.text1, dishList);
            // onCreate already runs on the UI thread, so the adapter is set at once rather than
            // queued.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listview.setAdapter(adapter);

                }
            });
            // The three extras use the keys CustomisationListActivity reads: ID is the local key
            // for its query and ServerID the value it sends to the server.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Toast.makeText(SelectionDishActivity.this, "You Clicked at " + dishList.get(position).DishName, Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getApplicationContext(), CustomisationListActivity.class);
                    i.putExtra("DishID",dishList.get(position).ID);
                    i.putExtra("ServerID",dishList.get(position).ServerID);
                    i.putExtra("DishName",dishList.get(position).DishName);
                    startActivity(i);
                }
            });
        }
        else
        {
            DownloadTblDishName();
        }
    }


    void DownloadTblDishName()
    {

        Toast.makeText(this,"Initial DB is being Downloaded", Toast.LENGTH_SHORT).show();

        new SelectionDishActivity.JSONParse().execute();

    }

    /**
     * Downloads the initial data: a progress dialog on the UI thread, the network request in the
     * background, then storing and listing back on the UI thread.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SelectionDishActivity.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            Log.e("json data","aa");

            // Unlike the customisation fetch, this request takes no parameter and expects one JSON
            // object rather than an array.
            JSONParser jParser = new JSONParser();

            // Getting JSON from URL
            JSONObject json = jParser.getJSONFromUrl("http://dishdata.example/api/initialdownload/get");

            Log.e("json data", ""+ json);
            return json;

        }
        @Override
        protected void onPostExecute(JSONObject json) {
            // Dismissed first so the dialog closes even if parsing fails.
            pDialog.dismiss();
            try {

                // All three arrays are looked up before anything is stored, so a reply lacking any
                // of them throws here and writes nothing; the kitchenware array's value is not
                // kept.
                JSONArray dishNameList = json.getJSONArray("dishNameList");
                JSONArray cubicConversionList = json.getJSONArray("cubicConversionList");
                json.getJSONArray("kitchenwareList");

                // Each dish is stored with its name and the server's ID, which later becomes the
                // ServerID extra; a new database helper is created for every row.
                for(int i = 0; i < dishNameList.length(); i++){
                    JSONObject dish = dishNameList.getJSONObject(i);

                    String DishName = dish.getString("DishName");
                    int ServerID = dish.getInt("ID");

                    Dbhelper db=new Dbhelper(getApplicationContext());
                    db.insert_dishlist(DishName,ServerID);
                    Log.e("insert suces","insert sucess");
                }

                // Conversion fields are stored as strings exactly as received, the constant
                // included.
                for (int i = 0; i < cubicConversionList.length(); i++) {

                    JSONObject conversion = cubicConversionList.getJSONObject(i);

                    String IngID = conversion.getString("IngID");
                    String IngName = conversion.getString("IngName");
                    String Constant = conversion.getString("Constant");
                    String SpoonTypeInDB = conversion.getString("SpoonTypeInDB");

                    Dbhelper db=new Dbhelper(getApplicationContext());
                    db.insert_CubicConversion(IngID,IngName,Constant,SpoonTypeInDB);

                    Log.e("insert suces","insert sucess");
                }


                // The list is built from the re-read table rather than the JSON, so each row
                // carries its local ID alongside ServerID.
                final ListView listview = (ListView) findViewById(R.id.recipeList);
                Dbhelper db=new Dbhelper(getApplicationContext());
                final ArrayList<DishNameViewModel> dishList= db.getallDishList();
                final SelectionDishAdapter adapter = new SelectionDishAdapter(SelectionDishActivity.this, android.R.id.text1, dishList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listview.setAdapter(adapter);

                    }
                });
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Toast.makeText(SelectionDishActivity.this, "You Clicked at " + dishList.get(position).DishName, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getApplicationContext(), CustomisationListActivity.class);
                        i.putExtra("DishID", dishList.get(position).ID);
                        i.putExtra("ServerID", dishList.get(position).ServerID);
                        i.putExtra("DishName", dishList.get(position).DishName);
                        startActivity(i);
                    }
                });


            } catch (JSONException e) {
                // Only the trace is logged; rows inserted before the failing entry stay in the
                // database and the list is not shown.
                e.printStackTrace();
            }
        }
    }
}
