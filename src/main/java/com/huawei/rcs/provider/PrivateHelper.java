/*
 * Maintains the on-device SQLite schema for favourite contacts, capabilities, presence, own
 * profile info and CAB contacts. getInstance hands out one shared helper. onCreate builds all five
 * tables at version 8. onUpgrade either rebuilds from scratch (versions 1 and 2) or applies
 * incremental column additions (versions 3 through 7). The create strings already hold every
 * column the upgrade steps add, so a fresh install and an upgraded database end up with the same
 * Capability and Presence columns.
 */
package com.huawei.rcs.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

public class PrivateHelper extends SQLiteOpenHelper {
	private static PrivateHelper instance = null;

	/**
	 * Synchronized so that concurrent first calls create only one helper. Once an instance exists,
	 * the name passed on later calls is ignored, so a different database name takes effect only
	 * after clearInstance.
	 */
	public static synchronized PrivateHelper getInstance(Context context, String name) {
		if (null == instance) {
			instance = new PrivateHelper(context, name);
		}
		return instance;
	}

	/**
	 * Drops the cached helper so that the next getInstance call constructs a new one with whatever
	 * context and name it receives.
	 */
	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version, so each
	 * bump needs a matching step in onUpgrade and the new column in the relevant create string.
	 */
	private static final int DATABASE_VERSION = 8;

