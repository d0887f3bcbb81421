/*
 * Maps Device entities to and from rows of the DEVICE table for greenDAO, keyed by the text column
 * DEV_ID. The Properties constants give each field's ordinal and column name. createTable and
 * dropTable manage the schema. The bindValues overloads write an entity into an insert or update
 * statement, and the readEntity overloads turn a cursor row back into a Device. The column order
 * in the CREATE statement, the property ordinals, the bind indices and the cursor offsets all
 * describe the same 28 columns, so they must change together. Besides the DEV_ID key, only
 * HOME_ID, PROT_TYPE and DUS are NOT NULL; every other column accepts null.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


/**
 * DAO for table "DEVICE".
 */
public class DeviceDao extends AbstractDao<Device, String> {
    /**
     * Table name handed to greenDAO. createTable and dropTable spell out "DEVICE" themselves, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.
     */
    public static class Properties {
        /**
         * 设备id
         */
        public final static Property DevId = new Property(0, String.class, "devId", true, "DEV_ID");

        /**
         * 简介
         */
        public final static Property Introduction = new Property(1, String.class, "introduction", false,
            "INTRODUCTION");

        /**
         * 最新程序版本
         */
        public final static Property LatestVer = new Property(2, String.class, "latestVer", false, "LATEST_VER");

        /**
         * 所在房间ID
         */
        public final static Property RoomId = new Property(3, String.class, "roomId", false, "ROOM_ID");

        /**
         * 所在房间名称
         */
        public final static Property RoomName = new Property(4, String.class, "roomName", false, "ROOM_NAME");

        /**
         * 关联的家庭ID
         */
        public final static Property HomeId = new Property(5, String.class, "homeId", false, "HOME_ID");

        /**
         * 设备状态
         */
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");

        /**
         * 设备角色
         */
        public final static Property Role = new Property(7, String.class, "role", false, "ROLE");

        /**
         * 节点类型
         */
        public final static Property NodeType = new Property(8, String.class, "nodeType", false, "NODE_TYPE");

        /**
         * 所属的网关设备ID
         */
        public final static Property GatewayId = new Property(9, String.class, "gatewayId", false, "GATEWAY_ID");

        /**
         * 设备名称
         */
        public final static Property DevName = new Property(10, String.class, "devName", false, "DEV_NAME");

        /**
         * 软件版本
         */
        public final static Property Swv = new Property(11, String.class, "swv", false, "SWV");

        /**
         * 设备SN
         */
        public final static Property Sn = new Property(12, String.class, "sn", false, "SN");

        /**
         * 设备协议类型
         */
        public final static Property ProtType = new Property(13, int.class, "protType", false, "PROT_TYPE");

        /**
         * 产品ID
         */
        public final static Property ProdId = new Property(14, String.class, "prodId", false, "PROD_ID");

        /**
         * 设备型号
         */
        public final static Property Model = new Property(15, String.class, "model", false, "MODEL");

        /**
         * 设备厂商
         */
        public final static Property Manu = new Property(16, String.class, "manu", false, "MANU");

        /**
         * 设备Mac
         */
        public final static Property Mac = new Property(17, String.class, "mac", false, "MAC");

        /**
         * 硬件版本
         */
        public final static Property Hwv = new Property(18, String.class, "hwv", false, "HWV");

        /**
         * Ordinal 19 makes this the twentieth column in the CREATE statement, so bindValues uses
         * parameter 20 and both readers use offset + 19.
         */
        public final static Property Hiv = new Property(19, String.class, "hiv", false, "HIV");

        /**
         * 固件版本
         */
        public final static Property Fwv = new Property(20, String.class, "fwv", false, "FWV");

        /**
         * 设备类型
         */
        public final static Property DevType = new Property(21, String.class, "devType", false, "DEV_TYPE");

        /**
         * 设备能力列表
         */
        public final static Property Services = new Property(22, String.class, "services", false, "SERVICES");

