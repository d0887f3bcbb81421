/*
 * Plain holder grouping a key, value, tag and timestamp; fields are package-private and mutable.
 */
package app.core;

public final class LogEntry
{
  String key;
  String value;
  String tag;
  long timestamp;
  
  public LogEntry(String key, String value, String tag, long timestamp)
  {
    this.key = key;
    this.value = value;
    this.tag = tag;
    this.timestamp = timestamp;
  }
}
