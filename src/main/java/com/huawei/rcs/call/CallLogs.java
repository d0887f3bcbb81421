/*
 * Reads, writes and deletes call log rows through one app-wide instance, with a static URI
 * pointing at either the platform call log provider or the provider in CallLogConsts. A second
 * table at RichCalllogData.CONTENT_URI maps a call row id (calls_id) to a video type, because
 * inserts store video calls under the matching voice type; readers load it with
 * getRichCallLogTypes and substitute that type. Readers choose a fill helper by
 * _CallApi.getIsUseSysCallLog(): CallLogConsts variants also read sip_uri, summary helpers fold
 * rows into one CallLoProcessor per group, and list helpers build one CallLog per row.
 * createInstance must run before getInstance returns non-null.
 */
package com.huawei.rcs.call;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.call.provider.CallLogConsts;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CallLogs {
	
	static final String TAG = "V2OIP";
	
    /**
     * Context given to the first createInstance call; every content resolver operation in this
     * class goes through it for the singleton's whole lifetime.
     */
    private Context ctx;	
	
	/**
	 * Set once by createInstance and never replaced or cleared, so later contexts passed to
	 * createInstance are ignored.
	 */
	private static CallLogs instance;
	
	/**
	 * Synchronized so two concurrent first calls cannot both see null and build two instances; the
	 * constructor also sets the shared static URI.
	 */
	public static synchronized void createInstance(Context context) {
    	if (instance == null) {
    		instance = new CallLogs(context);
    	}
	}
	
    /**
     * Returns null until createInstance has run, so callers must create the instance first.
     */
    public static CallLogs getInstance() {
    	return instance;
	}	
	private CallLogs(Context context){
    	this.ctx = context;

    	// Probing for the platform call log class decides the initial URI; if the lookup throws,
    	// the CallLogConsts provider is used instead and the custom config UseSysCallLog is set to
    	// "no".
    	try {
    		Class.forName("android.provider.CallLog$Calls");
    		
    		CALLLOG_CONTENT_URI = android.provider.CallLog.Calls.CONTENT_URI;
    	}
    	catch (Exception ee) {
    		CALLLOG_CONTENT_URI = CallLogConsts.Calls.CONTENT_URI;
    		CallApi.setCustomCfg("UseSysCallLog", "no");
    		LogApi.e(TAG, "CallLogs system calllog no found: " + ee.getMessage());
    	}
	}
    
    /**
     * Re-selects the shared static URI from the current _CallApi setting; without this call after
     * that setting changes, reads and writes keep targeting the previous provider while the fill
     * helpers already follow the new setting.
     */
    protected synchronized static void setCallLogUri(){
    	if(_CallApi.getIsUseSysCallLog()){
    		CALLLOG_CONTENT_URI = android.provider.CallLog.Calls.CONTENT_URI;
    		
    	}else{
    		CALLLOG_CONTENT_URI = CallLogConsts.Calls.CONTENT_URI;
    	}
	}

	/**
	 * Static and shared by every method, including the fill helper choice; it stays null until the
	 * constructor or setCallLogUri assigns it.
	 */
	private static Uri CALLLOG_CONTENT_URI;

	private static final int CALLLOG_TYPE_ALL = 0;
	private static final int CALLLOG_TYPE_AUDIO = 1;
	private static final int CALLLOG_TYPE_VIDEO = 2;
	/**
	 * Types up to this limit are system call log types; larger values are custom call logs.
	 */
	private static final int CALLLOG_TYPE_LIMIT = 32;
	/**
	 * Direction selectors accepted by deleteCalllogByNumberAndType, each mapped there to one voice
	 * type and one video type.
	 */
	private static final int CALLLOG_TYPE_DELETE_INCOMING = 1;
	private static final int CALLLOG_TYPE_DELETE_OUTGOING = 2;
	private static final int CALLLOG_TYPE_DELETE_MISSED = 3;
	/**
	 * Voice types are written to the TYPE column as they are; video types 4 to 6 are written as
	 * type minus 3, with the full type kept in the rich table.
	 */
	public static final int CALLLOG_TYPE_VOICE_INCOMING = 1;
	public static final int CALLLOG_TYPE_VOICE_OUTGONG = 2;
	public static final int CALLLOG_TYPE_VOICE_MISSING = 3;
	/**
	 * Video call log types use the values bigger than 3.
	 */
	public static final int CALLLOG_TYPE_VIDEO_INCOMING = 4;
	public static final int CALLLOG_TYPE_VIDEO_OUTGONG = 5;
	public static final int CALLLOG_TYPE_VIDEO_MISSING = 6;
	
	// public interfaces
	/**
	 * Delete all calllogs
	 */
	public final void deleteAllCalllogs(){
		// Deletes in the order rich table, current URI, CallLogConsts provider; when the current
		// URI is already the CallLogConsts one, the third delete finds nothing. An exception in
		// any delete skips the ones after it.
		try {
			int richDeletedCount = ctx.getContentResolver().delete(RichCalllogData.CONTENT_URI, null, null);

			int originDeletedCount = ctx.getContentResolver().delete(CALLLOG_CONTENT_URI, null, null);
			LogApi.d(TAG, "CallLogs deleteAllCallLogs SysCalllog:" + originDeletedCount);
			int conspiCount = ctx.getContentResolver().delete(CallLogConsts.Calls.CONTENT_URI, null, null);
			LogApi.d(TAG, "CallLogs deleteAllCallLogs RichCallLog:" + richDeletedCount + " RCSLog:" + conspiCount);
		}
		catch (Exception ee) {
			LogApi.e(TAG, "CallLogs deleteAllCalllogs: " + ee.getMessage());
		}
	}
	/**
	 * Delete calllog by calllogid
	 * @param id
	 */
	public final void deleteCalllog(String id){
		try {
			// The rich row is found by calls_id, which insertCallLogRecord sets to the id of the
			// main row it inserted, so both copies of one call are removed together.
			ctx.getContentResolver().delete(CALLLOG_CONTENT_URI, android.provider.CallLog.Calls._ID + "=?", new String[]{id});
			ctx.getContentResolver().delete(RichCalllogData.CONTENT_URI, "calls_id=?", new String[]{id});
		}
		catch (Exception ee) {
			LogApi.e(TAG, "CallLogs deleteCalllog" + ee.getMessage());
		}
	}
	/**
	 * Delete all call logs by contact number
	 * @param uri    
	 */
	public final void deleteCalllogByContact(String uri){
		try{
			// Matches the stored number and contact_number exactly, with no normalisation;
			// deleteAllCalllogByContact is the variant that compares through getOnlyUri.
			ctx.getContentResolver().delete(CALLLOG_CONTENT_URI, android.provider.CallLog.Calls.NUMBER + "=?", new String[]{uri});
			ctx.getContentResolver().delete(RichCalllogData.CONTENT_URI, "contact_number=?", new String[]{uri});
		}
		catch (Exception ee) {
			LogApi.e(TAG, "CallLogs deleteCalllogByContact" + ee.getMessage());
		}
	}
	
	
	
	/**
	 * Delete all call logs whose number matches the contact uri
	 * @param uri    
	 */
	public final void deleteAllCalllogByContact(String uri){
		// Scans every row and compares getOnlyUri of the stored number with getOnlyUri of the
		// argument; each matching stored spelling then has all of its rows deleted by exact
		// number, so differently formatted numbers of the same contact are all removed.
		Cursor c = null;
		try{
			c = ctx.getContentResolver().query(CALLLOG_CONTENT_URI,
					null,
					null,
					null,
					android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
			int lastCursorPosition;
			if(c != null && c.moveToFirst()){
				do{
					String number = c.getString(c.getColumnIndexOrThrow(
							android.provider.CallLog.Calls.NUMBER));
					if(SysApi.PhoneUtils.getOnlyUri(number).equals(SysApi.PhoneUtils.getOnlyUri(uri))){
						// One delete removes every row with this exact stored number, not only the
						// current row, so the count can exceed 1.
						int deleteCount = ctx.getContentResolver().delete(CALLLOG_CONTENT_URI,
								android.provider.CallLog.Calls.NUMBER + "=?", new String[]{number});
						
						if(deleteCount != 0){ 
							// The open cursor no longer reflects the table, so it is re-queried
							// and placed one row before the old position; the following moveToNext
							// then lands on the row that moved into the deleted slot. Example:
							// match at position 0 gives moveToPosition(-1), and moveToNext goes to
							// the new row 0.
							lastCursorPosition = c.getPosition(); // Make sure to retrieve the row we've deleted correctly
							c.close();
							c = ctx.getContentResolver().query(CALLLOG_CONTENT_URI,
									null,
									null,
									null,
									android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
							if(c != null){
								c.moveToPosition(lastCursorPosition-1);
								LogApi.d(TAG,
										"Call CallLogs deleteAllCalllogByContact new cursor is not null.");
							}
							LogApi.d(TAG,
									"Call CallLogs deleteAllCalllogByContact lastCursorPosition:" + lastCursorPosition);
						}
						// Runs for every matching row, even when deleteCount is 0, so rich rows
						// for the number go away even if the main rows were already gone.
						ctx.getContentResolver().delete(RichCalllogData.CONTENT_URI,
								"contact_number=?",
								new String[]{number});
					}
					// Ends the scan when the re-query returned null or the last row was passed;
					// the finally block closes whichever cursor is current.
					if(c == null || !c.moveToNext()){
						break;
					}
				}while(true);
			}
		}
		catch (Exception ee) {
			LogApi.e(TAG,
					"Call CallLogs deleteAllCalllogByContact: deleteAllCalllogByContact get Exception" + ee.getMessage());
		}
		finally{
			if(c != null){
				c.close();
			}
		}
	}	
	/**
	 * Delete the call logs of a number by type
	 * @param number
	 * @param type
	 */
	public final void deleteCalllogByNumberAndType(String number, int type) {
		// A null or empty number deletes nothing.
		if (TextUtils.isEmpty(number)) {
			return;
		}

		String typeString;
		String rtypeString;
		// Maps a direction to its voice and video types, e.g. CALLLOG_TYPE_DELETE_OUTGOING gives
		// "2" for the main table and "5" for the rich table. Because video calls are stored in the
		// main table under their voice type, the main-table delete also removes that direction's
		// video rows.
		switch (type) {
			case (CALLLOG_TYPE_DELETE_INCOMING): {
				typeString = Integer.toString(CALLLOG_TYPE_VOICE_INCOMING);
				rtypeString = Integer.toString(CALLLOG_TYPE_VIDEO_INCOMING);
				break;
			}
			case (CALLLOG_TYPE_DELETE_OUTGOING): {
				typeString = Integer.toString(CALLLOG_TYPE_VOICE_OUTGONG);
				rtypeString = Integer.toString(CALLLOG_TYPE_VIDEO_OUTGONG);						
				break;
			}
			case (CALLLOG_TYPE_DELETE_MISSED): {
				typeString = Integer.toString(CALLLOG_TYPE_VOICE_MISSING);
				rtypeString = Integer.toString(CALLLOG_TYPE_VIDEO_MISSING);
				break;
			}
			default: { // Other types delete nothing.
				return;
			}
		}

		// Only the number is bound as an argument; the type is concatenated from the constants
		// chosen above.
		String where = android.provider.CallLog.Calls.NUMBER + "=? and " + android.provider.CallLog.Calls.TYPE + " = " + typeString;
		String rwhere = "contact_number=? and type = " + rtypeString;		
		LogApi.d(TAG, "CallLogs deleteCalllogByNumberAndType systemWhere:" + where + " rcsWhere:" + rwhere);
		
		try {
			ctx.getContentResolver().delete(CALLLOG_CONTENT_URI, where, new String[]{number});
			ctx.getContentResolver().delete(RichCalllogData.CONTENT_URI, rwhere, new String[]{number});
		}
		catch (Exception ee) {
			LogApi.e(TAG, "CallLogs deleteCalllogByNumberAndType" + ee.getMessage());
		}
	}	
	
	public final List<CallLogUISummary> getAllCallLogs() {
		// Passing -1 disables the cap, because the fill helpers stop early only when the limit is
		// positive.
		return getAllCallLogsGroupByContact(-1);
	}
		
	public final List<CallLogUISummary> getAllCallLogsGroupByContact(int limit) {
		// Returns summaries grouped from all rows in the provider's default sort order; limit caps
		// the number of groups, not rows. After an exception the list holds whatever was filled
		// before it.
		List<CallLogUISummary> sum = new ArrayList<CallLogUISummary>();

		Cursor c = null;
		try {
			c = ctx.getContentResolver().query(CALLLOG_CONTENT_URI,
					null,
					null,
					null,
					android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
			if(_CallApi.getIsUseSysCallLog()){
				fillCallLogsFromCursor(sum, c, limit);
			}else{
				fillCallLogConstsFromCursor(sum, c, limit);
			}
		}
		catch (Exception ee) {
			LogApi.e(TAG, "Call CallLogs getAllCallLogsGroupByContact: getAllCallLogs get Exception" + ee.getMessage());
		}
		finally {
			if (c != null) {
				c.close();
			}
		}

		return sum;
	}

	public final List<CallLog> getAllCallLogsList(int ctype, int limit) {
		List<CallLog> logsList = new ArrayList<CallLog>();

		Cursor c = null;
		String where = null;
		// A ctype of 0 applies no filter; any other value is compared with the stored TYPE column,
		// i.e. before any rich type is substituted.
		if (0 != ctype) {
			where = android.provider.CallLog.Calls.TYPE + " = '" + String.valueOf(ctype) + "'";
		}
		String orderby = android.provider.CallLog.Calls.DEFAULT_SORT_ORDER;
		// A positive limit is appended to the sort order as a SQL clause, e.g. limit 20 gives
		// DEFAULT_SORT_ORDER + " LIMIT 20"; zero or negative returns every row.
		if(limit > 0){			
			orderby +=  " LIMIT " + String.valueOf(limit);
		}
		
		try {
			c = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, null, where, null, orderby);
			 
			if(_CallApi.getIsUseSysCallLog()){
				// The list helpers add one CallLog per cursor row, so the LIMIT above is the only
				// cap here.
				fillCallLogsFromCursor(logsList, c);
			}else{
				fillCallLogConstsFromCursor(logsList, c);
			}
		}
		catch (Exception ee) {
			LogApi.e(TAG, "Call CallLogs getAllCallLogsList: getAllCallLogs get Exception" + ee.getMessage());
		}
		finally {
			if (c != null) {
				c.close();
			}
		}

		return logsList;
	}
	
	public final List<CallLogUISummary> getCallLogsByType(int ctype, int limit) {
		List<CallLogUISummary> sum = new ArrayList<CallLogUISummary>();
				
		String[] projection;
		
		// The projection must contain every column the chosen fill helper reads, since
		// getColumnIndexOrThrow throws on a missing one; the CallLogConsts helper additionally
		// reads sip_uri.
		if(_CallApi.getIsUseSysCallLog()){
			projection = new String[] {android.provider.CallLog.Calls.NUMBER,
					android.provider.CallLog.Calls.CACHED_NAME,
					android.provider.CallLog.Calls.DATE,
					android.provider.CallLog.Calls.TYPE,
					android.provider.CallLog.Calls.NEW,
					android.provider.CallLog.Calls.DURATION,
					android.provider.CallLog.Calls._ID};

		}else{
			projection = new String[] {android.provider.CallLog.Calls.NUMBER,
					android.provider.CallLog.Calls.CACHED_NAME,
					android.provider.CallLog.Calls.DATE,
					android.provider.CallLog.Calls.TYPE,
					android.provider.CallLog.Calls.NEW,
					android.provider.CallLog.Calls.DURATION,
					android.provider.CallLog.Calls._ID,
					"sip_uri"};

		}
		
		String ptype = null;
		Cursor c = null;
		// Filters on the stored TYPE column as a quoted literal; 0 means all types.
		if (0 !=ctype){
			ptype = android.provider.CallLog.Calls.TYPE + " = '" + String.valueOf(ctype) + "'";
		}
		
		LogApi.d(TAG, "Calllog type " + _CallApi.getIsUseSysCallLog() + " URI " + CALLLOG_CONTENT_URI);
		try {			
			c = ctx.getContentResolver().query(
					CALLLOG_CONTENT_URI,
					projection,
					ptype,
					null,
					android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);

			// The limit passed on caps the number of grouped summaries, not the number of rows
			// read.
			if(_CallApi.getIsUseSysCallLog()){
				fillCallLogsFromCursor(sum, c, limit);
			}else{
				fillCallLogConstsFromCursor(sum, c, limit);
			}	 
			
		}
		catch (Exception ee) {
			LogApi.e(TAG, "Call CallLogs getCallLogsByType: getCallLogsByType get Exception" + ee.getMessage());
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		
		return sum;
	}	
	
	/**
	 *get last outgoing call number
	 */	
	public final String getLastOutGoingCallNumber(){
		// Always asks the platform call log, whatever CALLLOG_CONTENT_URI currently points at.
		return android.provider.CallLog.Calls.getLastOutgoingCall(ctx);
	}
	
	
	public final List<CallLogUIDetail> getCallLogDetailByNumber(
			String number) {
		// Number must not be null, since its length is read before any try block. The same
		// selection and argument are reused afterwards to mark the matched rows as read.
		List<CallLogUIDetail> das = new ArrayList<CallLogUIDetail>();

		String selection = null;
		String where = null;
		
		Cursor c = null;
		String tNumber = number;
		// Long numbers are reduced with getOnlyUri; an all-digit result becomes a suffix LIKE
		// match, e.g. argument "%5551234567" also matches a stored "+15551234567", with the digits
		// passed through sqliteConditionTranslate first and '/' as the escape character. A
		// non-digit result falls back to exact match on the original number.
		if (number.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp()) {
			tNumber = SysApi.PhoneUtils.getOnlyUri(number);
			if (tNumber.matches("[0-9]+")) {
				selection = android.provider.CallLog.Calls.NUMBER + " LIKE ? ESCAPE '/'";
				tNumber = "%" + SysApi.sqliteConditionTranslate(tNumber);
			} else {
				selection = android.provider.CallLog.Calls.NUMBER + " = ? ";
				tNumber = number;
			}

		} else {
			selection = android.provider.CallLog.Calls.NUMBER + "= ? ";
		}
		where = selection;

		
		//get rich calllog types
		HashMap<String, Integer> richMap = getRichCallLogTypes();

		try {
			c = ctx.getContentResolver()
					.query(
							CALLLOG_CONTENT_URI,
							null,
							selection,
							new String[]{
								tNumber
							},
							android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
			
			if (c != null && c.moveToFirst()) { 
				do {				
					String id = c.getString(c
								.getColumnIndexOrThrow(android.provider.CallLog.Calls._ID));
					String nu = c.getString(c
							.getColumnIndexOrThrow(android.provider.CallLog.Calls.NUMBER));
					String cname = c.getString(c
							.getColumnIndexOrThrow(android.provider.CallLog.Calls.CACHED_NAME));
										
					String ldate = c.getString(c
							.getColumnIndexOrThrow(android.provider.CallLog.Calls.DATE));
					String type = c.getString(c
							.getColumnIndexOrThrow(android.provider.CallLog.Calls.TYPE));

					String duration = c.getString(c
							.getColumnIndexOrThrow(android.provider.CallLog.Calls.DURATION));
					
					// Prefer the rich call log type when one is recorded
					Integer rcsType = null;
					// When the rich table has an entry for this id, its type (for example 4 for a
					// video incoming call) replaces the stored voice type in the detail entry.
					if (null != richMap.get(id)) {
						rcsType = richMap.get(id);
						type = rcsType.toString();
					}

					CallLogUIDetail one = new CallLogUIDetail(id, nu, cname,
							 ldate, type, duration);
					das.add(one);
				} while (c.moveToNext());
			}
		}
		catch (Exception ee) {
			LogApi.e(TAG, "Call CallLogs getCallLogDetailByNumber: getCallLogDetailByNumber get Exception" + ee.getMessage());
		}
		finally {
			if (c != null) {
				c.close();
			}
		}

		// Runs after the cursor is closed, even if the query failed, and outside any try block, so
		// an update failure reaches the caller.
		updateCallLogRecordStatus(where, tNumber);
		return das;
	}	
	
	
	public final List<CallLog> getCallLogsCombineMissedWithLimit(int limit) {
		// Returns one CallLog per row in the provider's default sort order, at most limit rows; a
		// limit of 0 or less returns an empty list.
		List<CallLog> sum = new ArrayList<CallLog>();

		Cursor c = null;
		try {
			c = ctx.getContentResolver().query(CALLLOG_CONTENT_URI,
					null,
					null,
					null,
					android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
			if(_CallApi.getIsUseSysCallLog()){
				fillCallLogsCombineMissed(sum, c, limit);
			}else{
				fillCallLogConstsCombineMissed(sum, c, limit);
			}	
		} catch (Exception ee) {
			LogApi.e(TAG, "Call CallLogs getAllCallLogsList: getAllCallLogs get Exception" + ee.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return sum;
	}
	
	public final void insertCallLogRecord(final String number,
			final String name, final int clType, final int duration, final long callTime) {
		
		LogApi.d(TAG, "CallLogs insertCallLogRecord: "
					+ "number(" + number + ") "
					+ "type(" + clType + ") "
					+ "duration(" + duration + ") "
					+ "calltime (" + callTime + ")");
			
		// A null number is stored as an empty string; spaces are removed so later exact-number
		// matches see one spelling.
		String numberPara = "";
		if (number != null) {
			numberPara = number.replace(" ", "");
		}

		// Video types are stored in the system call log as the matching voice types.
		int type = clType;
		// Video types are shifted back to voice types, e.g. clType 5 is stored with TYPE 2, while
		// CACHED_NUMBER_TYPE keeps the original 5.
		if (CALLLOG_TYPE_VOICE_MISSING < type) {
			type = clType - CALLLOG_TYPE_VOICE_MISSING;
		}
		
		try {
			ContentValues insertValues = new ContentValues();
			insertValues.put(android.provider.CallLog.Calls.NUMBER, numberPara);
			insertValues.put(android.provider.CallLog.Calls.DATE, callTime);
			insertValues.put(android.provider.CallLog.Calls.DURATION, duration);
			insertValues.put(android.provider.CallLog.Calls.TYPE, type);
			insertValues.put(android.provider.CallLog.Calls.NEW, 1);
			insertValues.put(android.provider.CallLog.Calls.CACHED_NAME, name);
			insertValues.put(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, clType);
			insertValues.put(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, "");

			Uri uri = ctx.getContentResolver().insert(CALLLOG_CONTENT_URI, insertValues);
			// For types above 3, a rich row links the new main row id with the original type, e.g.
			// calls_id "42" and type "5", so readers report 5 again. If this insert throws, the
			// main row stays with only its voice type.
			if (CALLLOG_TYPE_VOICE_MISSING < clType && null != uri) {
				ContentValues values = new ContentValues();
				long ids = ContentUris.parseId(uri);
				values.put("contact_number", numberPara);
				values.put("calls_id", String.valueOf(ids));
				values.put("type", String.valueOf(clType));
	
				ctx.getContentResolver().insert(RichCalllogData.CONTENT_URI, values);
			}	
		}
		catch (Exception ee) {
			LogApi.e(TAG, "CallLogs insertCallLogRecord: Exception ee is" + ee.getMessage());
		}
	}

	public final void insertCallLogRecord(final String number,
			final String name,final String uri,  final int clType, final int duration, final long callTime,
			final String paiUri , final String paiSipUri ) {
		
		LogApi.d(TAG, "CallLogs insertCallLogRecord: "
					+ "number(" + number + ") "
					+ "uri(" + uri + ") "
					+ "type(" + clType + ") "
					+ "duration(" + duration + ") "
					+ "calltime (" + callTime + ") "
					+ "paiUri (" + paiUri + ") "
					+ "paiSipUri (" + paiSipUri + ")");
			
		// Unlike the shorter overload, a null number is passed through as null rather than turned
		// into an empty string.
		String numberPara = number;
		if (number != null) {
			numberPara = numberPara.replaceAll(" ", "");
		}

		// Video types are stored in the system call log as the matching voice types.
		int type = clType;
		// Same shift as the other overload: types above 3 are stored as type minus 3, with the
		// original type in CACHED_NUMBER_TYPE and, for types above 3, in the rich table.
		if (CALLLOG_TYPE_VOICE_MISSING < type) {
			type = clType - CALLLOG_TYPE_VOICE_MISSING;
		}
		
		try {
			ContentValues insertValues = new ContentValues();
			insertValues.put(android.provider.CallLog.Calls.NUMBER, numberPara);
			insertValues.put(android.provider.CallLog.Calls.DATE, callTime);
			insertValues.put(android.provider.CallLog.Calls.DURATION, duration);
			insertValues.put(android.provider.CallLog.Calls.TYPE, type);
			insertValues.put(android.provider.CallLog.Calls.NEW, 1);
			insertValues.put(android.provider.CallLog.Calls.CACHED_NAME, name);
			insertValues.put(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, clType);
			insertValues.put(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, "");
			// These extra columns are written only by this overload, so the target provider needs
			// them for the insert to succeed.
			insertValues.put("sip_uri", uri);
			insertValues.put("pai_uri", paiUri);
			insertValues.put("pai_sip_uri", paiSipUri);

			Uri itemUri = ctx.getContentResolver().insert(CALLLOG_CONTENT_URI, insertValues);
			// The rich row is keyed by the id parsed from the inserted item's URI, which the
			// delete methods later match through calls_id.
			if (CALLLOG_TYPE_VOICE_MISSING < clType && null != itemUri) {
				ContentValues values = new ContentValues();
				long ids = ContentUris.parseId(itemUri);
				values.put("contact_number", numberPara);
				values.put("calls_id", String.valueOf(ids));
				values.put("type", String.valueOf(clType));
	
				ctx.getContentResolver().insert(RichCalllogData.CONTENT_URI, values);
			}	
		}
		catch (Exception ee) {
			LogApi.e(TAG, "CallLogs insertCallLogRecord: Exception ee is" + ee.getMessage());
		}
	}
	
	private void fillCallLogsCombineMissed(List<CallLog> sum,
			Cursor c, int limit) {
		// Returns without adding anything for a null cursor, an empty cursor or a limit of 0 or
		// less.
		if (c == null || limit <= 0) {
			return;
		}

		int count = c.getCount();
		if (count == 0) {
			return;
		}

		int counter = 0;

		HashMap<String, Integer> richMap = getRichCallLogTypes();
		List<String> missedSum = new ArrayList<String>();
		
		// Rows are read strictly in cursor order and each decrements limit, so exactly min(count,
		// limit) CallLog entries are appended.
		while (counter < count && limit>0) {
			c.moveToPosition(counter);
			String number = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.NUMBER));
			String cname = c
					.getString(c
							.getColumnIndexOrThrow(android.provider.CallLog.Calls.CACHED_NAME));
			String date = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.DATE));
			Integer type = c.getInt(c
					.getColumnIndexOrThrow(android.provider.CallLog.Calls.TYPE));

			String newStatus = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.NEW));

			String duration = c
			.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.DURATION));
			
			String callId = c
			.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls._ID));
			
			// Prefer the rich call log type when one is recorded
			Integer rcsType = null;
			// A rich entry for this row id replaces the stored voice type with the recorded video
			// type.
			if (null != richMap.get(callId)) {
				rcsType = richMap.get(callId);
				type = rcsType;
			}
			
			PeerInfo peerInfo = new PeerInfo(cname, number);
			// A row counts as new only when its NEW column reads exactly "1".
			CallLog sumdata = new CallLog(peerInfo, date, duration, type, newStatus.equals("1"), callId);
			sum.add(sumdata);
			if ((type == CALLLOG_TYPE_VOICE_MISSING || type == CALLLOG_TYPE_VIDEO_MISSING)
					&& !missedSum.contains(number)) {
				missedSum.add(number);
			}
			counter++;
			limit--;
		}
		
		// clear
		richMap.clear();
		richMap = null;
	}

	private void fillCallLogConstsCombineMissed(List<CallLog> sum,
			Cursor c, int limit) {
		// Same walk as fillCallLogsCombineMissed, but for the CallLogConsts provider, whose rows
		// also carry sip_uri.
		if (c == null || limit <= 0) {
			return;
		}

		int count = c.getCount();
		if (count == 0) {
			return;
		}

		int counter = 0;

		HashMap<String, Integer> richMap = getRichCallLogTypes();
		List<String> missedSum = new ArrayList<String>();
		
		while (counter < count && limit>0) {
			c.moveToPosition(counter);
			String number = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.NUMBER));
			String cname = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.CACHED_NAME));
			String sipUri = c
					.getString(c.getColumnIndexOrThrow("sip_uri"));
			String date = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.DATE));
			Integer type = c.getInt(c
					.getColumnIndexOrThrow(android.provider.CallLog.Calls.TYPE));

			String newStatus = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.NEW));

			String duration = c
			.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.DURATION));
			
			String callId = c
			.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls._ID));
			
			// Prefer the rich call log type when one is recorded
			Integer rcsType = type;
			if (null != richMap.get(callId)) {
				rcsType = richMap.get(callId);
				type = rcsType;
			}
			
			// The three-argument PeerInfo also carries the row's sip_uri.
			PeerInfo peerInfo = new PeerInfo(cname, number, sipUri);
			CallLog sumdata = new CallLog(peerInfo, date, duration, type, newStatus.equals("1"), callId);
			sum.add(sumdata);
			if ((type == CALLLOG_TYPE_VOICE_MISSING || type == CALLLOG_TYPE_VIDEO_MISSING)
					&& !missedSum.contains(number)) {
				missedSum.add(number);
			}
			counter++;
			limit--;
		}
		
		// clear
		richMap.clear();
		richMap = null;
	}

	private void fillCallLogsFromCursor(List<CallLogUISummary> sum, Cursor c, int limit) {
		// Builds one CallLoProcessor per distinct number; richMap is handed to each so it can
		// resolve rich types, and it is cleared only after all summaries are built.
		HashMap<String, Integer> richMap = getRichCallLogTypes();

		if (c == null) {
			LogApi.e(TAG, "fillCallLogsFromCursor cursor null");
			return;
		}

		int count = c.getCount();

		if (count == 0) {
			LogApi.e(TAG, "fillCallLogsFromCursor cursor count " + count);
			return;
		}

		int counter = 0;
		int filterCounter = 0;

		// Sized to the row count because there can be at most one group per row.
		CallLoProcessor[] usedCallLog = new CallLoProcessor[count];

		while (counter < count) {
			
			c.moveToPosition(counter);
			String number = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.NUMBER));
			String cname = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.CACHED_NAME));
			String date = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.DATE));
			Integer type = c.getInt(c
					.getColumnIndexOrThrow(android.provider.CallLog.Calls.TYPE));

			String newStatus = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.NEW));

			String duration = c
			.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.DURATION));
			
			String id = c
			.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls._ID));
			
			// Linear search over existing groups, so cost grows with rows times groups; a
			// processor whose equals(number) returns true absorbs the row through increaseTimes,
			// otherwise a new group starts at the next free slot.
			if (filterCounter != 0) {
				int j = 0;
				for (j = 0; j < filterCounter; j++) {
					if (usedCallLog[j].equals(number)) {
						usedCallLog[j].increaseTimes(id, date, type, newStatus, duration);

						break;
					}
				}
				if (j == filterCounter) {
					usedCallLog[filterCounter] = new CallLoProcessor(id, cname, number, "", date, type,
							newStatus, duration,richMap);
					filterCounter++;
				}

			} else {
				usedCallLog[filterCounter] = new CallLoProcessor(id, cname, number, "", date, type,
						newStatus, duration, richMap);
				filterCounter++;
			}

            // The check runs right after a row is processed, so reaching limit groups stops the
            // scan at once. Example: limit 2 with rows for A, A, B, A creates A, adds the second
            // A, creates B and stops, so the last A row is not counted.
            if(limit>0){
                if(filterCounter==limit){
            	  break;
                }            	
            }
			counter++;
		}

		int number_of_call_log = filterCounter;
		LogApi.d(TAG, "fillCallLogsFromCursor number " + number_of_call_log);

		if (number_of_call_log > 0) {

			// Summaries come out in group creation order, i.e. the order each group's first row
			// appeared in the cursor.
			for (int i = 0; i < number_of_call_log; i++) {
				CallLogUISummary cl = usedCallLog[i].getCallLogSummary();
				sum.add(cl);
			}
		}
		richMap.clear();
		richMap = null;
	}

	private void fillCallLogConstsFromCursor(List<CallLogUISummary> sum, Cursor c, int limit) {
		// Same grouping as fillCallLogsFromCursor, but a row joins a group only when the number
		// matches and isSameAction holds against the group's myCallLogType.
		HashMap<String, Integer> richMap = getRichCallLogTypes();
		
		if (c == null) {
			LogApi.e(TAG, "fillCallLogConstsFromCursor cursor is null");
			return;
		}

		int count = c.getCount();
		
		if (count == 0) {
			LogApi.e(TAG, "fillCallLogConstsFromCursor cursor count " + count);
			return;
		}

		int counter = 0;
		int filterCounter = 0;

		CallLoProcessor[] usedCallLog = new CallLoProcessor[count];

		while (counter < count) {
			
			c.moveToPosition(counter);
			String number = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.NUMBER));
			String cname = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.CACHED_NAME));
			// The sip_uri column is required here; getColumnIndexOrThrow throws when the cursor
			// lacks it.
			String uri = c
			.getString(c.getColumnIndexOrThrow("sip_uri"));
			String date = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.DATE));
			Integer type = c.getInt(c
					.getColumnIndexOrThrow(android.provider.CallLog.Calls.TYPE));

			String newStatus = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.NEW));

			String duration = c
			.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.DURATION));
			
			String id = c
			.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls._ID));
			
			if (filterCounter != 0) {
				int j = 0;
				for (j = 0; j < filterCounter; j++) {
					// Grouping also requires the same call direction: stored types 1 and 4 differ
					// by 3 and merge, while 1 and 2 start separate groups for one number.
					if (usedCallLog[j].equals(number) && (isSameAction(usedCallLog[j].myCallLogType, type)) ) {
						usedCallLog[j].increaseTimes(id, date, type, newStatus, duration);
						break;
					}
				}
				if (j == filterCounter) {
					usedCallLog[filterCounter] = new CallLoProcessor(id, cname, number, uri, date, type,
							newStatus, duration,richMap);
					filterCounter++;
				}

			} else {
				usedCallLog[filterCounter] = new CallLoProcessor(id, cname, number, uri, date, type,
						newStatus, duration,richMap);
				
				filterCounter++;
			}

            if(limit>0){
                if(filterCounter==limit){
            	  break;
                }            	
            }
			counter++;
		}

		int number_of_call_log = filterCounter;
		LogApi.d(TAG, "fillCallLogConstsFromCursor number " + number_of_call_log);
		
		if (number_of_call_log > 0) {

			for (int i = 0; i < number_of_call_log; i++) {
				CallLogUISummary cl = usedCallLog[i].getCallLogSummary();
				sum.add(cl);
			}
		}
		
		richMap.clear();
		richMap = null;		
	}
	
	private void fillCallLogsFromCursor(List<CallLog> sum, Cursor c) {
		// Appends one CallLog per row with no cap; callers limit rows in the query itself.
		if (c == null) {
			return;
		}

		int count = c.getCount();

		if (count == 0) {
			return;
		}

		int counter = 0;

		HashMap<String, Integer> richMap = getRichCallLogTypes();
		
		while (counter < count) {
			c.moveToPosition(counter);
			String number = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.NUMBER));
			String cname = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.CACHED_NAME));
			String date = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.DATE));
			Integer type = c.getInt(c
					.getColumnIndexOrThrow(android.provider.CallLog.Calls.TYPE));
			String newStats = c.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.NEW));
			String duration = c
			.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.DURATION));
			
			String id = c
			.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls._ID));
			
			// Prefer the rich call log type when one is recorded
			Integer rcsType = null;
			// A rich entry for this row id replaces the stored voice type, so video calls report
			// types 4 to 6.
			if (null != richMap.get(id)) {
				rcsType = richMap.get(id);
				type = rcsType;
			}
			
			boolean isNew = newStats.equals("1");
			
			PeerInfo peerInfo = new PeerInfo(cname, number);

			CallLog sumdata = new CallLog(peerInfo, date, duration, type, isNew, id);
			
			sum.add(sumdata);

			counter++;
			
		}
		richMap.clear();
		richMap = null;
	}
	
	private void fillCallLogConstsFromCursor(List<CallLog> sum, Cursor c) {
		// Same per-row walk as the platform variant, but each PeerInfo also carries the row's
		// sip_uri.
		if (c == null) {
			return;
		}

		int count = c.getCount();

		if (count == 0) {
			return;
		}

		int counter = 0;

		HashMap<String, Integer> richMap = getRichCallLogTypes();
		
		while (counter < count) {
			c.moveToPosition(counter);
			String number = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.NUMBER));
			String cname = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.CACHED_NAME));
			String uri = c
			.getString(c.getColumnIndexOrThrow("sip_uri"));
			
			String date = c
					.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.DATE));
			Integer type = c.getInt(c
					.getColumnIndexOrThrow(android.provider.CallLog.Calls.TYPE));
			String newStats = c.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.NEW));
			String duration = c
			.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls.DURATION));
			
			String id = c
			.getString(c.getColumnIndexOrThrow(android.provider.CallLog.Calls._ID));
			
			
			Integer rcsType = null;
			if (null != richMap.get(id)) {
				rcsType = richMap.get(id);
				type = rcsType;
			}
			
			boolean isNew = newStats.equals("1");
			
			PeerInfo peerInfo = new PeerInfo(cname, number, uri);

			CallLog sumdata = new CallLog(peerInfo, date, duration, type, isNew, id);
			
			sum.add(sumdata);

			counter++;
		}
		richMap.clear();
		richMap = null;
	}
	
	private HashMap<String, Integer> getRichCallLogTypes() {
		// Maps calls_id to the integer rich type for every row of the rich table; a later row with
		// the same calls_id overwrites the earlier one. Any exception, such as a non-numeric type,
		// is logged and the map gathered so far, possibly empty, is returned.
		HashMap<String, Integer> richMap = new HashMap<String, Integer>();
		Cursor cur = null;
		try {
			cur = ctx.getContentResolver().query(RichCalllogData.CONTENT_URI, new String[]{
				"calls_id",
				"type"
			}, null, null, null);

			while(cur.moveToNext()) {
				String dbCallLogId = cur.getString(cur.getColumnIndex("calls_id"));
				Integer dbType = Integer.valueOf(cur.getString(cur.getColumnIndex("type")));
				if (dbCallLogId == null || dbType == null) {
					continue;
				}
				richMap.put(dbCallLogId, dbType);
			}
		} catch(Exception e) {
			LogApi.e(TAG, "Call CallLogs getRichCallLogTypes: " + e.getMessage());
		} finally {
			if(cur != null) {
				cur.close();
			}
		}
		
		return richMap;
	}
	
	private HashMap<String, Integer> getOriginalCallLogTypes() {
		// Maps each main-table _ID at the current URI to its stored TYPE; on an exception it
		// returns what was collected before it.
		HashMap<String, Integer> richMap = new HashMap<String, Integer>();

		String[] projection = new String[] {android.provider.CallLog.Calls._ID,
				android.provider.CallLog.Calls.TYPE};
		
		Cursor cur = null;

		try {
			cur = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, projection, null, null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);

			while(cur != null && cur.moveToNext()) {
				String dbCallLogId = cur.getString(cur.getColumnIndexOrThrow(android.provider.CallLog.Calls._ID));
				Integer dbType = cur.getInt(cur.getColumnIndexOrThrow(android.provider.CallLog.Calls.TYPE));
				if (dbCallLogId == null || dbType == null) {
					continue;
				}
				richMap.put(dbCallLogId, dbType);
			}
		} catch(Exception e) {
			LogApi.e(TAG, "Call CallLogs getOriginalCallLogTypes: get Exception "
					+ e.getMessage());
		} finally {
			if(cur != null) {
				cur.close();
			}
		}

		return richMap;
	}

	protected final List<String> getCallLogIdListByType(int type) {
		List<String> idList = new ArrayList<String>();
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		
		//0--ALL,
		//1--orignial only,
		//2--RCS call's only.
		switch (type) {
			// Type 0 returns every main-table id.
			case 0: {
				map = getOriginalCallLogTypes();
				Iterator<String> locator = map.keySet().iterator();
				while(locator.hasNext()) {
					idList.add(locator.next());
				}
				break;
			}
			// Type 2 returns every calls_id in the rich table.
			case 2: {
				map = getRichCallLogTypes();
				Iterator<String> locator = map.keySet().iterator();
				while(locator.hasNext()) {
					idList.add(locator.next());
				}
				break;
			}
			// Type 1 returns main-table ids with no rich entry, i.e. the rows not recorded as
			// video calls; list order follows HashMap key order, not call date.
			case 1: {
				Map<String, Integer> originMap = getOriginalCallLogTypes();
				Map<String, Integer> richMap = getRichCallLogTypes();
				Iterator<String> locator = originMap.keySet().iterator();
				while(locator.hasNext()) {
					String id = locator.next();
					if (!richMap.containsKey(id)){
						idList.add(id);
					}
				}
				break;
			}
			default:
				break;
		}
		// Any type other than 0, 1 or 2 leaves idList empty.
		map.clear();
		map = null;
		return idList;
	}

	private void updateCallLogRecordStatus(String where, String number) {
		ContentValues cv = new ContentValues();
    	cv.put(android.provider.CallLog.Calls.NEW, 0);
       // Marks every row matching the given selection and its single argument as read; there is no
       // try block, so provider errors propagate to the caller.
       ctx.getContentResolver().update(CALLLOG_CONTENT_URI, cv, where, new String[]{number});
	}
	
	/**
	 *Description:update unread missed call records
	 */	
	protected final void updateUnreadMissCallRecords(){
		//online update unread missed call records
		ContentValues cv = new ContentValues();
    	// The update has no selection, so every row at the current URI is marked read, not only
    	// missed calls.
    	cv.put(android.provider.CallLog.Calls.NEW, 0);
       try {
           ctx.getContentResolver().update(CALLLOG_CONTENT_URI, cv, null, null);
       } catch (Exception ee) {
       	LogApi.e(TAG, "CallLogs updateUnreadCallLogRecord: Exception ee is" + ee.getMessage());
       }		
	}
	
	/**
	 *Description:update unread missed call records by number
	 *
	 *@param number
	 */	
	protected final void updateUnreadMissCallRecordsByNumber(final String number){
		
		ContentValues cv = new ContentValues();
    	cv.put(android.provider.CallLog.Calls.NEW, 0);
       try {
    	   String tNumber;
    	   // Any number at or above the comparison length is matched as a suffix with LIKE,
    	   // without the all-digit check used by getCallLogDetailByNumber; shorter numbers must
    	   // match exactly. A null number throws here and is logged by the catch.
    	   if (number.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp()) {
    		   tNumber = SysApi.PhoneUtils.getOnlyUri(number);
    		   tNumber = SysApi.sqliteConditionTranslate(tNumber);
    		   String where = android.provider.CallLog.Calls.NUMBER + " LIKE ? ESCAPE '/'";
    		   ctx.getContentResolver().update(CALLLOG_CONTENT_URI, cv, where, new String[]{"%" + tNumber});
    	   } else {
    		   String where = android.provider.CallLog.Calls.NUMBER + " = ?";
    		   ctx.getContentResolver().update(CALLLOG_CONTENT_URI, cv, where, new String[]{number});
    	   }
           
       } catch (Exception ee) {
       	LogApi.e(TAG, "CallLogs updateUnreadCallLogRecord: Exception ee is" + ee.getMessage());
       }		
	}
	
	/**
	 * Description: insert custom call log and it´s type should be more than 32.
	 * @param number
	 * @param name
	 * @param uri
	 * @param clType , it must be more than 32.
	 * @param duration
	 * @param callTime
	 * @param information
	 */
	public final Uri insertCustomCallLog(final String number,
			final String name, final String uri, final int clType, final int duration, final long callTime, 
			final String information) {
		
		LogApi.d(TAG, "insertCustomCallLog: "
					+ "number(" + number + ") "
					+ "callType(" + clType + ") "
					+ "duration(" + duration + ") "
					+ "calltime (" + callTime + ")");
		
		// Rejects types from 0 to 32 inclusive and returns null; 33 and above, as well as negative
		// values, are accepted.
		if ((clType <= CALLLOG_TYPE_LIMIT) && (clType >= 0)) {
			LogApi.e(TAG, "insertCustomCallLog callType(" + clType + ") is not for custom callLog.");
			return null;
		}

		Uri resultUri = null;
	
		try {
			ContentValues insertValues = new ContentValues();
			insertValues.put(android.provider.CallLog.Calls.NUMBER, number);
			insertValues.put(android.provider.CallLog.Calls.DATE, callTime);
			insertValues.put(android.provider.CallLog.Calls.DURATION, duration);
			insertValues.put(android.provider.CallLog.Calls.TYPE, clType);
			insertValues.put(android.provider.CallLog.Calls.NEW, 1);
			insertValues.put(android.provider.CallLog.Calls.CACHED_NAME, name);
			insertValues.put(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, 0);
			insertValues.put(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, "");
			insertValues.put("sip_uri", uri);
			insertValues.put("information", information);
			
			// Always writes to the CallLogConsts provider, whatever CALLLOG_CONTENT_URI points at,
			// with no rich row and no space removal; returns the new row URI, or null if the
			// insert threw.
			resultUri = ctx.getContentResolver().insert(CallLogConsts.Calls.CONTENT_URI, insertValues);
		}
		catch (Exception ee) {
			LogApi.e(TAG, "insertCustomCallLog Exception is: " + ee.getMessage());
		}
		return resultUri;
	}
	
	// Two types are the same action when they differ only by voice/video (offset 3).
	private boolean isSameAction(Integer first, Integer second) {
		// Same action when the types are equal or differ by exactly 3, e.g. 2 and 5 match, 3 and 6
		// match, 1 and 2 do not; a null argument throws on unboxing.
		int val = second - first;
		return ((val == 0 || val == -3 || val == 3));
	}
	
	private boolean isSameAction(List<Integer> actions, Integer type) {
		// A null or empty list never matches; otherwise true as soon as one entry is the same
		// action as type.
		if (null == actions || actions.size() == 0) {
			return false;
		}
		
		for (Integer typeValue : actions) {
			if (isSameAction(typeValue, type)) {
				return true;
			}
		}
		return false;
	}
	
	public final List<CallLogUISummary> getAllCallLogsByType(int ctype, int limit) {
		// Merges grouped summaries from the platform call log and the CallLogConsts provider into
		// one list, then sorts by last call time; limit applies to each source separately, so up
		// to twice limit groups can come back.
		List<CallLogUISummary> sum = new ArrayList<CallLogUISummary>();

		String where = null;
		if (0 != ctype) {
			where = android.provider.CallLog.Calls.TYPE + " = '" + String.valueOf(ctype) + "'";
		}
		
		String[] projection = new String[]{
			android.provider.CallLog.Calls.NUMBER,
			android.provider.CallLog.Calls.CACHED_NAME,
			android.provider.CallLog.Calls.DATE,
			android.provider.CallLog.Calls.TYPE,
			android.provider.CallLog.Calls.NEW,
			android.provider.CallLog.Calls.DURATION,
			android.provider.CallLog.Calls._ID
		};
		
		Cursor c = null;
		try {
			// When the platform class is missing this throws, the first source is skipped and only
			// CallLogConsts summaries are returned.
			Class.forName("android.provider.CallLog$Calls");
			c = ctx.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI,
					projection,
					where,
					null,
					android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);

			fillCallLogsFromCursor(sum, c, limit);
		} catch (Exception ee) {
			LogApi.e(TAG, "Call CallLogs getAllCallLogsByType: getAllCallLogsByType get Exception" + ee.getMessage());
		} finally {
			if (c != null) {
				c.close();
				// Reset to null so that if the second query throws before assigning c, the
				// following finally does not close this cursor a second time.
				c = null;
			}
		}
		
		try {
			projection = new String[]{
				android.provider.CallLog.Calls.NUMBER,
				android.provider.CallLog.Calls.CACHED_NAME,
				android.provider.CallLog.Calls.DATE,
				android.provider.CallLog.Calls.TYPE,
				android.provider.CallLog.Calls.NEW,
				android.provider.CallLog.Calls.DURATION,
				android.provider.CallLog.Calls._ID,
				"sip_uri"
			};
			
			c = ctx.getContentResolver().query(CallLogConsts.Calls.CONTENT_URI,
					projection,
					where,
					null,
					android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
		
			// Appends to the same list as the platform results, grouping by number and action as
			// fillCallLogConstsFromCursor does.
			fillCallLogConstsFromCursor(sum, c, limit);			
		} catch (Exception ee) {
			LogApi.e(TAG, "Call CallLogs getAllCallLogsByType: getAllCallLogsByType get Exception" + ee.getMessage());
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		
		// Sorts newest first by returning -1 when the left time is later; Collections.sort is
		// stable, so entries with equal times keep their merge order.
		Collections.sort(sum, new Comparator<CallLogUISummary>(){

			@Override
			public int compare(CallLogUISummary left,
					CallLogUISummary right) {
				Long leftTime = left.getLastTimeCalled_Long();
				Long rightTime = right.getLastTimeCalled_Long();
				if(leftTime.compareTo(rightTime)>0) return -1;
				else if(leftTime.compareTo(rightTime)==0){
					return 0;
				}else{
					return 1;
				}
			}	
		});
		return sum;
	}
}
