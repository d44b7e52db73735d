package database.asset.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Opens a database that ships in the assets under databases/, copying it into the app's database
 * folder the first time it is opened.
 */
public class DatabaseHelper extends SQLiteAssetHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * A copy older than the version given to the constructor is replaced by the shipped database
     * instead of being upgraded by scripts.
     */
    public void initialize() {
        setForcedUpgrade();
    }
}
