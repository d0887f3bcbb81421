package com.huawei.hilink.feedback.bean;

/**
 * Error code definitions
 */
public class ErrorCode {
    /**
     * Holds only static error codes; the private constructor blocks instances. Codes are not in
     * numeric order (1008 comes before 1007), so check existing values before adding one.
     */
    private ErrorCode() {
    }

    /**
     * no error occurred
     */
    public static final int SUCCESS = 0;

    /**
     * Input parameter error
     */
    public static final int INPUT_PARAM_INVALID = 1001;

    /**
     * Input parameter error string
     */
    public static final String INPUT_PARAM_INVALID_MSG = "Input param invalid.";

    /**
     * JSON exception
     */
    public static final int JSON_EXCEPTION = 1008;

    /**
     * Exception in string type conversion
     */
    public static final int NUMBER_FORMAT_EXCEPTION = 1007;

    /**
     * Non-runtime exception, such as an I/O failure
     */
    public static final int NOT_RUNTIME_EXCEPTION = 1010;
}