	private PrivateHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_FAVOURITE_CONTACT_TBL);
		db.execSQL(CREATE_CAPABILITY_TBL);
		db.execSQL(CREATE_PRESENCE_TBL);
		db.execSQL(CREATE_MYINFO_TBL);
		db.execSQL(CREATE_CAB_TBL);
	}

	/**
	 * IF EXISTS keeps each drop from failing when an old database lacks that table. It is used
	 * only for versions 1 and 2, just before onCreate rebuilds everything, so all stored rows are
	 * lost.
	 */
	private void dropAll(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS FavouriteContact");
		db.execSQL("DROP TABLE IF EXISTS Capability");
		db.execSQL("DROP TABLE IF EXISTS Presence");
		db.execSQL("DROP TABLE IF EXISTS MyInfo");
		db.execSQL("DROP TABLE IF EXISTS CABContact");
	}

	/**
	 * Adds only_number to both tables, then fills it for every existing row by normalizing
	 * sip_number through getOnlyUri. The update matches on sip_number, so rows that share a
	 * sip_number all receive the same value. The counter i sums rows visited in both tables for
	 * the timing log.
	 */
	private void upgradeFromVersion3(SQLiteDatabase db) {
		db.execSQL("Alter TABLE Capability add only_number TEXT");
		db.execSQL("Alter TABLE Presence add only_number TEXT");
		long start = System.currentTimeMillis();
		int i = 0;
		Cursor c = db.rawQuery("select sip_number from Capability", null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					// The column index is looked up once, outside the loop, and reused for every
					// row.
					final int index = c.getColumnIndex("sip_number");
					String sip_number = null;
					String only_number = null;
					String sql = null;
					do {
						sip_number = c.getString(index);
						only_number = SysApi.PhoneUtils.getOnlyUri(sip_number);
						sql = "update Capability set only_number = ? where sip_number = ?";
						db.execSQL(sql, new Object[] { only_number, sip_number });
						++i;
					} while (c.moveToNext());
				}
			} finally {
				// Closing in finally releases the cursor even if an update throws partway through.
				c.close();
			}
		}

		c = db.rawQuery("select sip_number from Presence", null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					final int index = c.getColumnIndex("sip_number");
					String sip_number = null;
					String only_number = null;
					String sql = null;
					do {
						sip_number = c.getString(index);
						only_number = SysApi.PhoneUtils.getOnlyUri(sip_number);
						sql = "update Presence set only_number = ? where sip_number = ?";
						db.execSQL(sql, new Object[] { only_number, sip_number });
						++i;
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		LogApi.d("db", "upgradeFromVersion3 spent: " + (System.currentTimeMillis() - start)
				+ ", iCount = " + i);
	}

	private void upgradeFromVersion4(SQLiteDatabase db) {
		// The default of 0 makes rows that already exist read as not supporting the feature.
		db.execSQL("Alter TABLE Capability add bIsSuptFTvHTTP INTEGER default 0");
		LogApi.d("db", "upgradeFromVersion4 finish.");
	}

	private void upgradeFromVersion5(SQLiteDatabase db) {
		db.execSQL("Alter TABLE Presence add noteName TEXT");
		LogApi.d("db", "upgradeFromVersion5 finish.");
	}

	private void upgradeFromVersion6(SQLiteDatabase db) {
		db.execSQL("Alter TABLE Capability add bIsSuptBarCycle INTEGER default 0");
		LogApi.d("db", "upgradeFromVersion6 finish.");
	}

	private void upgradeFromVersion7(SQLiteDatabase db) {
		db.execSQL("Alter TABLE Presence add customText1 TEXT");
		db.execSQL("Alter TABLE Presence add customText2 TEXT");
		db.execSQL("Alter TABLE Presence add customText3 TEXT");
		db.execSQL("Alter TABLE Presence add customText4 TEXT");
		db.execSQL("Alter TABLE Presence add customText5 TEXT");
		db.execSQL("Alter TABLE Presence add customText6 TEXT");
		db.execSQL("Alter TABLE Presence add customText7 TEXT");
		db.execSQL("Alter TABLE Presence add customText8 TEXT");
		LogApi.d("db", "upgradeFromVersion7 finish.");
	}

	/**
	 * Only oldVersion picks the steps; newVersion is not read. For example, oldVersion 5 runs the
	 * steps for 5, 6 and 7, adding noteName, bIsSuptBarCycle and customText1 to customText8. Any
	 * oldVersion outside 1 to 7 matches no case, and nothing is changed.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// cases from 3 on fall through so every later upgrade step is applied in turn
		switch (oldVersion) {
		case 1:
		case 2:
			dropAll(db);
			onCreate(db);
			break;
		case 3:
			upgradeFromVersion3(db);
		case 4:
			upgradeFromVersion4(db);
		case 5:
			upgradeFromVersion5(db);
		case 6:
			upgradeFromVersion6(db);
		case 7:
			upgradeFromVersion7(db);
			// Stops after the final incremental step, which brings the schema to version 8.
			break;
		}
	}

	/**
	 * These create strings describe the complete version 8 schema; onCreate runs them for new
	 * databases and after the rebuild from versions 1 or 2.
	 */
	private static final String CREATE_FAVOURITE_CONTACT_TBL = "CREATE TABLE FavouriteContact ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ContactId INTEGER); ";

	private static final String CREATE_CAPABILITY_TBL = "CREATE TABLE Capability ( _id INTEGER PRIMARY KEY AUTOINCREMENT, only_number TEXT, sip_number TEXT, iActiveStatus INTEGER, iRCSType INTEGER, iLastCheckTime LONG, bIsSuptIm INTEGER, bIsSuptFt INTEGER, bIsSuptIs INTEGER, bIsSuptVs INTEGER, bIsSuptSp INTEGER, bIsSuptDp INTEGER, bIsSuptMt INTEGER, bIsSuptCs INTEGER, bIsSuptAc INTEGER, bIsSuptVc INTEGER, bIsSuptSms INTEGER, bIsSuptLs INTEGER, bIsSuptNab INTEGER, bIsSuptPs INTEGER, bIsSuptFTvHTTP INTEGER, bIsSuptBarCycle INTEGER); ";

	private static final String CREATE_PRESENCE_TBL = "CREATE TABLE Presence ( _id INTEGER PRIMARY KEY AUTOINCREMENT, only_number TEXT, sip_number TEXT, relation INTEGER, userType INTEGER, sGroup TEXT, ideviceType INTEGER, autoDiscoveryFlag INTEGER, iconPath TEXT,  iconEtag TEXT,  iconMD5 TEXT,  HDIconPath TEXT,  HDIconEtag TEXT,  nickName TEXT,  noteName TEXT,  homePage TEXT,  socialNetwork TEXT,  note TEXT,  bRead INTEGER, customText1 TEXT,  customText2 TEXT,  customText3 TEXT,  customText4 TEXT,  customText5 TEXT,  customText6 TEXT,  customText7 TEXT,  customText8 TEXT); ";

	private static final String CREATE_MYINFO_TBL = "CREATE TABLE MyInfo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, sip_number TEXT, iconPath TEXT,  iconEtag TEXT,  HDIconPath TEXT,  HDIconEtag TEXT,  nickName TEXT,  homePage TEXT,  socialNetwork TEXT,  note TEXT,  status INTEGER); ";

	private static final String CREATE_CAB_TBL = "CREATE TABLE CABContact ( _id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER, name TEXT, contact_id LONG,raw_contact_id LONG,phones TEXT); ";

}
