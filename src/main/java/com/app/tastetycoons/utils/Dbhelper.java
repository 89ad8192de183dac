/*
 * Keeps a local SQLite database through SQLiteOpenHelper that holds tables for dishes, their
 * customisations, process steps, ingredient conversions, kitchenware and measures, and also reads
 * and writes employee records in employees and employedetails tables. Each insert and update
 * method opens the writable database, fills a ContentValues with one row's values and closes the
 * database when done. Each reader runs rawQuery and maps cursor columns by position into
 * view-model objects, JSON arrays or strings, so the getters depend on the column order fixed in
 * onCreate. Query failures are printed and swallowed, so callers get an empty list, an unfilled
 * object, an empty string or null instead of an exception.
 */
package com.app.tastetycoons.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.tastetycoons.aap.CustomisationNameViewModel;
import com.app.tastetycoons.aap.DishNameViewModel;
import com.app.tastetycoons.aap.tblCubicConversion;
import com.app.tastetycoons.model.ProcessView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dbhelper extends SQLiteOpenHelper {



    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "ApptestDB7";

    // Legacy table dropped on upgrade
    private static final String TABLE_ALL_TRIPS = "tbl_all_trips";

    /**
     * Only records the name and version; SQLiteOpenHelper opens the file on the first
     * getReadableDatabase or getWritableDatabase call, and that first call is when onCreate or
     * onUpgrade runs.
     */
    public Dbhelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        System.out.println("starting db....");
    }
    /**
     * Runs once, when the database file is first made, and builds all six tables in one pass; each
     * table has an autoincrement id in column 0, which shifts every data column to index 1 or
     * later in the cursor reads below.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // tblDishName positions are 0 id, 1 DishName, 2 ServerID; getallDishList reads them by
        // these indexes.
        String CREATE_ALL_TABLE= "CREATE TABLE " + "tblDishName" + "(id INTEGER PRIMARY KEY AUTOINCREMENT ," + "DishName" + " TEXT , " +
                "ServerID" + " INTEGER " + ")";
        System.out.println("creating table:  " + CREATE_ALL_TABLE);
        db.execSQL(CREATE_ALL_TABLE);
        // tblCutomisation positions are 0 id, 1 Customisation, 2 DishID, 3 Kitchenware, 4
        // VideoUrl, 5 Filter1, 6 Filter2, as mapped in getallCustomisationDishList; the table name
        // is spelled the same way in the insert and select, so both must change together.
        CREATE_ALL_TABLE= "CREATE TABLE " + "tblCutomisation" + "(id INTEGER PRIMARY KEY AUTOINCREMENT ," + "Customisation" + " TEXT , " +
                "DishID" + " INTEGER ," + "Kitchenware" + " TEXT ," + "VideoUrl" + " TEXT ," + "Filter1" + " TEXT ,"
                + "Filter2" + " TEXT "+")";
        System.out.println("creating table:  " + CREATE_ALL_TABLE);
        db.execSQL(CREATE_ALL_TABLE);
        // tblProcess has fourteen columns: 0 id, 1 CustomisationID, 2 TimeRec, 3 Process, 4
        // Instruction, 5 Poten, 6 IsIng, 7 Pic, 8 TargetPoint, 9 Ingredient, 10 IngWeight, 11
        // Batch, 12 SpoonType, 13 PicURL. IsIng also serves as a marker, because GetStartPoints
        // selects the rows whose IsIng is 'Start'.
        CREATE_ALL_TABLE= "CREATE TABLE " + "tblProcess" + "(id INTEGER PRIMARY KEY AUTOINCREMENT ," + "CustomisationID" + " INTEGER , " +
                "TimeRec" + " TEXT ," + "Process" + " TEXT ," + "Instruction" + " TEXT ," + "Poten" + " TEXT ," + "IsIng" + " TEXT ,"
                + "Pic" + " TEXT , "+ "TargetPoint" + " TEXT ," + "Ingredient" + " TEXT ," + "IngWeight" + " TEXT ," + "Batch" + " TEXT ,"+ "SpoonType" + " TEXT ," + "PicURL" + " TEXT" +")";
        System.out.println("creating table:  " + CREATE_ALL_TABLE);
        db.execSQL(CREATE_ALL_TABLE);
        // tblCubicConversion positions are 0 id, 1 IngID, 2 IngName, 3 Constant, 4 SpoonTypeInDB.
        // Every column but id is TEXT, so Constant comes back as a string that the caller has to
        // parse before using it as a number.
        CREATE_ALL_TABLE= "CREATE TABLE " + "tblCubicConversion" + "(id INTEGER PRIMARY KEY AUTOINCREMENT ," + "IngID" + " TEXT , " +
                "IngName" + " TEXT , " + "Constant" + " TEXT ,"+ "SpoonTypeInDB" + " TEXT " +")";
        System.out.println("creating table:  " + CREATE_ALL_TABLE);
        db.execSQL(CREATE_ALL_TABLE);

        // ServerID is TEXT here, while the ServerID in tblDishName is INTEGER;
        // insert_tblKitchenwareViewmodel passes it as a String to match.
        CREATE_ALL_TABLE= "CREATE TABLE " + "tblKitchenware" + "(id INTEGER PRIMARY KEY AUTOINCREMENT ," + "KitchenWareName" + " TEXT , " +
                "ServerID" + " TEXT  "  + ")";
        System.out.println("creating table:  " + CREATE_ALL_TABLE);
        db.execSQL(CREATE_ALL_TABLE);

        // tblMeasure positions are 0 id, 1 MeasureID, 2 MeasureName; getMeasureByid returns index
        // 2.
        CREATE_ALL_TABLE= "CREATE TABLE " + "tblMeasure" + "(id INTEGER PRIMARY KEY AUTOINCREMENT ," + "MeasureID" + " TEXT , " +
                "MeasureName" + " TEXT  "  + ")";
        System.out.println("creating table:  " + CREATE_ALL_TABLE);
        db.execSQL(CREATE_ALL_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALL_TRIPS);
        // Drops the legacy tables and the tables onCreate makes, then rebuilds the schema through
        // onCreate.
        db.execSQL("DROP TABLE IF EXISTS "+" flagt");
        // These names must match the CREATE statements exactly, tblCutomisation spelling included.
        // A table left off this list would survive the upgrade, and onCreate's plain CREATE TABLE
        // would then fail because the table already exists. Any version bump therefore wipes all
        // stored rows before the schema is rebuilt.
        for (String table : new String[]{"tblDishName", "tblCutomisation", "tblProcess", "tblCubicConversion", "tblKitchenware", "tblMeasure"}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Create tables again
        onCreate(db);
    }
    /**
     * Returns name and id of every active employee.
     */
    JSONArray emplogin_details() {
        // empstatus is compared with the number 1, so only rows whose status equals 1 come back;
        // update_emp_status is the method that writes this column.
        String selectQuery = "select empname,empid from employees where empstatus=" + 1;
        SQLiteDatabase db = this.getWritableDatabase();
        JSONArray jarray=new JSONArray();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // moveToFirst returns false on an empty result and leaves the array empty; otherwise
            // the do-while visits each row once.
            if (cursor.moveToFirst()) {

                do {

                    try{
                        JSONObject json = new JSONObject();
                        // Prefixing with "" turns a null column into the text "null", so the key
                        // is always present; JSONObject.put with a null value would remove the
                        // key.
                        json.put("empn",""+cursor.getString(0));
                        json.put("empid",""+cursor.getString(1));

                        jarray.put(json);
                    }catch(Exception e) {
                        System.out.println(e);
                    }


                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return jarray;

    }
    /**
     * Returns name and leave counts of every employee.
     */
    JSONArray empdetails() {
        // No WHERE clause, so employees of every status are listed, unlike emplogin_details.
        String selectQuery = "select empname,emptleave,empleave from employees ";
        SQLiteDatabase db = this.getWritableDatabase();
        JSONArray jarray=new JSONArray();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

             if (cursor.moveToFirst()) {

                do {

                    try{
                        JSONObject json = new JSONObject();
                        json.put("empn",""+cursor.getString(0));
                        // emptleave holds the value insert_emp received as totalleav, and empleave
                        // the value it received as leavtaken.
                        json.put("emptleave",""+cursor.getString(1));
                        json.put("empleave",""+cursor.getString(2));

                        jarray.put(json);
                    }catch(Exception e) {
                        System.out.println(e);
                    }


                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return jarray;

    }

    /*
    Returns the summed total time of an employee on the given date,
    or "Error " when no row is found.
    */
    String emptotalhr(String empid ,String date){

        String selectQuery = "select SUM(totaltime) from employees where empid=? AND date=?";
        SQLiteDatabase db = this.getWritableDatabase();

        JSONObject json = new JSONObject();
        String emp_tot_time = null;
        try {
            // empid and date are bound as arguments, so they are compared as values and never
            // parsed as SQL.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{empid, date});

            if (cursor.moveToFirst()) {
                emp_tot_time=  cursor.getString(0);
                Log.e("Total  ",emp_tot_time );

            }
            else {
                emp_tot_time="Error ";
                System.out.println("No such Emp  exist for emp status ");
            }
        } catch (Exception e) {
            // On an exception the method returns whatever emp_tot_time held at that point, which
            // is null if the failure came before the cursor was read.
            System.out.println(e);
        }
        return emp_tot_time;

    }



    /**
     * Writes one employees row. leavtaken goes to empleave and totalleav goes to emptleave, the
     * columns empdetails reads back. The database is closed afterwards, so the next call reopens
     * it through the helper.
     */
    public void insert_emp(String empid, String name,String dept ,String leavtaken,String totalleav,String empstatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("empid", empid);
        values.put("empname", name);
        values.put("empdept", dept);
        values.put("empleave", leavtaken);
        values.put("emptleave", totalleav);
        values.put("empstatus", empstatus);
        db.insert("employees", null, values);
        System.out.println("Sucssfully inserted EMPLOYEE details");
        db.close();
    }

    /**
     * Stores one recipe step. The ContentValues keys must match the tblProcess column names, and
     * the order of the put calls does not affect column positions, which come only from onCreate.
     * Passing IsIng as 'Start' makes the row visible to GetStartPoints.
     */
    public void insert_process(int CustomisationID,String TimeRec,String Process,String Instruction,String Poten,String IsIng,String PicURL,String Pic, String TargetPoint,String Ingredient ,String IngWeight ,String Batch,String SpoonType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CustomisationID", CustomisationID);
        values.put("TimeRec", TimeRec);
        values.put("Process", Process);
        values.put("Instruction", Instruction);
        values.put("Poten", Poten);
        values.put("PicURL", PicURL);
        values.put("Pic", Pic);
        values.put("IsIng", IsIng);
        values.put("TargetPoint", TargetPoint);
        values.put("Ingredient", Ingredient);
        values.put("IngWeight", IngWeight);
        values.put("Batch", Batch);
        values.put("SpoonType", SpoonType);
        db.insert("tblProcess", null, values);
        System.out.println("Sucssfully inserted EMPLOYEE details");
        db.close();
    }
    /**
     * ID is stored in ServerID, while the local id column is filled by AUTOINCREMENT.
     */
    public void insert_dishlist(String DishName,int ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DishName", DishName);
        values.put("ServerID", ID);
        db.insert("tblDishName", null, values);
        System.out.println("Sucssfully inserted dishnames in sdetails");
        db.close();

    }

    /**
     * All four values are stored as text; GettblCubicConversionByIngredient looks rows up by
     * IngName and GettblIngByIngId looks them up by IngID.
     */
    public void insert_CubicConversion(String IngID,String IngName,String Constant,String SpoonTypeInDB) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("IngID", IngID);
        values.put("IngName", IngName);
        values.put("Constant", Constant);
        values.put("SpoonTypeInDB", SpoonTypeInDB);
        db.insert("tblCubicConversion", null, values);
        System.out.println("Sucssfully inserted dishnames in sdetails");
        db.close();

    }

    /**
     * ServerID is kept as a string to match the TEXT column created for tblKitchenware.
     */
    public void insert_tblKitchenwareViewmodel(String KitchenwareName,String ServerID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("KitchenWareName", KitchenwareName);
        values.put("ServerID", ServerID);

        db.insert("tblKitchenware", null, values);
        System.out.println("Sucssfully inserted dishnames in sdetails");
        db.close();

    }
    /**
     * DishID links the customisation to a dish; getallCustomisationDishList filters on this value,
     * so callers must later pass the same number there.
     */
    public void insert_dishCustomisationlist(String Customisation,int DishID ,String Kitchenware , String VideoUrl,String Filter1,String Filter2) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Customisation", Customisation);
        values.put("DishID", DishID);
        values.put("Kitchenware", Kitchenware);
        values.put("VideoUrl", VideoUrl);
        values.put("Filter1", Filter1);
        values.put("Filter2", Filter2);
        db.insert("tblCutomisation", null, values);
        System.out.println("Sucssfully inserted dishnames in sdetails");
        db.close();

    }

    /**
     * MeasureID is stored as text and later matched by getMeasureByid through a bound string
     * argument.
     */
    public void insert_tblMeasure(String MeasureID,String MeasureName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("MeasureID", MeasureID);
        values.put("MeasureName", MeasureName);
        db.insert("tblMeasure", null, values);
        System.out.println("Sucssfully inserted Measure");
        db.close();

    }

    public void update_emp_status(String empid ,String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("empstatus", status);
        // Updates every employees row with this empid; emplogin_details lists the employee only
        // while the status equals 1.
        db.update("employees", values, "empid = ?", new String[]{empid});
        Log.e("inside update status", "inside update status1");
        System.out.println("update status employee as 1");
        db.close();
    }
    public void update_emp_outtime(String empid, String outtime,String totaltime) {
        Log.e("inside update status","inside update status");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("outime", outtime);
        values.put("totaltime", totaltime);
        values.put("times", "1");
        // Only rows with times = 0 are touched, and each one is set to times '1', so a second call
        // for the same empid changes nothing until a row with times 0 exists again; empintimes
        // reads this flag back.
        db.update("employedetails", values, "empid = ? AND times = 0 ", new String[]{empid});
        System.out.println("update OUT Time  and total of  employee ");
        db.close();
    }


    /**
     * Returns only column 0, the local id, of the first tblDishName row; it returns null when the
     * table is empty or the query throws.
     */
    public String getallDishLists(){
        String selectQuery = "select * from tblDishName ";
        SQLiteDatabase db = this.getWritableDatabase();

        JSONObject json = new JSONObject();
        String id = null;
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                id=  cursor.getString(0);
            }
            else {
                System.out.println("No such Emp  exist ");
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return id;
    }

    /**
     * Reads every tblDishName row into a DishNameViewModel; the result is an empty list, never
     * null, when there are no rows or the query fails.
     */
    public ArrayList<DishNameViewModel> getallDishList(){

        SQLiteDatabase db = this.getReadableDatabase();
        String sql_querry = "select * from tblDishName";

        ArrayList<DishNameViewModel> mylist = new ArrayList<>();
        try{

            Cursor cursor = db.rawQuery(sql_querry, null);
            if(cursor.moveToFirst()){
                do{
                    try {
                        DishNameViewModel vm = new DishNameViewModel();

                        // Index 1 is DishName, index 2 is ServerID and index 0 is the local id, as
                        // created in onCreate.
                        vm.DishName = cursor.getString(1);
                        vm.ServerID=cursor.getInt(2);
                        vm.ID = cursor.getInt(0);
                        mylist.add(vm);
                    }catch (Exception e){
                        System.out.println(e);
                    }
                }while(  cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){
            System.out.println(e);
        }
        return mylist;
    }

    /**
     * Always returns a new tblCubicConversion object, even when nothing matches, and in that case
     * sets none of its fields. When several rows share the IngName, only the first one is used.
     * IngId (column 1) is not copied here, unlike in GettblIngByIngId.
     */
    public tblCubicConversion GettblCubicConversionByIngredient(String IngredientName){
        SQLiteDatabase db = this.getReadableDatabase();
        String sql_querry = "select * from tblCubicConversion where IngName = ?";

        tblCubicConversion vm = new tblCubicConversion();

        try {

            // "=" on a TEXT column uses SQLite's default binary collation, so the name must match
            // exactly, including case.
            Cursor cursor = db.rawQuery(sql_querry, new String[]{IngredientName});
            if(cursor.moveToFirst()){
                try{


                    vm.IngName = cursor.getString(2);
                    vm.Constant = cursor.getString(3);
                    vm.SpoonTypeInDB= cursor.getString(4);




                }catch (Exception e){
                    System.out.println(e);
                }
            }
            cursor.close();
        }catch (Exception e){
            System.out.println(e);
        }
        return vm;
    }
    /**
     * Same lookup keyed on IngID, and it also fills IngId; it returns a new object with no fields
     * set by this method when nothing matches.
     */
    public tblCubicConversion GettblIngByIngId(String IngredientID){
        SQLiteDatabase db = this.getReadableDatabase();
        String sql_querry = "select * from tblCubicConversion where IngID = ?";

        tblCubicConversion vm = new tblCubicConversion();

        try {

            Cursor cursor = db.rawQuery(sql_querry, new String[]{IngredientID});
            int loopnumber=cursor.getCount();
            if(cursor.moveToFirst()){
                try{
                    vm.IngId = cursor.getString(1);
                    vm.IngName = cursor.getString(2);
                    vm.Constant = cursor.getString(3);
                    vm.SpoonTypeInDB= cursor.getString(4);

                }catch (Exception e){
                    System.out.println(e);
                }
            }
            cursor.close();
        }catch (Exception e){
            System.out.println(e);
        }
        return vm;
    }
    /**
     * Returns MeasureName of the first row with this MeasureID, or "" when no row matches or the
     * query throws.
     */
    public String getMeasureByid(String MeasureID){
        SQLiteDatabase db = this.getWritableDatabase();
        String sql_querry = "select * from tblMeasure where MeasureID = ?";

        String measure="";

        try {

            Cursor cursor = db.rawQuery(sql_querry, new String[]{MeasureID});
            int loopnumber=cursor.getCount();
            if(cursor.moveToFirst()){
                try{
                    measure = cursor.getString(2);

                }catch (Exception e){
                    System.out.println(e);
                }
            }
            cursor.close();
             }catch (Exception e){
            System.out.println(e);
        }
        return measure;
    }


    public ProcessView GettblProcessByTimeRec(String TimeRec){
        SQLiteDatabase db = this.getReadableDatabase();
        String sql_querry = "select * from tblProcess where TimeRec like ?";

        ProcessView vm = new ProcessView();

        try {

            // The appended % makes LIKE a prefix match: for example, '12' finds stored values
            // '12', '120' and '12.5'. SQLite's LIKE ignores ASCII case, and any % or _ inside
            // TimeRec also acts as a wildcard. Only the first matching row the cursor yields is
            // copied.
            Cursor cursor = db.rawQuery(sql_querry, new String[]{TimeRec + "%"});
            if(cursor.moveToFirst()){
                try{

                    // Column indexes follow the tblProcess column order in onCreate. Index 0 is
                    // the id and is not copied, nor is Pic (7); PicURL is the last column (13), so
                    // reordering columns there shifts the indexes here.
                    vm.setCustomisationID(cursor.getInt(1));
                    vm.setTimeRec(cursor.getString(2));
                    vm.setProcess(cursor.getString(3));
                    vm.setInstruction(cursor.getString(4));
                    vm.setPoten( cursor.getString(5));
                    vm.setIsIng( cursor.getString(6));
                    vm.setPicURL( cursor.getString(13));
                    vm.setTargetPoint( cursor.getString(8));
                    vm.setIngredient( cursor.getString(9));
                    vm.setIngWeight( cursor.getString(10));
                    vm.setBatch( cursor.getString(11));
                    vm.setSpoonType( cursor.getString(12));
                }catch (Exception e){
                    System.out.println(e);
                }
            }
            cursor.close();
        }catch (Exception e){
            System.out.println(e);
        }
        return vm;
    }
    public ArrayList<ProcessView> GetStartPoints(int CustomisationId){
        SQLiteDatabase db = this.getReadableDatabase();
        // CustomisationId is an int, so concatenation inserts a plain number; IsIng must equal
        // 'Start' exactly for a row to count as a start point.
        String sql_querry = "select * from tblProcess where IsIng='Start' and CustomisationID=" + CustomisationId ;

        ArrayList<ProcessView> mylist = new ArrayList<>();
        try{

            Cursor cursor = db.rawQuery(sql_querry, null);
            if(cursor.moveToFirst()){
                do{
                    try {
                        ProcessView vm = new ProcessView();

                        // This mapping repeats the one in GettblProcessByTimeRec, so both must be
                        // changed together if the tblProcess columns move.
                        vm.setCustomisationID(cursor.getInt(1));
                        vm.setTimeRec(cursor.getString(2));
                        vm.setProcess(cursor.getString(3));
                        vm.setInstruction(cursor.getString(4));
                        vm.setPoten( cursor.getString(5));
                        vm.setIsIng( cursor.getString(6));
                        vm.setPicURL( cursor.getString(13));
                        vm.setTargetPoint( cursor.getString(8));
                        vm.setIngredient( cursor.getString(9));
                        vm.setIngWeight( cursor.getString(10));
                        vm.setBatch( cursor.getString(11));
                        vm.setSpoonType( cursor.getString(12));


                        mylist.add(vm);


                    }catch (Exception e){
                        System.out.println(e);
                    }
                }while(  cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){
            System.out.println(e);
        }
        return mylist;
    }
    public ArrayList<CustomisationNameViewModel> getallCustomisationDishList(int DishID){

        SQLiteDatabase db = this.getReadableDatabase();
        // DishID is an int concatenated into the query; an unknown DishID simply yields an empty
        // list.
        String sql_querry = "select * from tblCutomisation where DishID=" + DishID;

        ArrayList<CustomisationNameViewModel> mylist = new ArrayList<>();
        try{

            Cursor cursor = db.rawQuery(sql_querry, null);
            if(cursor.moveToFirst()){
                do{
                    try {
                        CustomisationNameViewModel vm = new CustomisationNameViewModel();

                        // The assignments follow the onCreate order of tblCutomisation (index 2
                        // DishID, 1 Customisation, 0 id, 5 and 6 the filters, 3 Kitchenware, 4
                        // VideoUrl), not the order of the statements.
                        vm.DishID = cursor.getInt(2);
                        vm.Customisation=cursor.getString(1);
                        vm.ID = cursor.getInt(0);
                        vm.Filter1 = cursor.getString(5);
                        vm.Filter2 = cursor.getString(6);
                        vm.Kitchenware = cursor.getString(3);
                        vm.VideoUrl = cursor.getString(4);
                        mylist.add(vm);
                    }catch (Exception e){
                        System.out.println(e);
                    }
                }while(  cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){
            System.out.println(e);
        }
        return mylist;
    }
    String empstatus(String empid) {
        String selectQuery = "select empstatus from employees where empid=?";
        SQLiteDatabase db = this.getWritableDatabase();

        JSONObject json = new JSONObject();
        String status = null;
        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{empid});

            // Returns the empstatus of the first matching row, "0" when the employee has no row,
            // and null if the query throws before the status is set.
            if (cursor.moveToFirst()) {
                status=  cursor.getString(0);
                Log.e("Current status of emp ",status );

            }
            else {
                status="0";
                System.out.println("No such Emp  exist for emp status ");
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return status;

    }

    String empintimes(String empid) {
        String selectQuery = "select times from employedetails where empid=?";
        SQLiteDatabase db = this.getWritableDatabase();

        JSONObject json = new JSONObject();
        String times = null;
        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{empid});

            // Reads the times flag that update_emp_outtime sets, taken from the first
            // employedetails row for empid; a missing row is reported as "0".
            if (cursor.moveToFirst()) {
                times=  cursor.getString(0);

            }
            else {
                times="0";

            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return times;

    }
    /*
    Returns the in-time of the employee's last entry.
    */
    String empentrytime(String empid) {
        String selectQuery = "select intime from employedetails where empid=?";
        SQLiteDatabase db = this.getWritableDatabase();

        JSONObject json = new JSONObject();
        String status = null;
        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{empid});

            // moveToLast takes the final row the query returns; there is no ORDER BY, so which row
            // counts as last is up to SQLite. With no rows, status stays null.
            if (cursor.moveToLast()) {
                status=  cursor.getString(0);

            }
            else {
                System.out.println("No such Emp  exist ");
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return status;

    }



}
