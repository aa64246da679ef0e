/*
 * Reads country, province and city names from the database that CityDbHelper creates and fills on
 * first use. Each query method opens the database, drains one cursor into a new collection, then
 * closes the cursor and the database, so no connection stays open between calls.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityDao {
	private CityDbHelper dbHelper;

	public CityDao(Context ctx) {
		dbHelper = new CityDbHelper(ctx);
	}

	public List<String> getCountryNames() {
		List<String> countries = new ArrayList<String>();

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select Name from country", null);
		while (cursor.moveToNext()) {
			countries.add(cursor.getString(0));
		}

		cursor.close();
		db.close();
		return countries;
	}

	public List<String> getCityNames(String provinceId) {
		List<String> cities = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The province ID is a bound argument; an ID with no matching rows gives an empty list.
		Cursor cursor = db.rawQuery("select Name from city where ProvinceID= ?", new String[] { provinceId });
		while (cursor.moveToNext()) {
			cities.add(cursor.getString(0));
		}

		cursor.close();
		db.close();
		return cities;
	}

	public HashMap<String, Integer> getProvinceIdMap(String countryId) {
		HashMap<String, Integer> provinceMap = new HashMap<String, Integer>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Maps each province name in the given country to its ID.
		Cursor cursor = db.query("province", new String[] { "Name", "ID" }, "CountryID=?", new String[] { countryId }, null, null, null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			// The ID column is read as text and parsed, so a non-numeric value throws
			// NumberFormatException; when two rows share a name, the later row's ID replaces the
			// earlier one.
			Integer idValue = Integer.parseInt(cursor.getString(1));
			provinceMap.put(name, idValue);
		}
		cursor.close();
		db.close();
		return provinceMap;
	}
}
