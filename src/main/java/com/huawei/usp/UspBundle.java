/*
 * Stores typed parameters in one hash map keyed by value type, tag and index: callers fill a
 * bundle with add calls, and readers take values back with the matching typed get or visit every
 * entry through loopGetter and a GetRunner. The two-argument add and get forms use index 0.
 * Because the type is part of the key, the same tag and index can hold a number and a string at
 * once, and a getter sees only values added with its own type. Bundles nest by storing one
 * UspBundle inside another.
 */
package com.huawei.usp;

import java.util.HashMap;
import java.util.Map;

public class UspBundle {
    private static final int HASH_MAP_DFT_SIZE = 16;
    /**
     * Type codes stored in each key; loopGetter switches on them, so each add method and its
     * matching case must use the same code.
     */
    private static final int JVAL_TYPE_BSTR = 3;
    private static final int JVAL_TYPE_BUNDLE = 5;
    private static final int JVAL_TYPE_HANDLE = 4;
    private static final int JVAL_TYPE_STR = 2;
    private static final int JVAL_TYPE_UINT = 1;
    private static final int JVAL_TYPE_ULLONG = 6;
    private HashMap<UspParaKey, Object> mParaHash;

    /**
     * Callbacks for loopGetter: one method is called per stored entry, chosen by the entry's type,
     * and the caller's data object is passed through unchanged.
     */
    public interface GetRunner {
        int doBundle(Object data, int tag, int idx, UspBundle value);

        int doByteArray(Object data, int tag, int idx, byte[] value);

        int doHandle(Object data, int tag, int idx, long value);

        int doString(Object data, int tag, int idx, String value);

        int doUint(Object data, int tag, int idx, int value);

        int doUllong(Object data, int tag, int idx, long value);
    }

    /**
     * Composite map key; two keys are equal only when type, tag and index all match, so a lookup
     * can build a fresh key with the same three values.
     */
    final class UspParaKey {
        private int uiIdx;
        private int uiTag;
        private int uiType;