        /**
         * Declared int.class, so the entity always holds a value. The column is INTEGER NOT NULL,
         * it is bound with bindLong, and it is read with getInt without an isNull check.
         */
        public final static Property Dus = new Property(23, int.class, "dus", false, "DUS");

        /**
         * Ordinal 24 directly follows Dus. Inserting a property before it would shift this and
         * every later ordinal, bind index and cursor offset.
         */
        public final static Property XinDevId = new Property(24, String.class, "xinDevId", false,
            "XIN_DEV_ID");

        /**
         * IP地址
         */
        public final static Property Ip = new Property(25, String.class, "ip", false, "IP");

        /**
         * SSID
         */
        public final static Property Ssid = new Property(26, String.class, "ssid", false, "SSID");

        /**
         * Highest ordinal, 27, giving 28 columns in all; it matches bind index 28 and offset + 27
         * in both readers.
         */
        public final static Property StereoInfo = new Property(27, String.class, "stereoInfo", false,
            "STEREO_INFO");
    }

    /**
     * 初始化DAO
     *
     * @param config config
     */
    public DeviceDao(DaoConfig config) {
        // Variant without a DaoSession; it only forwards config to AbstractDao.
        super(config);
    }

    /**
     * 初始化DAO
     *
     * @param config   config
     * @param daoSession daoSession
     */
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        // Variant that also ties the DAO to daoSession; both arguments are passed straight to
        // AbstractDao.
        super(config, daoSession);
    }

    /**
     * 创建数据库表
     *
     * @param db db
     * @param ifNotExists 是否仅在表不存在时创建
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "DEVICE", so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the 0-based positions used by Properties and readEntity. DEV_ID
        // is the primary key, and HOME_ID, PROT_TYPE and DUS are NOT NULL. These match the fields
        // that bindValues binds without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" ("
            + "\"DEV_ID\" TEXT PRIMARY KEY NOT NULL ,"
            + "\"INTRODUCTION\" TEXT,"
            + "\"LATEST_VER\" TEXT,"
            + "\"ROOM_ID\" TEXT,"
            + "\"ROOM_NAME\" TEXT,"
            + "\"HOME_ID\" TEXT NOT NULL ,"
            + "\"STATUS\" TEXT,"
            + "\"ROLE\" TEXT,"
            + "\"NODE_TYPE\" TEXT,"
            + "\"GATEWAY_ID\" TEXT,"
            + "\"DEV_NAME\" TEXT,"
            + "\"SWV\" TEXT,"
            + "\"SN\" TEXT,"
            + "\"PROT_TYPE\" INTEGER NOT NULL ,"
            + "\"PROD_ID\" TEXT,"
            + "\"MODEL\" TEXT,"
            + "\"MANU\" TEXT,"
            + "\"MAC\" TEXT,"
            + "\"HWV\" TEXT,"
            + "\"HIV\" TEXT,"
            + "\"FWV\" TEXT,"
            + "\"DEV_TYPE\" TEXT,"
            + "\"SERVICES\" TEXT,"
            + "\"DUS\" INTEGER NOT NULL ,"
            + "\"XIN_DEV_ID\" TEXT,"
            + "\"IP\" TEXT,"
            + "\"SSID\" TEXT,"
            + "\"STEREO_INFO\" TEXT);");
    }

    /**
     * 删除数据库表
     *
     * @param db db
     * @param ifExists 是否仅在表存在时删除
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the SQL is just DROP TABLE "DEVICE", which SQLite rejects when the
        // table is missing. With true, a missing table is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Binds one Device into the prepared statement's parameters. Parameter indices are 1-based
     * while the Property ordinals and cursor offsets are 0-based. For example, ProtType is ordinal
     * 13, parameter 14 and cursor column offset + 13. All three numberings must stay in step with
     * the column order in createTable.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Null fields below are skipped rather than bound, so clearing first makes their
        // parameters NULL. Without this, a reused statement would keep the previous entity's
        // values for them.
        stmt.clearBindings();
 
        String devId = entity.getDevId();
        if (devId != null) {
            // A null devId leaves parameter 1 unbound and therefore NULL, which the PRIMARY KEY
            // NOT NULL column refuses. hasKey should be true before a Device is saved.
            stmt.bindString(1, devId);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(2, introduction);
        }
 
        String latestVer = entity.getLatestVer();
        if (latestVer != null) {
            stmt.bindString(3, latestVer);
        }
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(4, roomId);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(5, roomName);
        }
        // homeId is bound without a null check because HOME_ID is NOT NULL, so a Device must carry
        // a homeId before it is inserted or updated.
        stmt.bindString(6, entity.getHomeId());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(8, role);
        }
 
        String nodeType = entity.getNodeType();
        if (nodeType != null) {
            stmt.bindString(9, nodeType);
        }
 
        String gatewayId = entity.getGatewayId();
        if (gatewayId != null) {
            stmt.bindString(10, gatewayId);
        }
 
        String devName = entity.getDevName();
        if (devName != null) {
            stmt.bindString(11, devName);
        }
 
        String swv = entity.getSwv();
        if (swv != null) {
            stmt.bindString(12, swv);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(13, sn);
        }
        // protType is a primitive int and so is always bound. bindLong widens it to long, and
        // getInt in the readers reads it back as int.
        stmt.bindLong(14, entity.getProtType());
 
        String prodId = entity.getProdId();
        if (prodId != null) {
            stmt.bindString(15, prodId);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(16, model);
        }
 
        String manu = entity.getManu();
        if (manu != null) {
            stmt.bindString(17, manu);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(18, mac);
        }
 
        String hwv = entity.getHwv();
        if (hwv != null) {
            stmt.bindString(19, hwv);
        }
 
        String hiv = entity.getHiv();
        if (hiv != null) {
            stmt.bindString(20, hiv);
        }
 
        String fwv = entity.getFwv();
        if (fwv != null) {
            stmt.bindString(21, fwv);
        }
 
        String devType = entity.getDevType();
        if (devType != null) {
            stmt.bindString(22, devType);
        }
 
        String services = entity.getServices();
        if (services != null) {
            stmt.bindString(23, services);
        }
        // dus is bound the same way as protType, here at index 24 for ordinal 23.
        stmt.bindLong(24, entity.getDus());
 
        String xinDevId = entity.getXinDevId();
        if (xinDevId != null) {
            stmt.bindString(25, xinDevId);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(26, ip);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(27, ssid);
        }
 
        String stereoInfo = entity.getStereoInfo();
        if (stereoInfo != null) {
            stmt.bindString(28, stereoInfo);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, applied to Android's SQLiteStatement
     * directly. The two bodies must stay identical, or stored rows would differ depending on which
     * statement type is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        stmt.clearBindings();
 
        String devId = entity.getDevId();
        if (devId != null) {
            stmt.bindString(1, devId);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(2, introduction);
        }
 
        String latestVer = entity.getLatestVer();
        if (latestVer != null) {
            stmt.bindString(3, latestVer);
        }
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(4, roomId);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(5, roomName);
        }
        // As in the other overload, homeId is bound unconditionally and must not be null.
        stmt.bindString(6, entity.getHomeId());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(8, role);
        }
 
        String nodeType = entity.getNodeType();
        if (nodeType != null) {
            stmt.bindString(9, nodeType);
        }
 
        String gatewayId = entity.getGatewayId();
        if (gatewayId != null) {
            stmt.bindString(10, gatewayId);
        }
 
        String devName = entity.getDevName();
        if (devName != null) {
            stmt.bindString(11, devName);
        }
 
        String swv = entity.getSwv();
        if (swv != null) {
            stmt.bindString(12, swv);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(13, sn);
        }
        stmt.bindLong(14, entity.getProtType());
 
        String prodId = entity.getProdId();
        if (prodId != null) {
            stmt.bindString(15, prodId);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(16, model);
        }
 
        String manu = entity.getManu();
        if (manu != null) {
            stmt.bindString(17, manu);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(18, mac);
        }
 
        String hwv = entity.getHwv();
        if (hwv != null) {
            stmt.bindString(19, hwv);
        }
 
        String hiv = entity.getHiv();
        if (hiv != null) {
            stmt.bindString(20, hiv);
        }
 
        String fwv = entity.getFwv();
        if (fwv != null) {
            stmt.bindString(21, fwv);
        }
 
        String devType = entity.getDevType();
        if (devType != null) {
            stmt.bindString(22, devType);
        }
 
        String services = entity.getServices();
        if (services != null) {
            stmt.bindString(23, services);
        }
        stmt.bindLong(24, entity.getDus());
 
        String xinDevId = entity.getXinDevId();
        if (xinDevId != null) {
            stmt.bindString(25, xinDevId);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(26, ip);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(27, ssid);
        }
 
        String stereoInfo = entity.getStereoInfo();
        if (stereoInfo != null) {
            stmt.bindString(28, stereoInfo);
        }
    }

    /**
     * Reads only the key column, which comes first among this entity's columns. offset is where
     * those columns start in the cursor; for example, offset 3 reads DEV_ID from column 3.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Builds a new Device through its 28-argument constructor in column order. Nullable text
        // columns go through isNull so SQL NULL becomes Java null. homeId, protType and dus are
        // read directly because their columns are NOT NULL. With offset 10, for example, homeId
        // comes from column 15 and dus from column 33.
        Device entity = new Device(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // devId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // introduction
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // latestVer
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // roomId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // roomName
            cursor.getString(offset + 5), // homeId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // role
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // nodeType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // gatewayId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // devName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // swv
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sn
            cursor.getInt(offset + 13), // protType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // prodId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // model
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // manu
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // mac
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // hwv
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // hiv
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // fwv
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // devType
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // services
            cursor.getInt(offset + 23), // dus
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // xinDevId
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // ip
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // ssid
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // stereoInfo
        );
        return entity;
    }

    /**
     * Fills an existing Device in place through setters, using the same offsets and null handling
     * as the constructor-based overload. The two readers must stay in step, or a loaded entity and
     * a refreshed one would disagree.
     */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // offset + 0 is DEV_ID, the same column readKey reads, so the entity's key matches the key
        // greenDAO extracted.
        entity.setDevId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIntroduction(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLatestVer(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoomId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoomName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // homeId skips the isNull check, exactly as in the constructor-based overload.
        entity.setHomeId(cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRole(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNodeType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGatewayId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDevName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSwv(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSn(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // The int fields protType and dus are read with getInt and no isNull check, relying on
        // their NOT NULL columns.
        entity.setProtType(cursor.getInt(offset + 13));
        entity.setProdId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setModel(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setManu(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMac(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHwv(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHiv(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFwv(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDevType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setServices(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDus(cursor.getInt(offset + 23));
        entity.setXinDevId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIp(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSsid(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // Last column, at offset + 27. A new property must be added here, in the constructor-based
        // reader and in both bindValues bodies, each with the next ordinal.
        entity.setStereoInfo(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
    }

    /**
     * rowId is ignored because the key is the text DEV_ID supplied by the entity, not SQLite's row
     * id. The entity's key therefore stays unchanged by an insert.
     */
    @Override
    protected final String updateKeyAfterInsert(Device entity, long rowId) {
        return entity.getDevId();
    }

    @Override
    public String getKey(Device entity) {
        // Returns null for a null entity instead of throwing, and also for an entity whose devId
        // is unset.
        if (entity != null) {
            return entity.getDevId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device entity) {
        // True only when devId is set. A Device without one has no usable key, and inserting it
        // would break the PRIMARY KEY NOT NULL constraint on DEV_ID.
        return entity.getDevId() != null;
    }

    /**
     * Always returns true, telling greenDAO that Device instances may be changed in place; this
     * fits the setter-based readEntity overload.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
