/*
 * Connects Java code to a native messaging library through JNI. Outgoing UspMessage objects are
 * copied value by value into native message and bundle handles, then handed to native send.
 * Incoming native handles arrive through onRecvMsg. They are either routed back as raw handles for
 * native dispatch, or walked into UspMessage and UspBundle objects and delivered to a callback.
 * All state is static: the library path and ignore strings, the log config given to native init,
 * an optional UspSysInterface that takes over routing, and a two-level callback map. initial must
 * run before any native method, since it loads the library those methods live in.
 */
package com.huawei.usp;

import java.util.HashMap;

public class UspSys {

	/**
	 * Type tags that tvalGetPara writes into para[0]; both conversion loops switch on them, and
	 * tags without a case (NULL, BUTT) fall to the logging default.
	 */
	private static final int JEN_TVAL_TYPE_NULL = 0;
	private static final int JEN_TVAL_TYPE_UINT = 1;
	private static final int JEN_TVAL_TYPE_STR = 2;
	private static final int JEN_TVAL_TYPE_BSTR = 3;
	private static final int JEN_TVAL_TYPE_HANDLE = 4;
	private static final int JEN_TVAL_TYPE_BUNDLE = 5;
	private static final int JEN_TVAL_TYPE_ULLONG = 6;
	private static final int JEN_TVAL_TYPE_BUTT = 255;
	/**
	 * Flag values onRecvMsg accepts; any other flag makes it return JUSP_ERR.
	 */
	private static final int JEN_GHOST_FLAG_MAIN_DRIVE = 0;
	private static final int JEN_GHOST_FLAG_UPPER_RUN = 1;
	private static final int JEN_GHOST_FLAG_BUTT = 255;
    /**
     * Direction codes that sendMessage passes along and driveMsg switches on to pick the handler.
     */
    public	static final int JUSP_DIR_SEND_MESSAGE   = 100;
    public	static final int JUSP_DIR_RECV_MESSAGE   = 101;
    public	static final int JUSP_DIR_DRIVE_MESSAGE   = 102;
    private static final int logCacheSize = 1024;
    /**
     * The one config object passed to native init, so values copied in by setLogConfig before
     * initial are the ones init receives.
     */
    private static UspLogCfg logCfg = new UspLogCfg(0, 0, logCacheSize);
    /**
     * When set, every routed message goes to its sendMessage instead of straight to driveMsg.
     */
    private static UspSysInterface mSysInterface = null;

	public static final int J_UGP_WINDOWS = 1;
	public static final int J_UGP_ANDROID = 2;
	public static final int J_UGP_IOS = 3;
	public static final int J_UGP_LINUX = 4;
	public static final int J_UGP_VXWORKS = 5;
	public static final int J_UGP_WINPHONE = 6;
	public static final int J_UGP_LITEOS = 7;
	public static final int JUSP_ERR = 1;
    public	static final int JUSP_OK    = 0;
	/**
	 * Filled from the interface in initial; libraries loaded before that ignore both.
	 */
	private static String mLibPath = null;
	private static String mLibIgnore = null;

	/**
	 * Outer key is an instance solution value (driveCjniMessage looks it up through
	 * instanceSolutionGet), inner key is a pid.
	 */
	private static HashMap<Integer, HashMap<Integer, UspSysCb>> mCallBackPool = new HashMap<Integer, HashMap<Integer, UspSysCb>>();

	public static void loadLibrary(String libName) {
		// A library is skipped only if the ignore string holds "L_" + name + ".", e.g.
		// "L_uspbase." for "uspbase".
		if ((mLibIgnore != null) && mLibIgnore.contains("L_" + libName + "."))
		{
			UspLog.i("USP", " lib"+libName+" is in ignore");
			return;
		}
		try {
			// With a non-empty path the full file is loaded, e.g. path "/data/lib" and "uspbase"
			// give "/data/lib/libuspbase.so"; otherwise the JVM's library search path is used.
			if ((null != mLibPath) && (!"".equals(mLibPath)))
			{
				System.load(mLibPath+"/lib" + libName + ".so");
			}
			else
			{
				System.loadLibrary(libName);
			}
		}catch(UnsatisfiedLinkError e){
			UspLog.i("USP", "load exception "+libName+": "+e);
			UspLog.flush();
			throw e;
		}
	}

