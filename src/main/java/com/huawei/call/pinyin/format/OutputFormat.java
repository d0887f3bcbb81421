/*
 * A mutable holder for three int options used in pinyin output: tone type, case type and character
 * type. Each option starts at its 0-valued constant, and the setters store any int without
 * checking it against the constants.
 */
package com.huawei.call.pinyin.format;

public class OutputFormat {
    public static final int TONE_TYPE_NONE = 0;

    public static final int TONE_TYPE_NUMBER = 1;

    public static final int CASE_TYPE_LOWERCASE = 0;

    public static final int CASE_TYPE_UPPERCASE = 1;

    public static final int WITH_V_CHAR_REPLACE = 0;

    public static final int WITH_PINYIN_YU_REPLACE = 1;

    /**
     * A new instance therefore gives TONE_TYPE_NONE, CASE_TYPE_LOWERCASE and WITH_V_CHAR_REPLACE.
     */
    private int mToneType = TONE_TYPE_NONE;

    private int mCaseType = CASE_TYPE_LOWERCASE;

    private int mCharType = WITH_V_CHAR_REPLACE;

    public void setToneType(int toneType) {
        mToneType = toneType;
    }

    public int getToneType() {
        return mToneType;
    }

    public void setCaseType(int caseType) {
        mCaseType = caseType;
    }

    public int getCaseType() {
        return mCaseType;
    }

    public void setCharType(int charType) {
        mCharType = charType;
    }

    public int getCharType() {
        return mCharType;
    }
}
