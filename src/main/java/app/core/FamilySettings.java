/*
 * Holds one shared settings object, created on first use of SingletonHolder, with host id, enabled
 * flag and nickname.
 */
package app.core;

public final class FamilySettings {
    String hostId;
    boolean enabled = false;
    String nickName;

    static final class SingletonHolder {
        public static FamilySettings instance = new FamilySettings();
    }

    private FamilySettings() {
    }
}