	/**
	 * A null config returns JUSP_ERR and leaves the previous values in place.
	 */
	public static int setLogConfig(UspLogCfg logConfig) {

		if (logConfig == null) {
			UspLog.e("USP", "setLogConfig logConfig is null");
			return JUSP_ERR;
		}
		logCfg.fileCnt = logConfig.fileCnt;
		logCfg.fileSize = logConfig.fileSize;
		logCfg.cacheSize = logConfig.cacheSize;

		return JUSP_OK;
	}


	/**
	 * The interface is asked first so its libraries are loaded and the path and ignore values are
	 * set before uspbase loads. Native init can only run after that load. Any non-zero init result
	 * becomes JUSP_ERR.
	 */
	public static int initial(String s, String s1, UspSysInterface itf) {

		mSysInterface = itf;
		if(mSysInterface != null) {
			mSysInterface.loadThirdLibrary();
			mLibPath = mSysInterface.getLibPath();
			mLibIgnore = mSysInterface.getLibIgnore();
		}
		loadLibrary("uspbase");
		int iret = init(s, s1, logCfg);

		if (iret != JUSP_OK) {
			UspLog.e("USP", "usp system load err iRet:" + iret);
			return JUSP_ERR;
		} 
		return JUSP_OK;

	}

	public static int keepAlive() {

		return appKeepAlive();
	}

	public static int setKeepAliveTimeLen(int keepAliveTimePeriod) {
		return setAppKeepAliveTimeLen(keepAliveTimePeriod);
	}

	public static int deactivate() {

		return destroy();
	}

	/**
	 * The direction decides how downMsg is cast, so the wrong object type throws
	 * ClassCastException. The drive direction expects a Long holding a native handle. Unknown
	 * directions return JUSP_ERR.
	 */
	public static int driveMsg(int dir, Object downMsg) {
		switch (dir) {
		case JUSP_DIR_SEND_MESSAGE:
			return driveJavaMessage((UspMessage) downMsg);
		case JUSP_DIR_RECV_MESSAGE:
			return driveCjniMessage((UspMessage) downMsg);
		case JUSP_DIR_DRIVE_MESSAGE:
			return dispatchMsg((Long) downMsg);
		}
		return JUSP_ERR;
	}

	/**
	 * Main-drive flags box the handle and route it back for dispatchMsg. Upper-run flags convert
	 * it to a UspMessage and route it for callback delivery, returning JUSP_ERR if conversion
	 * gives null. Every Throwable is caught and logged, so nothing propagates to the caller.
	 */
	public static int onRecvMsg(int flag, long msg) {

		try {
			int obj = JUSP_ERR;
			if (flag == JEN_GHOST_FLAG_MAIN_DRIVE) {
				// Autoboxing gives a Long, which driveMsg casts back for dispatchMsg.
				Object jobject = msg;
				int i = sendMessage(JUSP_DIR_DRIVE_MESSAGE, jobject); 
				return i;
			} else if (flag == JEN_GHOST_FLAG_UPPER_RUN) {
				UspMessage msg_jni = null;

				msg_jni = convertJniMessage(msg);
				if (null != msg_jni) {
					obj = sendMessage(JUSP_DIR_RECV_MESSAGE, msg_jni);
				}
				return obj;
			} else {
				return JUSP_ERR;
			}
		} catch (Throwable ex) {
			UspLog.e("USP", "onRecvMsg Throwable " + ex);
			return JUSP_ERR;
		}
	}


	/**
	 * Both outbound and inbound traffic pass through here, so an installed interface sees each
	 * direction code.
	 */
	private static int sendMessage(int dir, Object msg) {
		if(mSysInterface != null) {
			return mSysInterface.sendMessage(dir, msg);
		} else {
			return driveMsg(dir, msg);
		}
	}

	/**
	 * Public send path: routed with JUSP_DIR_SEND_MESSAGE so it reaches driveJavaMessage.
	 */
	public static int sendMessage(UspMessage javaMsg) {
		return sendMessage(JUSP_DIR_SEND_MESSAGE, javaMsg);
	}

