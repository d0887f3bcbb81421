/*
 * Carries a payment return code and message and renders them as a single brace-wrapped text line
 * through toString.
 */
package com.huawei.hilink.rnbridge.bridge;

public class PayResultToJavaScript {
    private int mReturnCode;
    private String mReturnMessage;

    public PayResultToJavaScript(int returnCode, String returnMessage) {
        mReturnCode = returnCode;
        mReturnMessage = returnMessage;
    }

    @Override
    public String toString() {
        // For code 0 and message "ok" this builds "{ returnCode : 0 , returnMessage : 'ok' }"; a
        // null message is appended by StringBuilder as the text null.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("{ ").append("returnCode : ").append(mReturnCode);
        strBuilder.append(" , ").append("returnMessage : '").append(mReturnMessage).append("'");
        strBuilder.append(" }");
        return strBuilder.toString();
    }
}
