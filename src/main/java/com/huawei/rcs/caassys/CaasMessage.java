package com.huawei.rcs.caassys;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 
 * 描述：消息构造类，主要为构造消息和解析消息提供无构造的对象，通过hash方式保存（也支持多重值）
 */
public class CaasMessage implements Serializable{
	private static final long serialVersionUID = 1L;
	//类型定义
    private static final int JVAL_TYPE_UINT     = 1;    /**无符号整型*/
    private static final int JVAL_TYPE_STR      = 2;    /**字符串型*/
    private static final int JVAL_TYPE_BSTR     = 3;    /**二进制型*/
    /**
     * Long values use type 6, which loopGetter hands to doUllong.
     */
    private static final int JVAL_TYPE_ULLONG     = 6; 
    private int mMsgType = 0;
    /**
     * A value is keyed by type, tag and index together. The same tag under two types holds two
     * separate values. Adding the same triple again replaces the old value.
     */
    private HashMap<CaasParaKey, Object> mParaHash = new HashMap<CaasParaKey, Object>();
    
    /**
     * 内部函数，通过gethsvalue遍历复制
     */
    public interface GetRunner {
        public int doUint(int iTag, int iIdx, int iValue);
        public int doUllong(int iTag, int iIdx, long iValue);
        public int doString(int iTag, int iIdx, String sValue);
        public int doByteArray(int iTag, int iIdx, byte[] bValue);
    }
    /**
     * 通过GetRunner接口遍历消息中的所有参数
     * @param r 实现GetRunner的接口实例
     * @return 0，操作成功，其他，失败
     */
    public int loopGetter(GetRunner r) {
		// HashMap order is unspecified, so parameters are visited in no fixed order. Runner return
		// codes are ignored, and the result is always 0.
		Iterator<Map.Entry<CaasParaKey, Object>> kter = mParaHash.entrySet().iterator();
        Map.Entry<CaasParaKey, Object> entry;
        while (kter.hasNext()) {
            entry = kter.next();
            CaasParaKey key = entry.getKey();
            switch (key.getType()) {
                case  JVAL_TYPE_UINT:
                    // A value added with addString or addByteArray may be null. It reaches the
                    // runner as null.
                    r.doUint(key.getTag(), key.getIdx(), (Integer) entry.getValue());
                    break;
                case  JVAL_TYPE_ULLONG:
                    r.doUllong(key.getTag(), key.getIdx(), (Long)entry.getValue());
                    break;
                case  JVAL_TYPE_STR:
                    r.doString(key.getTag(), key.getIdx(), (String) entry.getValue());
                    break;
                case JVAL_TYPE_BSTR:
                    r.doByteArray(key.getTag(), key.getIdx(), (byte[])entry.getValue());
                    break;
                default:
                    break;
            }
        }
        return 0;
    }
    
    /**
     * 构造函数
     * 
     * @param iMsg：消息类型
     */
    public CaasMessage(int iMsg) {
    	mMsgType = iMsg;
    }
    
    /**
     * 获得消息类型
     */
    public int getMsgType() {
		return mMsgType;
	}
    /**
     * 设置无符号整型参数的值
     * 
     * @param iTag          ：参数的tag
     * @param sValue        ：参数的值
     * @return              ：0，设置成功，其他，失败。
     */
    public int addUint(int iTag, int sValue) {
        // The short forms always use index 0.
        return addUint(iTag, 0, sValue);
    }
    /**
     * 设置长整型参数的值
     * 
     * @param iTag          ：参数的tag
     * @param lValue        ：参数的值
     * @return              ：0，设置成功，其他，失败。
     */
    public int addLong(int iTag, long lValue) {
        return addLong(iTag, 0, lValue);
    }
    
    /**
     * 设置字符串型参数的值
     * 
     * @param iTag          ：参数的tag
     * @param sValue        ：参数的值
     * @return              ：0，设置成功，其他，失败。
     */
    public int addString(int iTag, String sValue) {
        return addString(iTag, 0, sValue);
    }
    
    /**
     * 设置二进制块型参数的值
     * 
     * @param iTag          ：参数的tag
     * @param bValue        ：参数的值
     * @return              ：0，设置成功，其他，失败。
     */
    public int addByteArray(int iTag, byte[] bValue) {
        return addByteArray(iTag, 0, bValue);
    }
    
    /**
     * 设置无符号整型参数的值
     * 
     * @param iTag          ：参数的tag
     * @param sIdx          ：参数的下标
     * @param sValue        ：参数的值
     * @return              ：0，设置成功，其他，失败。
     */
    public int addUint(int iTag, int sIdx, int sValue) {
        // Always returns 0; a previous value with the same tag and index is overwritten.
        CaasParaKey key = new CaasParaKey(JVAL_TYPE_UINT, iTag, sIdx);
        mParaHash.put(key, sValue);
        return 0;
    }
    /**
     * 设置长整型参数的值
     * 
     * @param iTag          ：参数的tag
     * @param sIdx          ：参数的下标
     * @param lValue        ：参数的值
     * @return              ：0，设置成功，其他，失败。
     */
    public int addLong(int iTag, int sIdx, long lValue) {
        CaasParaKey key = new CaasParaKey(JVAL_TYPE_ULLONG, iTag, sIdx);
        mParaHash.put(key, lValue);
        return 0;
    }
    
    /**
     * 设置字符串型参数的值
     * 
     * @param iTag          ：参数的tag
     * @param sIdx          ：参数的下标
     * @param sValue        ：参数的值
     * @return              ：0，设置成功，其他，失败。
     */
    public int addString(int iTag, int sIdx, String sValue) {
        CaasParaKey key = new CaasParaKey(JVAL_TYPE_STR, iTag, sIdx);
        mParaHash.put(key, sValue);
        return 0;
    }
    