	/**
	 * A zero handle from createMsg means the native message was not created.
	 */
	private static int driveJavaMessage(UspMessage javaMsg) {
		long nativeMsg = createMsg(javaMsg.getInstId(), javaMsg.getSrcPid(),
				javaMsg.getDstPid(), javaMsg.getSrcResId(),
				javaMsg.getDstResId(), javaMsg.getMsg());

		if (0L == nativeMsg) {
			return JUSP_ERR;
		}

		// The native handle is passed as the visitor's object argument and unboxed in each
		// callback, so each value lands on that message.
		javaMsg.loopGetter(nativeMsg, new UspBundle.GetRunner() {
			public int doUint(Object msgObj, int idx, int type, int val) {
				return msgAddUint(((Long)msgObj).longValue(), idx, type, val);
			}
			public int doUllong(Object msgObj, int idx, int type, long val) {
				return msgAddUllong(((Long)msgObj).longValue(), idx, type,
						val);
			}
			public int doString(Object msgObj, int idx, int type, String val) {
				return msgAddString(((Long)msgObj).longValue(), idx, type, val);
			}
			public int doByteArray(Object msgObj, int idx, int type, byte[] val) {
				return msgAddByteArray(((Long)msgObj).longValue(), idx, type, val);
			}
			public int doHandle(Object msgObj, int idx, int type, long bObj) {
				return msgAddHandle(((Long)msgObj).longValue(), idx, type, bObj);
			}
			// Nested bundles are converted first, recursively; a zero handle reports JUSP_ERR for
			// that value.
			public int doBundle(Object msgObj, int idx, int type, UspBundle val) {
				long bObj = convertJavaBundle(val);
				if (0L == bObj) {
					return JUSP_ERR;
				}
				return msgAddBundle(((Long)msgObj).longValue(), idx, type, bObj);
			}
		});

		return sendMsg(nativeMsg);
	}

	/**
	 * Mirrors driveJavaMessage for a bundle, recursing for nested bundles. Returns 0 when
	 * createBundle fails.
	 */
	private static long convertJavaBundle(UspBundle javaBundle) {
		long nativeBundle = createBundle();

		if (0L == nativeBundle) {
			return 0L;
		}

		javaBundle.loopGetter(nativeBundle, new UspBundle.GetRunner() {

			public int doUint(Object bundleObj, int idx, int type, int val) {
				return bundleAddUint(((Long)bundleObj).longValue(), idx, type,
						val);
			}

			public int doUllong(Object bundleObj, int idx, int type, long val) {
				return bundleAddUllong(((Long)bundleObj).longValue(), idx, type,
						val);
			}

			public int doString(Object bundleObj, int idx, int type, String val) {
				return bundleAddString(((Long)bundleObj).longValue(), idx, type, val);
			}

			public int doByteArray(Object bundleObj, int idx, int type, byte[] val) {
				return bundleAddByteArray(((Long)bundleObj).longValue(), idx, type, val);
			}
			public int doHandle(Object bundleObj, int idx, int type, long bObj) {
				return bundleAddHandle(((Long)bundleObj).longValue(), idx, type, bObj);
			}
			public int doBundle(Object bundleObj, int idx, int type, UspBundle val) {
				long bObj = convertJavaBundle(val);
				if (0L == bObj) {
					return JUSP_ERR;
				}
				return bundleAddBundle(((Long)bundleObj).longValue(), idx, type, bObj);

			}
		});

		return nativeBundle;
	}

	/**
	 * The callback is found by the solution of the message's instance id, then by its source pid.
	 * A missing entry at either level returns JUSP_ERR.
	 */
	private static int driveCjniMessage(UspMessage jniMsg) {
		HashMap<Integer, UspSysCb> cbp = null;

		cbp = mCallBackPool.get(instanceSolutionGet(jniMsg.getInstId()));
		if (null == cbp) {
			return JUSP_ERR;
		}
		UspSysCb callBack = cbp.get(jniMsg.getSrcPid());
		if (null == callBack) {
			return JUSP_ERR;
		}
		return callBack.onRecvMsg(jniMsg);
	}

