/*
 * Static log settings: a writable log path, console and file levels copied from MediaControl once
 * at class load, a fixed UspLogCfg, and an enabled flag that can be turned on but never off.
 */
package app.core;

import com.huawei.usp.UspLogCfg;

public final class UspLogSettings
{
  private static String logPath  = "/mnt/sdcard/hrslog";
  private static int consoleLevel = MediaControl.consoleLogLevel;
  private static int fileLevel = MediaControl.fileLogLevel;
  private static UspLogCfg config = new UspLogCfg(20, 5242880, 1024);
  private static boolean enabled = false;
  
  public static void enable()
  {
    UspLogSettings.enabled = true;
  }
  
  public static void setLogPath(String path)
  {
    logPath = path;
  }
  
  public static boolean isEnabled()
  {
    return UspLogSettings.enabled;
  }
  
  public static String getLogPath()
  {
    return logPath;
  }
  
  public static UspLogCfg getConfig()
  {
    return config;
  }
  
  public static int getFileLevel()
  {
    return fileLevel;
  }
  
  public static int getConsoleLevel()
  {
    return consoleLevel;
  }
}