        private UspParaKey(int type, int tag, int idx) {
            this.uiType = type;
            this.uiTag = tag;
            this.uiIdx = idx;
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
        public final boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof UspParaKey)) {
                return false;
            }
            UspParaKey key = (UspParaKey) obj;
            if (key.uiType != this.uiType || key.uiTag != this.uiTag || key.uiIdx != this.uiIdx) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Equal keys always give equal hash values because the result depends only on the
            // three fields; distinct keys may collide, and equals then tells them apart.
            return (this.uiType << (this.uiTag + 24)) << (this.uiIdx + 16);
        }

        @Override
        public final String toString() {
            return "UspKey@" + this.uiType + '-' + this.uiTag + '-' + this.uiIdx;
        }
    }

    public UspBundle() {
        this.mParaHash = new HashMap<>(HASH_MAP_DFT_SIZE);
    }

    /**
     * Each shorter overload forwards with uiIdx 0, so addUint(7, 42) and addUint(7, 0, 42) write
     * the same entry.
     */
    public int addUint(int uiTag, int iVal) {
        return addUint(uiTag, 0, iVal);
    }

    public int addUllong(int uiTag, long ulVal) {
        return addUllong(uiTag, 0, ulVal);
    }

    public int addString(int uiTag, String strVal) {
        return addString(uiTag, 0, strVal);
    }

    public int addByteArray(int uiTag, byte[] bstrVal) {
        return addByteArray(uiTag, 0, bstrVal);
    }

    public int addHandle(int uiTag, long ulHandle) {
        return addHandle(uiTag, 0, ulHandle);
    }

    public int addBundle(int uiTag, UspBundle oBundle) {
        return addBundle(uiTag, 0, oBundle);
    }

    public int getUint(int uiTag, int defaultUint) {
        return getUint(uiTag, 0, defaultUint);
    }

    public long getUllong(int uiTag, long defaultUllong) {
        return getUllong(uiTag, 0, defaultUllong);
    }

    public String getString(int uiTag) {
        return getString(uiTag, 0);
    }

    public byte[] getByteArray(int uiTag) {
        return getByteArray(uiTag, 0);
    }

    public long getHandle(int uiTag) {
        return getHandle(uiTag, 0);
    }

    public UspBundle getBundle(int uiTag) {
        return getBundle(uiTag, 0);
    }

    /**
     * Puts the boxed value under (type, tag, idx); an entry with the same three parts is replaced,
     * and the result is always 0.
     */
    public int addUint(int uiTag, int uiIdx, int iVal) {
        this.mParaHash.put(new UspParaKey(JVAL_TYPE_UINT, uiTag, uiIdx), Integer.valueOf(iVal));
        return 0;
    }

    public int addUllong(int uiTag, int uiIdx, long ulVal) {
        this.mParaHash.put(new UspParaKey(JVAL_TYPE_ULLONG, uiTag, uiIdx), Long.valueOf(ulVal));
        return 0;
    }

    public int addString(int uiTag, int uiIdx, String strVal) {
        // A null string is stored as a null value, so getString later returns null just as it does
        // for a missing entry.
        this.mParaHash.put(new UspParaKey(JVAL_TYPE_STR, uiTag, uiIdx), strVal);
        return 0;
    }

    public int addByteArray(int uiTag, int uiIdx, byte[] bstrVal) {
        this.mParaHash.put(new UspParaKey(JVAL_TYPE_BSTR, uiTag, uiIdx), bstrVal);
        return 0;
    }

    public int addHandle(int uiTag, int uiIdx, long ulHandle) {
        this.mParaHash.put(new UspParaKey(JVAL_TYPE_HANDLE, uiTag, uiIdx), Long.valueOf(ulHandle));
        return 0;
    }

    public int addBundle(int uiTag, int uiIdx, UspBundle oBundle) {
        this.mParaHash.put(new UspParaKey(JVAL_TYPE_BUNDLE, uiTag, uiIdx), oBundle);
        return 0;
    }

    /**
     * Returns defaultUint when no UINT entry exists for this tag and index; after addUint(7, 42),
     * getUint(7, -1) gives 42, getUint(7, 1, -1) gives -1, and a string under tag 7 is not seen.
     */
    public int getUint(int uiTag, int uiIdx, int defaultUint) {
        // The cast holds because only addUint stores values under a UINT key.
        Integer value = (Integer) this.mParaHash.get(new UspParaKey(JVAL_TYPE_UINT, uiTag, uiIdx));
        if (value == null) {
            return defaultUint;
        }
        return value.intValue();
    }

    public long getUllong(int uiTag, int uiIdx, long defaultUllong) {
        Long value = (Long) this.mParaHash.get(new UspParaKey(JVAL_TYPE_ULLONG, uiTag, uiIdx));
        if (value == null) {
            return defaultUllong;
        }
        return value.longValue();
    }

    public String getString(int uiTag, int uiIdx) {
        return (String) this.mParaHash.get(new UspParaKey(JVAL_TYPE_STR, uiTag, uiIdx));
    }

    public byte[] getByteArray(int uiTag, int uiIdx) {
        return (byte[]) this.mParaHash.get(new UspParaKey(JVAL_TYPE_BSTR, uiTag, uiIdx));
    }

    /**
     * A missing handle yields 0; unlike getUint and getUllong, there is no caller-supplied
     * default.
     */
    public long getHandle(int uiTag, int uiIdx) {
        Long value = (Long) this.mParaHash.get(new UspParaKey(JVAL_TYPE_HANDLE, uiTag, uiIdx));
        if (value == null) {
            return 0;
        }
        return value.longValue();
    }

    public UspBundle getBundle(int uiTag, int uiIdx) {
        return (UspBundle) this.mParaHash.get(new UspParaKey(JVAL_TYPE_BUNDLE, uiTag, uiIdx));
    }

    /**
     * Matches on tag alone, across every type and index.
     */
    public boolean containsTag(int uiTag) {
        for (Map.Entry<UspParaKey, Object> en : this.mParaHash.entrySet()) {
            if (uiTag == en.getKey().getTag()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts entries with this tag over all types and indices: after addUint(7, 42) and
     * addString(7, "a"), it returns 2.
     */
    public int getTagCount(int uiTag) {
        int count = 0;
        for (Map.Entry<UspParaKey, Object> en : this.mParaHash.entrySet()) {
            if (uiTag == en.getKey().getTag()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Visits each entry once, in the HashMap's unspecified order, and unboxes each value by its
     * type code; the runner's return values are not used, and the result is 0 both after the loop
     * and when runner is null.
     */
    public int loopGetter(Object data, GetRunner runner) {
        if (runner == null) {
            return 0;
        }
        for (Map.Entry<UspParaKey, Object> ety : this.mParaHash.entrySet()) {
            UspParaKey key = ety.getKey();
            switch (key.getType()) {
                case JVAL_TYPE_UINT /*1*/:
                    runner.doUint(data, key.getTag(), key.getIdx(), ((Integer) ety.getValue()).intValue());
                    break;
                case JVAL_TYPE_STR /*2*/:
                    runner.doString(data, key.getTag(), key.getIdx(), (String) ety.getValue());
                    break;
                case JVAL_TYPE_BSTR /*3*/:
                    runner.doByteArray(data, key.getTag(), key.getIdx(), (byte[]) ety.getValue());
                    break;
                case JVAL_TYPE_HANDLE /*4*/:
                    runner.doHandle(data, key.getTag(), key.getIdx(), ((Long) ety.getValue()).longValue());
                    break;
                case JVAL_TYPE_BUNDLE /*5*/:
                    runner.doBundle(data, key.getTag(), key.getIdx(), (UspBundle) ety.getValue());
                    break;
                case JVAL_TYPE_ULLONG /*6*/:
                    runner.doUllong(data, key.getTag(), key.getIdx(), ((Long) ety.getValue()).longValue());
                    break;
                // Every key is built by an add method with a code from 1 to 6, so this branch is
                // not reached.
                default:
                    break;
            }
        }
        return 0;
    }
}
