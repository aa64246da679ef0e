/*
 * Maps plain objects to SQLite rows by reflection. columns picks the fields of a class that can be
 * stored, values turns an object into ContentValues, and read fills a new object from a cursor row
 * by matching field names to column names. Lookups go through query, first or exists, and writes
 * go through insert, db.update or save, which updates the matching rows and inserts one when none
 * match. Every call uses the static db, so DataBaseHelper must have opened the database first, or
 * the call throws a NullPointerException.
 */
package com.example.kulangxiaoyu.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.example.kulangxiaoyu.model.DetialTable;

/**
 * 本地数据库(apacs.db)的读写。每个表类对应一张同名的表(类的简单名),表的列就是类中声明的字段,
 * 列名与字段名相同。值一律以 ? 参数传入;调用者给出的 where 子句照原样使用。
 */
public class DataBaseUtils {

	/** 由 DataBaseHelper 在打开数据库时赋值 */
	public static SQLiteDatabase db;

	/** 表的列:非 static、非 transient 的 String/数值/boolean 字段 */
	static List<Field> columns(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		// getDeclaredFields returns only the class's own fields, not inherited ones, in no order
		// the language guarantees. The order does not matter, because columns are matched by name.
		for (Field field : cls.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			// These never become columns: static fields such as serialVersionUID, transient
			// fields, synthetic fields such as an inner class's outer reference, and any type that
			// columnType rejects.
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
					|| field.isSynthetic() || columnType(field.getType()) == null) {
				continue;
			}
			// This lets private fields be read and written.
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	static String columnType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class
				|| type == Double.class) {
			return "REAL";
		}
		// null marks a type that cannot be stored. char, byte, short and any object type other
		// than the listed boxes are left out of the table.
		return null;
	}

	/** 对象中不为 null 的字段 */
	private static ContentValues values(Object table) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(table.getClass())) {
				// Field.get boxes primitives, so an int field yields an Integer and is always
				// written, even when it is 0. Only null references are skipped, because no
				// instanceof test matches null.
				Object value = field.get(table);
				String name = field.getName();
				if (value instanceof String) {
					values.put(name, (String) value);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else if (value instanceof Float) {
					values.put(name, (Float) value);
				} else if (value instanceof Double) {
					values.put(name, (Double) value);
				} else if (value instanceof Boolean) {
					values.put(name, (Boolean) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static <T> T newRow(Class<T> cls) {
		try {
			// The class needs an accessible no-argument constructor. A non-static inner class has
			// none, because its constructor takes the outer instance.
			return cls.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T read(Cursor cursor, Class<T> cls) throws IllegalAccessException {
		T row = newRow(cls);
		for (Field field : columns(cls)) {
			int i = cursor.getColumnIndex(field.getName());
			// A column that is missing from the cursor, or that holds NULL, leaves the field at
			// the value the constructor gave it.
			if (i < 0 || cursor.isNull(i)) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == String.class) {
				field.set(row, cursor.getString(i));
			} else if (type == int.class || type == Integer.class) {
				field.set(row, cursor.getInt(i));
			} else if (type == long.class || type == Long.class) {
				field.set(row, cursor.getLong(i));
			} else if (type == float.class || type == Float.class) {
				field.set(row, cursor.getFloat(i));
			} else if (type == double.class || type == Double.class) {
				field.set(row, cursor.getDouble(i));
			} else {
				// Only boolean or Boolean fields reach this branch, because columns admits no
				// other type; any non-zero value reads as true.
				field.set(row, cursor.getInt(i) != 0);
			}
		}
		return row;
	}

	private static <T> List<T> query(Class<T> cls, String where, String[] args,
			String orderBy, String limit) {
		List<T> rows = new ArrayList<T>();
		// A null column list selects every column; there is no grouping or having clause.
		Cursor cursor = db.query(cls.getSimpleName(), null, where, args, null, null,
				orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				rows.add(read(cursor, cls));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			// Closing in finally releases the cursor even when read throws.
			cursor.close();
		}
		return rows;
	}

	/** 第一条符合条件的记录;没有时返回一个空的对象(字段都为 null) */
	private static <T> T first(Class<T> cls, String where, String... args) {
		List<T> rows = query(cls, where, args, null, "1");
		// With no match the caller gets a fresh object rather than null, so it must test a key
		// field to tell whether a row was found.
		return rows.isEmpty() ? newRow(cls) : rows.get(0);
	}

	private static boolean exists(Class<?> cls, String where, String... args) {
		// Counts the matching rows; the result is true for one row or more.
		return DatabaseUtils.queryNumEntries(db, cls.getSimpleName(), where, args) > 0;
	}

	/** keys 列等于 args 的记录用对象中不为 null 的字段更新;没有这样的记录时插入一条(含 keys 列) */
	private static void save(Object table, String[] keys, String... args) {
		ContentValues values = values(table);
		// For example, the keys {"ClassID", "TrainID"} give "ClassID = ? and TrainID = ?". The
		// args must match the keys one to one and in the same order. With no keys, where is null
		// and the update reaches every row.
		String where = keys.length == 0 ? null : TextUtils.join(" = ? and ", keys) + " = ?";
		String name = table.getClass().getSimpleName();
		// update returns the number of changed rows. 0 means nothing matched, so a row is inserted
		// with its key columns set from args, and the next save with the same keys finds it. An
		// object whose fields are all null gives empty values, which SQLiteDatabase.update
		// rejects.
		if (db.update(name, values, where, args) == 0) {
			for (int i = 0; i < keys.length; i++) {
				values.put(keys[i], args[i]);
			}
			db.insert(name, null, values);
		}
	}

	/** 插入一条记录 */
	public static void insert(Object table) {
		// Always adds a new row; nothing checks whether an equal row already exists.
		db.insert(table.getClass().getSimpleName(), null, values(table));
	}

	/** date 列为 date 的记录 */
	public static <T> T select(Class<T> cls, String date) {
		// The class needs a column named date; if no row has that date, an empty object comes
		// back.
		return first(cls, "date = ?", date);
	}

	/** 符合 where 的全部记录(where 为 null 时全部) */
	public static <T> List<T> selectOfWhere(Class<T> cls, String where, String[] args) {
		// where goes into the SQL unchanged, so the values belong in args.
		return query(cls, where, args, null, null);
	}

	/** 符合 where 的记录中一列的值,按插入顺序 */
	public static List<String> selectForrow(Class<?> cls, String column, String where,
			String[] args) {
		List<String> values = new ArrayList<String>();
		// column is placed in the SQL as given, and getString(0) reads it as text whatever its
		// stored type.
		Cursor cursor = db.query(cls.getSimpleName(), new String[] { column }, where, args,
				null, null, null);
		try {
			while (cursor.moveToNext()) {
				values.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return values;
	}

	/** 最后插入的一条记录,表为空时返回 null */
	public static <T> T selectLastItem(Class<T> cls) {
		// Orders by rowid, highest first, and takes one row.
		List<T> rows = query(cls, null, null, "rowid DESC", "1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** 训练计划表(只有一条记录)中的记录 */
	public static <T> T selectOfTrain(Class<T> cls) {
		// There is no where, so this returns the table's first row, or an empty object when the
		// table is empty.
		return first(cls, null);
	}

	/** 一个训练的全部记录(课程、视频) */
	public static <T> List<T> selectOfTrainClass(Class<T> cls, String trainId) {
		return query(cls, "TrainID = ?", new String[] { trainId }, null, null);
	}

	/** 一个训练的详情 */
	public static <T> T selectOfTrainDetailofId(Class<T> cls, String trainId) {
		return first(cls, "TrainID = ?", trainId);
	}

	public static <T> T selectTrainVideoByTrainIDAndVideoId(Class<T> cls, String trainId,
			String videoId) {
		// The column is spelled VedioID here and in updataTrainDetailVedio; both must match the
		// field name.
		return first(cls, "TrainID = ? and VedioID = ?", trainId, videoId);
	}

	/** 一个设备(蓝牙地址)的连接记录 */
	public static <T> T selectTimeOfDevice(Class<T> cls, String deviceMac) {
		return first(cls, "DeviceMac = ?", deviceMac);
	}

	public static boolean isExistsDate(Class<?> cls, String date) {
		return exists(cls, "date = ?", date);
	}

	public static boolean isExistsD(Class<?> cls, String d) {
		// Matches the column named D as it stands.
		return exists(cls, "D = ?", d);
	}

	/** 详情表中是否已有这一时间、这一序号的记录 */
	public static boolean isExistsDetialDate(String time, String numIndex) {
		return exists(DetialTable.class, "Time = ? and NumIndex = ?", time, numIndex);
	}

	public static boolean isExistsType(Class<?> cls, String type) {
		return exists(cls, "Type = ?", type);
	}

	public static boolean isExistsHistoryID(Class<?> cls, String historyId) {
		return exists(cls, "HistoryID = ?", historyId);
	}

	public static boolean isExistsThisTrain(Class<?> cls, String typeId, String classId,
			String planId) {
		return exists(cls, "TypeID = ? and ClassID = ? and PlanID = ?", typeId, classId,
				planId);
	}

	/** 更新 date 列为 date 的记录 */
	public static void updata(Object table, String date) {
		// This only updates: a date with no row changes nothing and inserts nothing. Null fields
		// keep their stored values.
		db.update(table.getClass().getSimpleName(), values(table), "date = ?",
				new String[] { date });
	}

	/** 保存训练计划(只有一条记录) */
	public static void updataTrain(Object table) {
		// With no keys, save updates every row and inserts only when the table is empty, so this
		// call never adds a row while one already exists.
		save(table, new String[0]);
	}

	public static void updataTrainDetail(Object table, String trainId) {
		save(table, new String[] { "TrainID" }, trainId);
	}

	public static void updataTrainDetailClass(Object table, String classId, String trainId) {
		// The keys and the arguments are in the same order: classId goes with ClassID and trainId
		// with TrainID.
		save(table, new String[] { "ClassID", "TrainID" }, classId, trainId);
	}

	public static void updataTrainDetailVedio(Object table, String trainId, String videoId) {
		save(table, new String[] { "TrainID", "VedioID" }, trainId, videoId);
	}

	public static void updataDeviceAddress(Object table, String deviceMac) {
		save(table, new String[] { "DeviceMac" }, deviceMac);
	}

	/** 更新这一类型(action/train)未完成训练的记录 */
	public static void updateUnTrain(Object table, String trainType) {
		// Updates every row with this TrainType; no row is inserted when none match.
		db.update(table.getClass().getSimpleName(), values(table), "TrainType = ?",
				new String[] { trainType });
	}

	public static void delete(Class<?> cls, String date) {
		db.delete(cls.getSimpleName(), "date = ?", new String[] { date });
	}

	/** 删除 BatTableList 列为 batTableList 的记录 */
	public static void deleteList(Class<?> cls, String batTableList) {
		db.delete(cls.getSimpleName(), "BatTableList = ?", new String[] { batTableList });
	}

	public static void deleteTrain(Class<?> cls, String typeId, String classId, String planId) {
		// Removes every row that matches all three IDs at once.
		db.delete(cls.getSimpleName(), "TypeID = ? and ClassID = ? and PlanID = ?",
				new String[] { typeId, classId, planId });
	}
}
