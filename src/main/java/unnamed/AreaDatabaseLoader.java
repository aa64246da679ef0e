/*
 * Copies a SQLite database bundled as a raw app resource into a directory built from the platform
 * data directory the first time it is needed, then opens it. Call open() before using the
 * connection and close() after; close() does nothing when opening failed and left the connection
 * null.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.coollang.apacs.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AreaDatabaseLoader {
	public static final String DATABASE_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.coollang.apacs";
	/**
	 * Size in bytes of the copy buffer; each read moves at most this many bytes.
	 */
	private final int bufferSize = 400000;
	private SQLiteDatabase database;
	private Context context;

	public AreaDatabaseLoader(Context context) {
		this.context = context;
	}

	private SQLiteDatabase openOrCopyDatabase(String path) {
		try {
			File dbFile = new File(path);
			// The copy runs only when the target file is missing, so an existing database is
			// opened as it is and never replaced.
			if (!dbFile.exists()) {
				// The bytes are written under a .tmp name and renamed at the end, so a copy that
				// fails partway never leaves a partial file under the real name.
				File tempFile = new File(path + ".tmp");
				InputStream source = context.getResources().openRawResource(R.raw.area);
				try {
					FileOutputStream target = new FileOutputStream(tempFile);
					try {
						byte[] buffer = new byte[bufferSize];
						int count;
						while ((count = source.read(buffer)) > 0) {
							target.write(buffer, 0, count);
						}
					} finally {
						target.close();
					}
				} finally {
					source.close();
				}
				// A failed rename is turned into an IOException so it goes through the same catch
				// as a failed copy.
				if (!tempFile.renameTo(dbFile)) {
					throw new IOException("Could not move database into place");
				}
			}
			return SQLiteDatabase.openOrCreateDatabase(path, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any I/O failure is printed and ends here with null, which open() stores as the
		// connection.
		return null;
	}

	public void open() {
		database = openOrCopyDatabase(DATABASE_DIR + "/apacs.db");
	}

	public void close() {
		if (database != null) {
			database.close();
		}
	}
}