	/**
	 * Returns null when msgGetHdr fails. Otherwise the first six header ints build the message,
	 * and next[0] holds the first value handle, where 0 means no values.
	 */
	private static UspMessage convertJniMessage(long jniMsgHandle) {
		int ret = 0;
		int itmp = 0;
		int hdr[] = new int[7];
		long next[] = new long[1];
		long ftval = 0L;
		UspMessage javaMsg = null;

		ret = msgGetHdr(jniMsgHandle, hdr, next);
		if (ret != 0) {
			return null;
		}
		javaMsg = new UspMessage(hdr[0], hdr[1], hdr[2], hdr[3], hdr[4], hdr[5]);

		ftval = next[0];
		if (0L == ftval) {
			return javaMsg;
		}
		
		int tPara[] = new int[3];
		long tNext[] = new long[1];
		
		// Each pass reads the current value's tag into tPara[0] and the two ints passed to the add
		// methods into tPara[1] and tPara[2]. The loop stops when tvalGetPara fails or the next
		// handle is 0. An IllegalArgumentException only drops that one value.
		while (tvalGetPara(ftval, tPara, tNext) == 0) {
			try {
				switch (tPara[0]) {
				case JEN_TVAL_TYPE_UINT:
					itmp = tvalGetUint(ftval);
					javaMsg.addUint(tPara[1], tPara[2], itmp);
					break;
				case JEN_TVAL_TYPE_STR:
					String stmp = tvalGetString(ftval);
					javaMsg.addString(tPara[1], tPara[2], stmp);
					break;
				case JEN_TVAL_TYPE_BSTR: {
					byte byteArray[] = tvalGetByteArray(ftval);
					javaMsg.addByteArray(tPara[1], tPara[2], byteArray);
					break;
				}
				case JEN_TVAL_TYPE_HANDLE: {
					long hdltmp = tvalGetHandle(ftval);
					javaMsg.addHandle(tPara[1], tPara[2], hdltmp);
					break;
				}
				case JEN_TVAL_TYPE_BUNDLE: {
					long val = tvalGetBundle(ftval);
					// A nested bundle that fails to convert is left out without an error.
					UspBundle jBundle = convertJniBundle(val);
					if (jBundle != null) {
						javaMsg.addBundle(tPara[1], tPara[2], jBundle);
					}
					break;
				}
				case JEN_TVAL_TYPE_ULLONG: {
					long ltmp = tvalGetUllong(ftval);
					javaMsg.addUllong(tPara[1], tPara[2], ltmp);
					break;
				}
				default:
					UspLog.d("USP", "not support type "+tPara[0]);
					break;
				}
			} catch (IllegalArgumentException e) {
				UspLog.e("USP", "convertJniMessage exception");
			}

			ftval = tNext[0];
			if (0L == ftval) {
				break;
			}
		}

		return javaMsg;
	}

	/**
	 * Same walk as convertJniMessage, started by bundleGetStart. Returns null if that fails, and
	 * an empty bundle if it gives no first value.
	 */
	private static UspBundle convertJniBundle(long jniBundleHandle) {
		int ret = 0;
		int itmp = 0;
		long next[] = new long[1];
		long ftval = 0L;

		UspBundle retBundle = null;

		ret = bundleGetStart(jniBundleHandle, next);

		if (ret != 0) {
			return null;
		}
		
		retBundle = new UspBundle();
		ftval = next[0];
		if (0L == ftval) {
			return retBundle;
		}

		int tPara[] = new int[3];
		long tNext[] = new long[1];
		
		while (tvalGetPara(ftval, tPara, tNext) == 0) {
			try {
				switch (tPara[0]) {
				case JEN_TVAL_TYPE_UINT:
					itmp = tvalGetUint(ftval);
					retBundle.addUint(tPara[1], tPara[2], itmp);
					break;
				case JEN_TVAL_TYPE_STR:
					String stmp = tvalGetString(ftval);
					retBundle.addString(tPara[1], tPara[2], stmp);
					break;
				case JEN_TVAL_TYPE_BSTR:
					byte byteArray[] = tvalGetByteArray(ftval);
					retBundle.addByteArray(tPara[1], tPara[2], byteArray);
					break;
				case JEN_TVAL_TYPE_HANDLE:
					long hdltmp = tvalGetHandle(ftval);
					retBundle.addHandle(tPara[1], tPara[2], hdltmp);
					break;
				case JEN_TVAL_TYPE_BUNDLE:
					long val = tvalGetBundle(ftval);
					UspBundle jBundle = convertJniBundle(val);
					if (jBundle != null) {
						retBundle.addBundle(tPara[1], tPara[2], jBundle);
					}
					break;
				case JEN_TVAL_TYPE_ULLONG: {
					long ltmp = tvalGetUllong(ftval);
					retBundle.addUllong(tPara[1], tPara[2], ltmp);
					break;
				}
				default:
					UspLog.d("USP", "not support bundle type "+tPara[0]);
					break;
				}
			} catch (IllegalArgumentException e) {
				UspLog.e("USP", "convertJniBundle exception");
			}

			ftval = tNext[0];
			if (0L == ftval) {
				break;
			}
		}

		return retBundle;
	}

