/*
 * Base helper that opens an SQLCipher database with a password, given as a String or a char array.
 * It wraps the handle in SqlCipherDatabase so callers get DatabaseAccess through DatabaseFactory.
 * Subclasses still supply the schema callbacks SQLiteOpenHelper requires.
 */
package app.core;

import android.content.Context;

import app.core.DatabaseStore.DatabaseFactory;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

abstract class CipherDbOpenHelper extends SQLiteOpenHelper implements DatabaseFactory {

	CipherDbOpenHelper(Context context, String name, int version) {
		// A null cursor factory selects SQLCipher's default cursors.
		super(context, name, null, version);
	}

	@Override
	public final DatabaseAccess openReadable(String password) {
        SQLiteDatabase db = getReadableDatabase(password);
        return new SqlCipherDatabase(db);
	}

	@Override
	public final DatabaseAccess openReadable(char[] password) {
        SQLiteDatabase db = getReadableDatabase(password);
		return new SqlCipherDatabase(db);
	}

	@Override
	public final DatabaseAccess openWritable(String password) {
        SQLiteDatabase db = getWritableDatabase(password);
		return new SqlCipherDatabase(db);
	}

	@Override
	public final DatabaseAccess openWritable(char[] password) {
        SQLiteDatabase db = getWritableDatabase(password);
		return new SqlCipherDatabase(db);
	}

}
