/*
 * The set of database operations callers use, kept separate from any one database library;
 * SqlCipherDatabase implements it.
 */
package app.core;

import android.database.Cursor;
import android.database.SQLException;

public interface DatabaseAccess {
  boolean isLocked();

  void beginTransaction();

  void endTransaction();

  void setTransactionSuccessful();

  void execSql(String sql) throws SQLException;

  Cursor rawQuery(String query, String[] args);

  SqlStatement compileStatement(String sql);

  Object getDatabase();
}
