/*
 * Checked exception for upgrade errors that carries only a message.
 */
package app.core;

/**
 * 升级异常.
 */
public final class UpgradeException extends Exception {
  public UpgradeException(String msg) {
    super(msg);
  }
}
