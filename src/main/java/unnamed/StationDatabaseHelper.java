/*
 * Keeps saved radio stations in a local SQLite table with one row per station id and a timestamp
 * column that the database fills on insert. insertStation and deleteStation open the writable
 * database, change one row and close it. getAllStations returns every row, newest first, and
 * hasStation checks whether an id is present. onUpgrade drops and recreates the table, so stored
 * stations are lost when the version changes.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.normerio.radiosuomi.model.CategoryDetailPojo;
import com.normerio.radiosuomi.model.StationTable;

import java.util.ArrayList;

public class StationDatabaseHelper extends SQLiteOpenHelper {
    public StationDatabaseHelper(Context context) {
        // Database file name and schema version 1; raising the version makes onUpgrade run on the
        // next open.
        super(context, "radioOnline", null, 1);
    }

    public void insertStation(CategoryDetailPojo station) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The id is the primary key, so inserting an id that already exists makes insert fail and
        // return -1, and the old row stays.
        values.put(StationTable.id, station.getId());
        values.put(StationTable.name, station.getName());

        values.put(StationTable.streamUrl, station.getRadioUrl());
        values.put(StationTable.logo, station.getImageUrl());
        // The country column holds the category id and the city column holds the added value;
        // getAllStations reads them back the same way.
        values.put(StationTable.country, station.getCatId());
        values.put(StationTable.city, station.getAdded());
        // The date column is left out so that its CURRENT_TIMESTAMP default records the insert
        // time.
        db.insert(StationTable.stationTable, null, values);
        db.close();
    }

    public void deleteStation(CategoryDetailPojo station) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by id with a bound argument; an absent id changes nothing.
        db.delete(StationTable.stationTable, StationTable.id + " = ?", new String[]{String.valueOf(station.getId())});
        db.close();
    }

    public ArrayList<CategoryDetailPojo> getAllStations() {
        ArrayList<CategoryDetailPojo> stationsList = new ArrayList<>();
        ArrayList<CategoryDetailPojo> stationLists = new ArrayList<>();

        // Orders newest first by the insert timestamp, which is not copied into the returned
        // models.
        String selectQuery = "SELECT  * FROM " + StationTable.stationTable + " ORDER BY " + StationTable.date + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty table, and the method then returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                CategoryDetailPojo model = new CategoryDetailPojo();
                model.setId(cursor.getString(cursor.getColumnIndex(StationTable.id)));
                model.setName(cursor.getString(cursor.getColumnIndex(StationTable.name)));
                model.setRadioUrl(cursor.getString(cursor.getColumnIndex(StationTable.streamUrl)));
                model.setImageUrl(cursor.getString(cursor.getColumnIndex(StationTable.logo)));
                model.setCatId(cursor.getString(cursor.getColumnIndex(StationTable.country)));
                model.setAdded(cursor.getString(cursor.getColumnIndex(StationTable.city)));
                stationsList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stationsList;
    }

    public Boolean hasStation(String stationId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + StationTable.stationTable + " WHERE " + StationTable.id + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(stationId)});
        // Any matching row counts as present; because id is the primary key there is at most one.
        int count = cursor.getCount();
        if (count > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created; the date column defaults to the
        // insert time.
        String createTableQuery = "CREATE TABLE " + StationTable.stationTable + "(" + StationTable.id + " INTEGER PRIMARY KEY," +
                StationTable.name + " TEXT," + StationTable.streamUrl + " TEXT," + StationTable.logo + " TEXT," +
                StationTable.country + " TEXT," + StationTable.city + " TEXT," + StationTable.date + " DATETIME DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(createTableQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropTableQuery = "DROP TABLE IF EXISTS " + StationTable.stationTable;
        db.execSQL(dropTableQuery);
        onCreate(db);
    }
}
