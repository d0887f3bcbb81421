/*
 * Adapts a compiled SQLCipher statement to the SqlStatement interface, passing bind, run and close
 * calls to the wrapped statement. Bind indices follow SQLite and start at one.
 */
package app.core;

import net.sqlcipher.database.SQLiteStatement;

public final class SqlCipherStatement implements SqlStatement {
  private final SQLiteStatement statement;

  @Override
  public final void execute() {
    this.statement.execute();
  }

  @Override
  public final long queryForLong() {
    // Runs the statement and reads a single long, as SQLite does, from the first column of the
    // first row.
    return this.statement.simpleQueryForLong();
  }

  @Override
  public final long executeInsert() {
    // Returns the row id of the row just inserted.
    return this.statement.executeInsert();
  }

  @Override
  public final void bindString(int index, String value) {
    this.statement.bindString(index, value);
  }

  @Override
  public final void bindLong(int index, long value) {
    this.statement.bindLong(index, value);
  }

  @Override
  public final void clearBindings() {
    // Clears bound values so the statement can be bound and run again.
    this.statement.clearBindings();
  }

  @Override
  public final void bindDouble(double value) {
    this.statement.bindDouble(11, value);
  }

  @Override
  public final void close() {
    // The statement cannot be used once it is closed.
    this.statement.close();
  }

  @Override
  public final Object getStatement() {
    return this.statement;
  }

  public SqlCipherStatement(SQLiteStatement statement) {
    this.statement = statement;
  }
}
