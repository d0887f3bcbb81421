/*
 * Converts a CaasMessage into a UspMessage and sends it. sendMessage builds the UspMessage from
 * the routing ids and the message type. Then loopGetter feeds every stored parameter to
 * LoopCaasBundle, which copies it with its tag and index through the matching UspMessage add
 * method.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspMessage;

/** 
 * 发消息声明类，将相关消息构造代码结构化
 */
public class CaasMessageHandle {
    
    /**
     * 发送请求，并把body放入到消息中
     *
     * @param msg           ：携带参数的数据结构体
     * @param instanceID    ：实例标识
     * @param iCookie       ：Cookie信息
     * @param iSrcResId     ：源资源ID
     * @param iDstResId     ：目标资源ID
     * @return              ：总是返回true
     */
    public static boolean sendMessage(CaasMessage msg, int instanceID, int iCookie, int iSrcResId, int iDstResId) {
        UspMessage uspMsg = new UspMessage(
                instanceID, iCookie, iSrcResId, iDstResId, msg.getMsgType());
        // Every parameter must be copied before send, since entries added afterward would not go
        // out.
        msg.loopGetter(new LoopCaasBundle(uspMsg));
        uspMsg.send();
        // send's result is ignored, so callers always get true even if sending failed.
        return true;
    }
   
    /**
     * 将CaasMessage中的参数逐项复制到UspMessage
     */
    static class LoopCaasBundle implements CaasMessage.GetRunner {
        
        /**
         * The target message, set once by the constructor and filled in place by the do methods.
         */
        private UspMessage mUspMsg = null;

        public LoopCaasBundle (UspMessage mUspMsg) {
            this.mUspMsg = mUspMsg;
        }

        @Override
        public int doUint(int iTag, int iIdx, int iValue) {
            return mUspMsg.addUint(iTag, iIdx, iValue);
        }

        @Override
        public int doUllong(int iTag, int iIdx, long iValue) {
            return mUspMsg.addUllong(iTag, iIdx, iValue);
        }

        @Override
        public int doString(int iTag, int iIdx, String sValue) {

            return mUspMsg.addString(iTag, iIdx, sValue);
        }

        @Override
        public int doByteArray(int iTag, int iIdx, byte[] bValue) {

            return mUspMsg.addByteArray(iTag, iIdx, bValue);
        }
    }
}
