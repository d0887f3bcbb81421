/*
 * Adapts a SQLCipher database to the DatabaseAccess interface, passing each call straight to the
 * wrapped database. Compiled statements come back wrapped in SqlCipherStatement, so callers never
 * touch the library's types except through getDatabase.
 */
package app.core;

import android.database.Cursor;
import android.database.SQLException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public final class SqlCipherDatabase implements DatabaseAccess {
  private final SQLiteDatabase database;

  @Override
  public final Cursor rawQuery(String query, String[] args) {
    return this.database.rawQuery(query, args);
  }

  @Override
  public final void execSql(String sql) throws SQLException {
    this.database.execSQL(sql);
  }

  @Override
  public final void beginTransaction() {
    this.database.beginTransaction();
  }

  @Override
  public final void endTransaction() {
    this.database.endTransaction();
  }

  @Override
  public final void setTransactionSuccessful() {
    this.database.setTransactionSuccessful();
  }

  @Override
  public final SqlStatement compileStatement(String sql) {
    // The library statement is wrapped so callers see only the SqlStatement interface.
    SQLiteStatement statement = this.database.compileStatement(sql);
    return new SqlCipherStatement(statement);
  }

  @Override
  public final boolean isLocked() {
    // True only when the calling thread holds the database lock; a lock held by another thread
    // does not count.
    return this.database.isDbLockedByCurrentThread();
  }

  @Override
  public final Object getDatabase() {
    // Returns the raw SQLCipher handle typed as Object, so callers must cast it.
    return this.database;
  }

  public SqlCipherDatabase(SQLiteDatabase database) {
    this.database = database;
  }
}