	/**
	 * Creates the inner map on first use for an instance. A second call with the same pid replaces
	 * the earlier callback. Always returns 0.
	 */
	public static int registerCallBack(int pid, int instance, UspSysCb cb) {
		HashMap<Integer, UspSysCb> cbp = null;
		cbp = mCallBackPool.get(instance);
		if (cbp == null) {
			cbp = new HashMap<Integer, UspSysCb>();
		}
		cbp.put(pid, cb);
		mCallBackPool.put(instance, cbp);
		return 0;
	}

	/**
	 * Removes the outer entry once its last pid is gone, so lookups for that instance return
	 * JUSP_ERR. Always returns 0.
	 */
	public static int unregisterCallBack(int pid, int instance) {
		HashMap<Integer, UspSysCb> cbp = null;
		cbp = mCallBackPool.get(instance);
		if (cbp != null) {
			cbp.remove(pid);
			if (cbp.size()==0){
				mCallBackPool.remove(instance);
			}
			else
			{
				mCallBackPool.put(instance, cbp);
			}
		}
		return 0;
	}
	
	/**
	 * Every native method below needs uspbase to be loaded first, which initial does.
	 */
	private static native int init(String s, String s1, UspLogCfg logCfg);

	private static native int destroy();

	private static native int appKeepAlive();

	private static native int setAppKeepAliveTimeLen(int tPeriod);


	public static native int instanceAlloc();


	public static native void instanceFree(int instId);


	public static native int getInitialInstanceId();

	public static native int setLocalIp(String ip);

	public static native int instanceSolutionSet(int instId, int sol);

	public static native int instanceSolutionGet(int instId);

	public static native int stateChange(int state, int style);


	public static native int getOsPlatform();


	public static native String getUsdkLibs();

	/**
	 * Returns 0 on failure, which driveJavaMessage checks.
	 */
	private static native long createMsg(int instId, int srcPid, int dstPid,
			int srcResId, int dstResId, int msgType);

	private static native int msgAddUint(long msg, int idx, int type, int val);

	private static native int msgAddUllong(long msg, int idx, int type, long val);

	private static native int msgAddString(long msg, int idx, int type, String val);

	private static native int msgAddByteArray(long msg, int idx, int type,
			byte[] val);

	private static native int msgAddHandle(long msg, int idx, int type, long val);

	private static native int msgAddBundle(long msg, int idx, int type, long val);

	private static native int sendMsg(long msg);

	private static native int dispatchMsg(long msg);

	/**
	 * On success returns 0 and fills hdr plus next[0] with the first value handle.
	 */
	private static native int msgGetHdr(long msg, int[] hdr, long[] next);

	private static native long createBundle();

	private static native int bundleAddUint(long bundle, int idx, int type,
			int val);

	private static native int bundleAddUllong(long bundle, int idx, int type,
			long val);

	private static native int bundleAddString(long bundle, int idx, int type,
			String val);

	private static native int bundleAddByteArray(long bundle, int idx,
			int type, byte[] val);

	private static native int bundleAddHandle(long bundle, int idx, int type,
			long val);

	private static native int bundleAddBundle(long bundle, int idx, int type,
			long val);

	/**
	 * On success returns 0 and puts the first value handle in next[0].
	 */
	private static native int bundleGetStart(long bundle, long[] next);

	/**
	 * On success returns 0, fills para[0..2] and puts the following value handle in next[0].
	 */
	private static native int tvalGetPara(long tval, int[] para, long[] next);

	private static native int tvalGetUint(long tval);

	private static native long tvalGetUllong(long tval);

	private static native String tvalGetString(long tval);

	private static native byte[] tvalGetByteArray(long tval);

	private static native long tvalGetHandle(long tval);

	private static native long tvalGetBundle(long tval);

}
