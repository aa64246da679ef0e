/*
 * Builds and fills city.db from an SQL script in the app assets. SQLiteOpenHelper calls onCreate
 * when the file does not exist yet and onUpgrade when the stored schema version is below 3, and
 * both run the same script.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CityDbHelper extends SQLiteOpenHelper {

	private Context context;

	public CityDbHelper(Context context) {
		super(context, "city.db", null, 3);
		this.context = context;
	}

	private void executeScript(SQLiteDatabase db, String scriptName) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(this.context.getAssets().open(scriptName)));
			String line;
			StringBuilder statement = new StringBuilder();
			// Lines are appended with no separator until a line ends in a semicolon, so a
			// statement may span several lines; text after the last semicolon is never run.
			while ((line = reader.readLine()) != null) {
				statement.append(line);
				if (line.trim().endsWith(";")) {
					// Every semicolon in the collected statement is removed, including any inside
					// quoted text, before it goes to execSQL.
					db.execSQL(statement.toString().replace(";", ""));
					statement = new StringBuilder();
				}
			}

		} catch (IOException e) {
			// A read error is logged and the script stops; statements already run stay applied.
			Log.e("db-error", e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException closeError) {
					Log.e("db-error", closeError.toString());
				}
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		executeScript(db, "countrycityprovince.sql");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		executeScript(db, "countrycityprovince.sql");
	}
}
