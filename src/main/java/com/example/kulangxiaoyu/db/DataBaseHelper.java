/*
 * Builds the local schema from the table classes. onCreate runs one CREATE TABLE IF NOT EXISTS per
 * class in TABLES, taking the columns and their types from DataBaseUtils, then adds the fixed
 * TimeSign table. onOpen hands the open database to DataBaseUtils.db, which every DataBaseUtils
 * call needs, so this helper must open the database before any of those calls.
 */
package com.example.kulangxiaoyu.db;

import java.lang.reflect.Field;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.kulangxiaoyu.beans.ClassesListData;
import com.example.kulangxiaoyu.model.BatTableTwo;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.model.DeviceConnectNoteTable;
import com.example.kulangxiaoyu.model.FailUpDateActionAndTrainTable;
import com.example.kulangxiaoyu.model.MainTable;
import com.example.kulangxiaoyu.model.TrainDetailVedio;
import com.example.kulangxiaoyu.model.TrainTable;
import com.example.kulangxiaoyu.model.TrainingDetailTable;
import com.example.kulangxiaoyu.model.TrainingTable;
import com.example.kulangxiaoyu.model.UnTrainTable;

/**
 * 创建本地数据库的表:每个表类一张表,列为类中声明的字段(见 DataBaseUtils)。
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * A class added here gets a table, named by its simple name, on the next create or upgrade.
	 */
	private static final Class<?>[] TABLES = { MainTable.class, DetialTable.class,
			BatTableTwo.class, TrainTable.class, UnTrainTable.class,
			FailUpDateActionAndTrainTable.class, DeviceConnectNoteTable.class,
			TrainingTable.class, TrainingDetailTable.class, TrainDetailVedio.class,
			ClassesListData.class };

	public DataBaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> table : TABLES) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(table.getSimpleName()).append(" (");
			// For example, a class with the fields String date and int num gives CREATE TABLE IF
			// NOT EXISTS Name ("date" TEXT, "num" INTEGER).
			for (Field field : DataBaseUtils.columns(table)) {
				sql.append('"').append(field.getName()).append("\" ")
						.append(DataBaseUtils.columnType(field.getType())).append(", ");
			}
			// This cuts off the trailing ", ". Every listed class needs at least one column field,
			// because otherwise the cut removes " (" instead.
			sql.setLength(sql.length() - 2);
			db.execSQL(sql.append(')').toString());
		}
		// TimeSignDao 的表
		db.execSQL("CREATE TABLE IF NOT EXISTS TimeSign (timesign TEXT, userid TEXT)");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Every DataBaseUtils call reads this static field, so it must be set before any of them
		// runs.
		DataBaseUtils.db = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Tables that already exist are left as they are. A field added to a table class therefore
		// does not become a column of a table created earlier; only missing tables are created.
		onCreate(db);
	}
}