    /**
     * 设置二进制块型参数的值
     * 
     * @param iTag          ：参数的tag
     * @param sIdx          ：参数的下标
     * @param bValue        ：参数的值
     * @return              ：0，设置成功，其他，失败。
     */
    public int addByteArray(int iTag, int sIdx, byte[] bValue) {
        CaasParaKey key = new CaasParaKey(JVAL_TYPE_BSTR, iTag, sIdx);
        mParaHash.put(key, bValue);
        return 0;
    }
   
    /**
     * 获得无符号整型参数的值
     * 
     * @param iTag          ：要获得参数的tag
     * @param iDefVal       ：参数的默认值
     * @return              ：参数的值
     */
    public int getUint(int iTag, int iDefVal) {
        return getUint(iTag, 0, iDefVal);
    }
    
    /**
     * 获得长整型参数的值
     * 
     * @param iTag          ：要获得参数的tag
     * @param iDefVal       ：参数的默认值
     * @return              ：参数的值
     */
    public long getLong(int iTag, long iDefVal) {
        return getLong(iTag, 0, iDefVal);
    }
    
    /**
     * 获得字符串型参数的值
     * 
     * @param iTag          ：要获得参数的tag
     * @return              ：参数的值
     */
    public String getString(int iTag) {
        return getString(iTag, 0);
    }
    
    /**
     * 获得二进制块型参数的值
     * 
     * @param iTag          ：要获得参数的tag
     * @return              ：参数的值
     */
    public byte[] getByteArray(int iTag) {
        return getByteArray(iTag, 0);
    }
    
    /**
     * 获得无符号整型参数的值
     * 
     * @param iTag          ：要获得参数的tag
     * @param sIdx          ：要获得参数的下标
     * @param iDefVal       ：参数的默认值
     * @return              ：参数的值
     */
    public int getUint(int iTag, int sIdx, int iDefVal) {
        // Type is part of the key. A tag stored only with addLong is not found here, and the
        // default is returned.
        CaasParaKey key = new CaasParaKey(JVAL_TYPE_UINT, iTag, sIdx);
        Integer ui = (Integer) mParaHash.get(key);
        if (ui == null) {
            return iDefVal;
        }
        return ui;
    }
    /**
     * 获得长整型参数的值
     * 
     * @param iTag          ：要获得参数的tag
     * @param sIdx          ：要获得参数的下标
     * @param iDefVal       ：参数的默认值
     * @return              ：参数的值
     */
    public long getLong(int iTag, int sIdx, long iDefVal) {
        CaasParaKey key = new CaasParaKey(JVAL_TYPE_ULLONG, iTag, sIdx);
        Long ui = (Long) mParaHash.get(key);
        if (ui == null) {
            return iDefVal;
        }
        return ui;
    }
    
    /**
     * 获得字符串型参数的值
     * 
     * @param iTag          ：要获得参数的tag
     * @param sIdx          ：要获得参数的下标
     * @return              ：参数的值
     */
    public String getString(int iTag, int sIdx) {
        // Returns null both when the key is absent and when null was stored.
        CaasParaKey key = new CaasParaKey(JVAL_TYPE_STR, iTag, sIdx);
        return (String) mParaHash.get(key);
    }
    
    /**
     * 获得二进制块型参数的值
     * 
     * @param iTag          ：要获得参数的tag
     * @param sIdx          ：要获得参数的下标
     * @return              ：参数的值
     */
    public byte[] getByteArray(int iTag, int sIdx) {
        CaasParaKey key = new CaasParaKey(JVAL_TYPE_BSTR, iTag, sIdx);
        // Returns the stored array itself. Changes made through it show up in the message.
        return (byte[]) mParaHash.get(key);
    }
   
    /**
     * 参数键：由类型、tag和下标组成
     */
    static class CaasParaKey implements Serializable{

		private static final long serialVersionUID = 1L;
		private int m_uiType;
        private int m_uiTag;
        private int m_uiIdx;
        
        public CaasParaKey(int m_uiType, int m_uiTag, int m_iIdx) {
                this.m_uiType = m_uiType;
                this.m_uiTag = m_uiTag;
                this.m_uiIdx = m_iIdx;
        }
        
        public int getType() {
                return m_uiType;
        }
        
        public int getTag() {
                return m_uiTag;
        }
        
        public int getIdx() {
                return m_uiIdx;
        }
        
        @Override
        public boolean equals(Object obj) {
                if (obj == null) {
                        return false;
                }
                // Requires the exact class, so a subclass instance never compares equal.
                if (!obj.getClass().equals(CaasParaKey.class)) {
                        return false;
                }
                CaasParaKey cmp = (CaasParaKey) obj;
                return (cmp.m_uiType == m_uiType) && (cmp.m_uiTag == m_uiTag)  && (cmp.m_uiIdx == m_uiIdx);
        }
        
        @Override
        public int hashCode() {
                // Java uses only the low five bits of a shift count. Type 1, tag 2, index 0 gives
                // 1 << 26, then << 16 pushes every bit out: 0. With tag 8 the first shift is 0,
                // giving 1 << 16 = 65536. Many keys share a hash, so lookups rely on equals.
                return m_uiType << (m_uiTag + 24) << (m_uiIdx + 16);
        }
        
        @Override
        public String toString() {
                return "UspKey@" + m_uiType + "-" + m_uiTag + "-" + m_uiIdx;
        }
    }
}
