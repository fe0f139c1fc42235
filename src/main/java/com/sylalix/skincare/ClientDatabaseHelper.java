/*
 * Stores skincare products in a Client table and dated skin-condition records in a SkinCondition
 * table, and keeps per-product running averages of four scores in step with the records that name
 * each product. Initialize must run before GetInstance, which returns the one shared helper.
 * Records hold their day and night product ids as whitespace-separated strings; when a record is
 * scored, updateProductScore or updateRecordForProductDatabase folds the scores into each listed
 * product's averages and Count, while fixProductScores rebuilds every product's averages from the
 * records. Cursors read scores by column position, so the column order in the two CREATE
 * statements is relied on throughout.
 */
package com.sylalix.skincare;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ClientDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper; the database is created lazily on the first
     * getWritableDatabase or getReadableDatabase call, not in the constructor.
     */
    private static final String DatabaseName = "ClientDatabase.db";

    private ClientDatabaseHelper(Context _context)
    {
        // The null factory gives default cursors; version 1 is compared with the version stored in
        // the file to decide whether onCreate or onUpgrade runs.
        super(_context, DatabaseName, null, 1);
        mContext = _context;

    }

    /**
     * Shared helper; it stays null until Initialize has run, so GetInstance called earlier returns
     * null.
     */
    private static ClientDatabaseHelper Instance;
    public static void Initialize(Context _context)
    {
        // Each call builds a new helper and replaces the previous one; GetInstance hands out
        // whichever was built last.
        Instance = new ClientDatabaseHelper(_context);
    }

    /**
     * Adds a product with all five scores and Count at zero, so the first rating folded in by the
     * running mean becomes its average. Returns the new row id; insertOrThrow throws SQLException
     * on failure instead of returning -1.
     */
    public long insertProduct(String name, int type, String note, String actualImg, String usage,String thumbnailPath, String expirationDate)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("Name", name);
        contentValues.put("Type", type);
        contentValues.put("Note", note);
        contentValues.put("Bitmap", actualImg);
        contentValues.put("Usage", usage);
        contentValues.put("Blemish_score", Double.valueOf(0));
        contentValues.put("Clarity_score", Double.valueOf(0));
        contentValues.put("Sensitivity_score", Double.valueOf(0));
        contentValues.put("Texture_score", Double.valueOf(0));
        contentValues.put("Overall_score", Double.valueOf(0));
        contentValues.put("Count", 0);
        contentValues.put("Thumbnail", thumbnailPath);
        contentValues.put("Expiration", expirationDate);
        return  db.insertOrThrow("Client", null, contentValues);

    }

    /**
     * Creates a record for a date with zero scores and empty notes; a zero Overall_score is what
     * fixProductScores treats as an unscored record, and a zero blemish score is what
     * updateRecordForProductDatabase treats as nothing to remove.
     */
    public long insertProductForSkinCondition(String date, String dayIds, String nightIds)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("Date", date);
        contentValues.put("DayIds", dayIds);
        contentValues.put("NightIds", nightIds);
        contentValues.put("Blemish_score", Double.valueOf(0));
        contentValues.put("Clarity_score", Double.valueOf(0));
        contentValues.put("Sensitivity_score", Double.valueOf(0));
        contentValues.put("Texture_score", Double.valueOf(0));
        contentValues.put("Overall_score", Double.valueOf(0));
        contentValues.put("Notes","");
        return  db.insertOrThrow("SkinCondition", null, contentValues);

    }


    /**
     * Replaces both routine id strings of a record and returns the number of rows changed, 0 when
     * no row has that id; scores and product averages are left as they are.
     */
    public long updateProductForSkinCondition(int id, String dayIds, String nightIds)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("DayIds", dayIds);
        contentValues.put("NightIds", nightIds);
        return  db.update("SkinCondition",
                contentValues,"Id = ? ",
                new String[]{Integer.toString(id)});

    }

    /**
     * Stores the four scores and, as Overall_score, their plain mean, e.g. 4, 3, 5 and 2 give 14/4
     * = 3.5. Product averages are not updated here.
     */
    public long UpdateScoreForSkinCondition(Integer SkcondId,double BlemishScore,double ClarityScore,double SensitivityScore,double TextureScore, String note)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Blemish_score", Double.valueOf(BlemishScore));
        contentValues.put("Clarity_score", Double.valueOf(ClarityScore));
        contentValues.put("Sensitivity_score", Double.valueOf(SensitivityScore));
        contentValues.put("Texture_score", Double.valueOf(TextureScore));
        contentValues.put("Overall_score", Double.valueOf((BlemishScore+ClarityScore+SensitivityScore+TextureScore)/4));
        contentValues.put("Notes",note);


        return  db.update("SkinCondition",
                contentValues,"Id = ? ",
                new String[]{"" + SkcondId});
    }

    /**
     * Replaces only the day or only the night id string, chosen by isDay, and returns the number
     * of rows updated.
     */
    public long UpdateRoutineForSkinCondition(Integer SkcondId,String newRoutineIds, boolean isDay)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        if(isDay)
        contentValues.put("DayIds",newRoutineIds);
        else
        contentValues.put("NightIds",newRoutineIds);

        return  db.update("SkinCondition",
                contentValues,"Id = ? ",
                new String[]{"" + SkcondId});
    }

    /**
     * Returns every product row; the caller owns the cursor and must close it.
     */
    public Cursor getProductCursor()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery( "select * from Client", null);
    }

    /**
     * Id is the primary key, so the cursor holds at most one row; an empty cursor means no such
     * product, which the update methods below skip.
     */
    public Cursor getProductCursorById(int id)
    {SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from Client where Id = " + String.valueOf(id);
        return db.rawQuery(sql,null);
    }

    /**
     * Same single-row lookup for a skin-condition record; the caller closes the cursor.
     */
    public Cursor getSkinConditionCursorById(int id)
    {SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from SkinCondition where Id = " + String.valueOf(id);
        return db.rawQuery(sql,null);
    }


    public Cursor getSkinConditionCursor()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery( "select * from SkinCondition", null);
    }

    public static ClientDatabaseHelper GetInstance()
    {
        return Instance;
    }

    /**
     * Rewrites only the descriptive columns and leaves the scores and Count, so a product's
     * averages survive an edit.
     */
    public void updateProduct(Integer id, String name, int type, String note, String actualImg,
                              String usage, String thumbnailPath, String expirationDate)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Name", name);
        contentValues.put("Type", type);
        contentValues.put("Note", note);
        contentValues.put("Bitmap", actualImg);
        contentValues.put("Usage", usage);
        contentValues.put("Thumbnail", thumbnailPath);
        contentValues.put("Expiration", expirationDate);

        db.update("Client",
                contentValues,"Id = ? ",
                new String[]{"" + id});
    }

    //Update blemish , clarity , sensitvity , texture score along witht the overall score
    public void updateProductScore(Integer id, double blemish, double clarity, double sensitivity, double texture, double overall)
    {
        // Positions 6 to 11 are Blemish_score through Count in the Client table's creation order.
        Cursor cursor = getProductCursorById(id);
        if (cursor != null && cursor.moveToFirst()) {
            double blemish_score = cursor.getDouble(6);
            double clarity_score = cursor.getDouble(7);
            double sensitivity_score=cursor.getDouble(8);
            double texture_score = cursor.getDouble(9);
            double overall_score = cursor.getDouble(10);
            double count = cursor.getInt(11);

            // Running mean: the stored average times count gives the sum, the new rating is added
            // and the total divided by count+1. Example: average 3.0 over 2 ratings plus 6.0 gives
            // (6+6)/3 = 4.0. With count 0 the old average is multiplied away, so the rating itself
            // becomes the average.
            Double newBlemishScore = (blemish_score* count + blemish)/(count +1.);
            Double newClarityScore = (clarity_score* count + clarity)/(count +1.);
            Double newSensitivityScore = (sensitivity_score* count + sensitivity)/(count +1.);
            Double newTextureScore = (texture_score* count + texture)/(count +1.);
            // The overall value is averaged from the caller's number, not recomputed from the four
            // new means.
            Double newOverallScore = (overall_score* count + overall)/(count +1.);

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Blemish_score", newBlemishScore);
            contentValues.put("Clarity_score", newClarityScore);
            contentValues.put("Sensitivity_score", newSensitivityScore);
            contentValues.put("Texture_score", newTextureScore);
            contentValues.put("Overall_score", newOverallScore);
            contentValues.put("Count",(int)(count + 1));
            db.update("Client",
                    contentValues, "Id = ? ",
                    new String[]{Integer.toString(id)});
        }
        cursor.close();
    }

    //Removes the old scores from the products of the old routines and adds the new scores to the products of the new routines
    public void updateRecordForProductDatabase(double oldBlemish, double newBlemish,
                                               double oldClarity,double newClarity,
                                               double oldSensitivity,double newSensitivity,
                                               double oldTexture, double newTexture,
                                               double oldOverall, double newOverall,
                                               String oldDayIds, String newDayIds,
                                               String oldNightIds, String newNightIds)
    {

        // Splitting on one whitespace character means adjacent or leading spaces leave empty
        // elements, which the loops skip; an empty string gives a single empty element. A token
        // that is not an integer makes Integer.valueOf throw NumberFormatException.
        String[] arr_old_DayIds = oldDayIds.split("\\s");
        List<String> oldDayIds_list = new LinkedList<String>(Arrays.asList(arr_old_DayIds));

        String[] arr_old_NightIds = oldNightIds.split("\\s");
        List<String> oldNightIds_list = new LinkedList<String>(Arrays.asList(arr_old_NightIds));

        String[] arr_new_DayIds = newDayIds.split("\\s");
        List<String> newDayIds_list = new LinkedList<String>(Arrays.asList(arr_new_DayIds));

        String[] arr_new_NightIds = newNightIds.split("\\s");
        List<String> newNightIds_list = new LinkedList<String>(Arrays.asList(arr_new_NightIds));

        // Removal runs only when the old blemish score is non-zero; a record still holding the
        // zero set at insert is treated as unscored, so only the new scores are added. The other
        // old scores are not checked.
        if(oldBlemish != 0 ) {
            for (int i = 0; i < oldDayIds_list.size(); i++) {
                if (oldDayIds_list.get(i).equals(""))
                    continue;

                int oldDayId = Integer.valueOf(oldDayIds_list.get(i));
                Cursor cursor = getProductCursorById(oldDayId);

                if (cursor != null && cursor.moveToFirst()) {
                    double blemish_score = cursor.getDouble(6);
                    double clarity_score = cursor.getDouble(7);
                    double sensitivity_score = cursor.getDouble(8);
                    double texture_score = cursor.getDouble(9);
                    double overall_score = cursor.getDouble(10);
                    double count = cursor.getInt(11);


                    // Reverse of the running mean: the old rating is removed from the sum and it
                    // is divided by count-1. Example: average 4.0 over 3 ratings minus 6.0 gives
                    // (12-6)/2 = 3.0. If count is 1 the divisor stays 1, so the scores go back
                    // to zero.
                    Double newBlemishScore = (blemish_score * count - oldBlemish) / Math.max(count - 1., 1.);
                    Double newClarityScore = (clarity_score * count - oldClarity) / Math.max(count - 1., 1.);
                    Double newSensitivityScore = (sensitivity_score * count - oldSensitivity) / Math.max(count - 1., 1.);
                    Double newTextureScore = (texture_score * count - oldTexture) / Math.max(count - 1., 1.);
                    Double newOverallScore = (overall_score * count - oldOverall) / Math.max(count - 1., 1.);

                    SQLiteDatabase db = this.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("Blemish_score", newBlemishScore);
                    contentValues.put("Clarity_score", newClarityScore);
                    contentValues.put("Sensitivity_score", newSensitivityScore);
                    contentValues.put("Texture_score", newTextureScore);
                    contentValues.put("Overall_score", newOverallScore);
                    // Count drops by one to match the removed rating.
                    contentValues.put("Count", (int) (count - 1));
                    db.update("Client",
                            contentValues, "Id = ? ",
                            new String[]{Integer.toString(oldDayId)});
                }
                cursor.close();
            }

            // Same removal for the night products; a product in both old lists loses two ratings,
            // matching the two it gains when listed in both new lists.
            for (int i = 0; i < oldNightIds_list.size(); i++) {
                if (oldNightIds_list.get(i).equals(""))
                    continue;

                int oldNightId = Integer.valueOf(oldNightIds_list.get(i));
                Cursor cursor = getProductCursorById(oldNightId);

                if (cursor != null && cursor.moveToFirst()) {

                    double blemish_score = cursor.getDouble(6);
                    double clarity_score = cursor.getDouble(7);
                    double sensitivity_score = cursor.getDouble(8);
                    double texture_score = cursor.getDouble(9);
                    double overall_score = cursor.getDouble(10);
                    double count = cursor.getInt(11);


                    Double newBlemishScore = (blemish_score * count - oldBlemish) / Math.max(count - 1., 1.);
                    Double newClarityScore = (clarity_score * count - oldClarity) / Math.max(count - 1., 1.);
                    Double newSensitivityScore = (sensitivity_score * count - oldSensitivity) / Math.max(count - 1., 1.);
                    Double newTextureScore = (texture_score * count - oldTexture) / Math.max(count - 1., 1.);
                    Double newOverallScore = (overall_score * count - oldOverall) / Math.max(count - 1., 1.);

                    SQLiteDatabase db = this.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("Blemish_score", newBlemishScore);
                    contentValues.put("Clarity_score", newClarityScore);
                    contentValues.put("Sensitivity_score", newSensitivityScore);
                    contentValues.put("Texture_score", newTextureScore);
                    contentValues.put("Overall_score", newOverallScore);
                    contentValues.put("Count", (int) (count - 1));
                    db.update("Client",
                            contentValues, "Id = ? ",
                            new String[]{Integer.toString(oldNightId)});
                }
                cursor.close();
            }
        }

        // Adds the new scores to every product of the new routines whether or not removal ran,
        // using the same running mean as updateProductScore.
        for(int i = 0; i<newDayIds_list.size();i++) {
            if (newDayIds_list.get(i).equals(""))
                continue;

            int newDayId = Integer.valueOf(newDayIds_list.get(i));
            Cursor cursor = getProductCursorById(newDayId);

            if (cursor != null && cursor.moveToFirst()) {
                double blemish_score = cursor.getDouble(6);
                double clarity_score = cursor.getDouble(7);
                double sensitivity_score = cursor.getDouble(8);
                double texture_score = cursor.getDouble(9);
                double overall_score = cursor.getDouble(10);
                double count = cursor.getInt(11);


                Double newBlemishScore = (blemish_score * count + newBlemish) / (count + 1.);
                Double newClarityScore = (clarity_score * count + newClarity) / (count + 1.);
                Double newSensitivityScore = (sensitivity_score * count + newSensitivity) / (count + 1.);
                Double newTextureScore = (texture_score * count + newTexture) / (count + 1.);
                Double newOverallScore = (overall_score * count + newOverall) / (count + 1.);

                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("Blemish_score", newBlemishScore);
                contentValues.put("Clarity_score", newClarityScore);
                contentValues.put("Sensitivity_score", newSensitivityScore);
                contentValues.put("Texture_score", newTextureScore);
                contentValues.put("Overall_score", newOverallScore);
                contentValues.put("Count", (int) (count + 1));
                db.update("Client",
                        contentValues, "Id = ? ",
                        new String[]{Integer.toString(newDayId)});
            }
            cursor.close();
        }

        // A product named in both the day and night lists gains two ratings from one record.
        for(int i=0;i<newNightIds_list.size();i++) {
            if (newNightIds_list.get(i).equals(""))
                continue;

            int newNightId = Integer.valueOf(newNightIds_list.get(i));
            Cursor cursor = getProductCursorById(newNightId);

            if (cursor != null && cursor.moveToFirst()) {

                double blemish_score = cursor.getDouble(6);
                double clarity_score = cursor.getDouble(7);
                double sensitivity_score = cursor.getDouble(8);
                double texture_score = cursor.getDouble(9);
                double overall_score = cursor.getDouble(10);
                double count = cursor.getInt(11);


                Double newBlemishScore = (blemish_score * count + newBlemish) / (count + 1.);
                Double newClarityScore = (clarity_score * count + newClarity) / (count + 1.);
                Double newSensitivityScore = (sensitivity_score * count + newSensitivity) / (count + 1.);
                Double newTextureScore = (texture_score * count + newTexture) / (count + 1.);
                Double newOverallScore = (overall_score * count + newOverall) / (count + 1.);

                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("Blemish_score", newBlemishScore);
                contentValues.put("Clarity_score", newClarityScore);
                contentValues.put("Sensitivity_score", newSensitivityScore);
                contentValues.put("Texture_score", newTextureScore);
                contentValues.put("Overall_score", newOverallScore);
                contentValues.put("Count", (int) (count + 1));
                db.update("Client",
                        contentValues, "Id = ? ",
                        new String[]{Integer.toString(newNightId)});
            }
            cursor.close();
        }
    }


    /**
     * Recomputes each product's averages and Count from every scored skin-condition record except
     * those dated date, discarding the stored running means. The whole SkinCondition table is
     * scanned again for each product, so the work grows with products times records.
     */
    public void fixProductScores(String date){


        Cursor productCursor = getProductCursor();

        while(productCursor.moveToNext()){

            // Kept as a string so it can be compared with the split id tokens.
            String productId = String.valueOf(productCursor.getInt(0));


                // A fresh cursor per product, because the inner loop reads it to the end and
                // closes it.
                Cursor skinConditionCursor = getSkinConditionCursor();

            double count = 0;

            double Blemish_score = 0;
            double Clarity_score = 0;
            double Sensitivity_score = 0;
            double Texture_score = 0;
            double Overall_score = 0;

            while(skinConditionCursor.moveToNext()){

                // Column 1 is Date; records whose date equals the argument are left out of the
                // totals.
                if(skinConditionCursor.getString(1).equals(date))
                    continue;

                // Columns 2 and 3 hold the day and night id strings.
                String dayIds = skinConditionCursor.getString(2);
                String nightIds = skinConditionCursor.getString(3);
                String[] dayIdsArray = dayIds.split("\\s");
                String[] nightIdsArray = nightIds.split("\\s");


                // Column 8 is Overall_score, and a zero there marks a record not yet scored.
                // Tokens must match exactly, so id 1 does not match 12. Example: a product in the
                // day list of two scored records with blemish 4 and 2 ends with count 2 and
                // blemish 3.0.
                if(Arrays.asList(dayIdsArray).contains(productId) && skinConditionCursor.getDouble(8)!=0){
                    count++;
                    Blemish_score+=skinConditionCursor.getDouble(4);
                    Clarity_score+=skinConditionCursor.getDouble(5);
                    Sensitivity_score+=skinConditionCursor.getDouble(6);
                    Texture_score+=skinConditionCursor.getDouble(7);
                }

                // A record listing the product in both lists counts it twice, as
                // updateRecordForProductDatabase does.
                if(Arrays.asList(nightIdsArray).contains(productId)&& skinConditionCursor.getDouble(8)!=0){
                    count++;
                    Blemish_score+=skinConditionCursor.getDouble(4);
                    Clarity_score+=skinConditionCursor.getDouble(5);
                    Sensitivity_score+=skinConditionCursor.getDouble(6);
                    Texture_score+=skinConditionCursor.getDouble(7);
                }
            }
            skinConditionCursor.close();


            // If no scored record mentions the product, count is 0 and the divisor stays 1, so
            // the scores are zero.
            Blemish_score = Blemish_score/Math.max(count, 1.);
            Clarity_score = Clarity_score/Math.max(count, 1.);
            Sensitivity_score = Sensitivity_score/Math.max(count, 1.);
            Texture_score = Texture_score/Math.max(count, 1.);
            // Overall is the mean of the four averages, not an average of the records' stored
            // Overall_score values.
            Overall_score = (Blemish_score + Clarity_score + Sensitivity_score + Texture_score)/4.;

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Blemish_score", Blemish_score);
            contentValues.put("Clarity_score", Clarity_score);
            contentValues.put("Sensitivity_score", Sensitivity_score);
            contentValues.put("Texture_score", Texture_score);
            contentValues.put("Overall_score", Overall_score);
            // Count becomes the number of ratings found, so later running-mean updates continue
            // from these rebuilt averages.
            contentValues.put("Count", (int)count);
            db.update("Client",
                    contentValues, "Id = ? ",
                    new String[]{Integer.toString((Integer.valueOf(productId)))});
        }
        productCursor.close();
    }

    /**
     * Removes the product row only; id strings in SkinCondition that still name it stay, and
     * lookups for it then give empty cursors, which the update loops skip.
     */
    public void deleteProduct(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Client",
                "Id = ? ",
                new String[]{"" + id});
    }

    /**
     * Counts SkinCondition rows by loading all of them into a cursor and reading its size.
     */
    public int getRecordsCount(){
        String countQuery = "SELECT  * FROM SkinCondition";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    Context mContext;

    /**
     * The column order fixes the cursor positions used above: Id 0, Blemish_score to Count 6 to
     * 11. In SQLite the type name string has none of the recognised keywords, so those columns get
     * NUMERIC affinity, while double gives REAL.
     */
    private static final String CreateImageTable = "CREATE TABLE Client (" +
            "Id integer PRIMARY KEY AUTOINCREMENT, " +
            "Name string, " +
            "Type integer, " +
            "Note string, " +
            "Bitmap string, " +
            " Usage string, " +
            "Blemish_score double, " +
            "Clarity_score double, " +
            "Sensitivity_score double, " +
            "Texture_score double, " +
            "Overall_score double, " +
            "Count int, " +
            "Thumbnail string, " +
            "Expiration string);";



    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs once, when the database file is first created; both tables are made together.
        sqLiteDatabase.execSQL(CreateImageTable);
        sqLiteDatabase.execSQL(CreateImageTable2);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change drops both tables and recreates them empty, so all stored products
        // and records are lost.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "Client");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "SkinCondition");
        onCreate(sqLiteDatabase);
    }

    /**
     * Column positions used by fixProductScores: Date 1, DayIds 2, NightIds 3, the four scores 4
     * to 7, Overall_score 8.
     */
    private static final String CreateImageTable2 = "CREATE TABLE SkinCondition (" +
            "Id integer PRIMARY KEY AUTOINCREMENT, " +
            "Date string, " +
            "DayIds string, " +
            "NightIds string, " +
            "Blemish_score double, " +
            "Clarity_score double, " +
            "Sensitivity_score double, " +
            "Texture_score double, " +
            "Overall_score double, " +
            "Notes string);";
}
