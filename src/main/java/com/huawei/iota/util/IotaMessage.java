/*
 * Holds a typed parameter bag that can travel between components as a Serializable, for example as
 * an Intent extra. Each value is stored under a key made of value type, tag and index, so one tag
 * can hold a uint and a string at the same time. Adding again with an equal key replaces the
 * earlier value. The add methods fill the map, the get methods rebuild the key to look a value up,
 * and loopGetter replays every entry to a GetRunner according to its type.
 */
package com.huawei.iota.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IotaMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key of the parameter map; it must be Serializable too, because the HashMap serializes its
	 * keys along with the message.
	 */
	static final class IotaParaKey implements Serializable {
		private int uiTag;
		private int uiType;
		private int uiIdx;

		private IotaParaKey(int uiType, int uiTag, int uiIdx) {
			this.uiType = uiType;
			this.uiTag = uiTag;
			this.uiIdx = uiIdx;
		}

		public final int getType() {
			return this.uiType;
		}

		public final int getTag() {
			return this.uiTag;
		}

		public final int getIdx() {
			return this.uiIdx;
		}

		@Override
		public final boolean equals(Object o) {
			if (o == null)
				return false;
			boolean ret = false;
			IotaParaKey pk;
			if (o instanceof IotaParaKey) {
				pk = (IotaParaKey) o;
				if ((pk.uiType == this.uiType) && (pk.uiTag == this.uiTag)
						&& (pk.uiIdx == this.uiIdx)) {
					ret = true;
				}
			}
			return ret;
		}

		@Override
		public final int hashCode() {
			// Built only from the three fields that equals compares, so equal keys always hash
			// alike and a freshly built key in a get method finds the stored entry; Java uses only
			// the low five bits of each int shift count.
			return (this.uiType << (this.uiTag + 24)) << (this.uiIdx + 16);
		}

		@Override
		public final String toString() {
			return "UspKey@" + this.uiType + '-' + this.uiTag + '-' + this.uiIdx;
		}

	}

	/**
	 * Type codes kept in each key; loopGetter dispatches on these four and passes over any other
	 * code.
	 */
	private static final int JVAL_TYPE_UINT = 1;
	private static final int JVAL_TYPE_STR = 2;
	private static final int JVAL_TYPE_BSTR = 3;
	private static final int JVAL_TYPE_ULLONG = 6;

	private static final int HASH_MAP_DFT_SIZE = 16;

	private int mMsgType = 0;
	private HashMap<IotaParaKey, Object> mParaHash = new HashMap<IotaParaKey, Object>(
			HASH_MAP_DFT_SIZE);

	public IotaMessage(int type) {
		this.mMsgType = type;
	}

	public interface GetRunner {
		public int doUint(int tag, int idx, int i);

		public int doUllong(int tag, int idx, long lo);

		public int doString(int tag, int idx, String s);

		public int doByteArray(int tag, int idx, byte[] bsdata);
	}

	/**
	 * Visits entries in HashMap order, which is not the order they were added; the runner's return
	 * values are ignored and the method always returns 0.
	 */
	public int loopGetter(GetRunner runner) {
		Map.Entry<IotaParaKey, Object> etr;
		Iterator<Map.Entry<IotaParaKey, Object>> it = mParaHash.entrySet()
				.iterator();
		IotaParaKey key;

		while (it.hasNext()) {
			etr = it.next();
			key = etr.getKey();
			switch (key.getType()) {
			case JVAL_TYPE_UINT:
				runner.doUint(key.getTag(), key.getIdx(), (int) etr.getValue());
				break;
			case JVAL_TYPE_ULLONG:
				runner.doUllong(key.getTag(), key.getIdx(),
						(long) etr.getValue());
				break;
			case JVAL_TYPE_STR:
				runner.doString(key.getTag(), key.getIdx(),
						(String) etr.getValue());
				break;
			case JVAL_TYPE_BSTR:
				runner.doByteArray(key.getTag(), key.getIdx(), (byte[]) etr.getValue());
				break;
			}
		}
		return 0;
	}

	public int getMsgType() {
		return this.mMsgType;
	}

	/**
	 * The two-argument adders and getters all use index 0.
	 */
	public int addUint(int tag, int i) {
		return this.addUint(tag, 0, i);
	}

	public int addLong(int tag, long lo) {
		return this.addLong(tag, 0, lo);
	}

	public int addString(int tag, String s) {
		return this.addString(tag, 0, s);
	}

	public int addByteArray(int tag, byte[] bsdata) {
		return this.addByteArray(tag, 0, bsdata);
	}

	/** uint **/
	public int addUint(int tag, int idx, int i) {

		mParaHash.put(new IotaParaKey(IotaMessage.JVAL_TYPE_UINT, tag, idx),
				Integer.valueOf(i));
		return 0;
	}

	/** ullong **/
	public int addLong(int tag, int idx, long lo) {

		mParaHash.put(new IotaParaKey(IotaMessage.JVAL_TYPE_ULLONG, tag, idx),
				Long.valueOf(lo));
		return 0;
	}

	/** string **/
	public int addString(int tag, int idx, String s) {

		mParaHash.put(new IotaParaKey(IotaMessage.JVAL_TYPE_STR, tag, idx), s);
		return 0;
	}

	public int addByteArray(int tag, int idx, byte[] bsdata) {

		mParaHash.put(new IotaParaKey(IotaMessage.JVAL_TYPE_BSTR, tag, idx), bsdata);
		return 0;
	}

	/** uint **/
	public int getUint(int tag, int def) {
		return this.getUint(tag, 0, def);
	}

	public long getLong(int tag, long def) {
		return this.getLong(tag, 0, def);
	}

	public String getString(int tag) {
		return this.getString(tag, 0);
	}

	public byte[] getByteArray(int tag) {
		return this.getByteArray(tag, 0);
	}

	/**
	 * Returns def when no uint is stored under this tag and index, even if another type uses the
	 * same tag; getString and getByteArray return null in that case instead.
	 */
	public int getUint(int tag, int idx, int def) {
		Integer o = (Integer) mParaHash.get(new IotaParaKey(
				IotaMessage.JVAL_TYPE_UINT, tag, idx));
		return ((o == null) ? def : o.intValue());
	}

	/** ullong **/
	public long getLong(int tag, int idx, long def) {

		Long o = (Long) mParaHash.get(new IotaParaKey(
				IotaMessage.JVAL_TYPE_ULLONG, tag, idx));
		return ((o == null) ? def : o.longValue());
	}

	/** string **/
	public String getString(int tag, int idx) {
		return (String) mParaHash.get(new IotaParaKey(IotaMessage.JVAL_TYPE_STR,
				tag, idx));
	}

	public byte[] getByteArray(int tag, int idx) {
		return (byte[]) mParaHash.get(new IotaParaKey(IotaMessage.JVAL_TYPE_BSTR,
				tag, idx));
	}

}
