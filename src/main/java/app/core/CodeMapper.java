/*
 * Translates one integer code into another through a fixed switch table. It keeps no state, so the
 * result depends only on the argument.
 */
package app.core;

/**
 * Maps an origin code to its target code; unmapped codes are returned unchanged.
 */
public final class CodeMapper {
    public static int mapCode(int originCode) {
        int code;
        // Some results coincide with inputs that the default passes through unchanged. For
        // example, 41 and a plain 1 both yield 1, so the original code cannot be recovered from
        // the result.
        switch (originCode) {
            case 41:
                code = 1;
                break;
            case 120:
                code = 20;
                break;
            case 125:
                code = 9;
                break;
            case 1000:
                code = 19;
                break;
            case 996:
                code = 17;
                break;
            case 997:
                code = 18;
                break;
            case 16:
                code = 3;
                break;
            case 17:
                code = 7;
                break;
            // 18 and 19 fall through to the same result, 10.
            case 18:
            case 19:
                code = 10;
                break;
            case 20:
                code = 5;
                break;
            case 21:
                code = 6;
                break;
            // Mapping is not idempotent: 120 gives 20, and mapping 20 again gives 5.
            default:
                code = originCode;
        }

        return code;
    }

}
