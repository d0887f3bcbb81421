/*
 * Keeps a database handle and a schema version, and maps each registered DAO class to a TableInfo
 * built on that same handle. Subclasses register their DAO classes and open sessions.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDaoMaster {
    protected final Map<Class<? extends EntityDao<?, ?>>, TableInfo> daoConfigMap;
    protected final DatabaseAccess db;
    protected final int schemaVersion;

    public AbstractDaoMaster(DatabaseAccess db, int schemaVersion) {
        this.db = db;
        this.schemaVersion = schemaVersion;
        this.daoConfigMap = new HashMap<>();
    }

    /**
     * Registering a class a second time replaces its TableInfo in the map.
     */
    protected void registerDaoClass(Class<? extends EntityDao<?, ?>> clazz) {
        TableInfo tableInfo = new TableInfo(this.db, clazz);
        this.daoConfigMap.put(clazz, tableInfo);
    }

    public int getSchemaVersion() {
        return this.schemaVersion;
    }

    public DatabaseAccess getDatabase() {
        return this.db;
    }

    public abstract AppContext newSession();

    public abstract AppContext newSession(IdentityScope identityScope);
}
