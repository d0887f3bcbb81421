/*
 * Builds log text from a format string followed by arguments, hiding each argument unless its
 * conversion is flagged public. format checks the input. parseFormat splits the format into
 * literal pieces and conversion specs, built by SpecParser and ConversionSpec. formatMessage walks
 * those pieces, appending each literal, and for each spec the matching argument or <private>. A
 * parse error or missing argument yields the format plus is illegal format, capped at 1000
 * characters, instead of an exception.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志格式化，支持控制参数是否以<private>输出
 *
 */
public final class LogFormatter {
    /**
     * 构造新的日志
     *
     * @param args args
     * @return StringBuilder
     */
    public static StringBuilder format(Object... args) {
        // args[0] is the format; a null or empty array or a null format gives the fixed text args
        // input error.
        if (args != null && args.length > 0 && args[0] != null) {
            String format = args[0].toString();
            // With no arguments the format is returned verbatim, without parsing, so conversion
            // markers appear as written.
            if (args.length == 1) {
                return (new StringBuilder(100)).append(format);
            }
            // IllegalAccessException from the parser is a ReflectiveOperationException. A
            // conversion marker as the last character makes charAt throw
            // StringIndexOutOfBoundsException, an IndexOutOfBoundsException. Both end up in this
            // catch.
            try {
                return formatMessage(format, args);
            } catch (ReflectiveOperationException | IllegalStateException | IllegalArgumentException | IndexOutOfBoundsException e) {
                StringBuilder sb = new StringBuilder(100);
                String temp = format + " is illegal format";
                // The 1000-character cap covers the whole message including the suffix, so a very
                // long format loses the suffix.
                if (temp.length() <= 1000) {
                    sb.append(temp);
                } else {
                    sb.append(temp.substring(0, 1000));
                }
                return sb;
            }
        }
        return new StringBuilder(100).append("args input error");
    }

    /**
     * 格式化信息
     *
     * @param format format
     * @param args   args
     * @return StringBuilder
     * @throws IllegalAccessException 访问异常
     */
    private static StringBuilder formatMessage(String format, Object... args) throws IllegalAccessException {
        StringBuilder sb = new StringBuilder(100);
        // index starts at 0 because args[0] is the format itself, so the first conversion reads
        // args[1].
        int index = 0;
        // The whole format is parsed before any output, so a bad spec anywhere aborts the message.
        FormatElement[] formats = parseFormat(format);
        int length = args.length;

        FormatElement element;
        int count = 0;
        while (count < formats.length) {
            element = formats[count];
            switch (element.getType()) {
                // Type -2 is a LiteralPart. Each literal is capped at 1000 characters separately,
                // so the total output can exceed 1000.
                case -2:
                    String temp = element.toString();
                    if (temp.length() <= 1000) {
                        sb.append(temp);
                    } else {
                        sb.append(temp.substring(0, 1000));
                    }
                    break;
                default:
                    // parseFormat only produces types -2 and 0, so this throw is reached only by
                    // another FormatElement kind.
                    throw new IllegalAccessException("format illegal");
                case 0:
                    ++index;
                    // Worked case: args {format, x} with two conversions. The first takes index 1,
                    // which is x. The second makes index 2, equal to length 2, so partial output
                    // is dropped and the illegal-format text returned. Surplus arguments are
                    // ignored.
                    if (index >= length) {
                        StringBuilder myBuilder = new StringBuilder(100);
                        String tmpFormat = format + " is illegal format";
                        if (tmpFormat.length() <= 1000) {
                            myBuilder.append(tmpFormat);
                        } else {
                            myBuilder.append(tmpFormat.substring(0, 1000));
                        }
                        return myBuilder;
                    }

                    Object arg = args[index];
                    // null is printed even for private specs, since the null test comes first.
                    if (arg == null) {
                        sb.append("null");
                    } else if (element.isPrivate()) {
                        sb.append("<private>");
                    } else {
                        // Arguments are rendered by toString whatever the conversion letter, each
                        // capped at 1000 characters.
                        String argStr = arg.toString();
                        if (argStr.length() <= 1000) {
                            sb.append(argStr);
                        } else {
                            sb.append(argStr.substring(0, 1000));
                        }
                    }
                    break;
            }
            ++count;
        }

        return sb;
    }

    /**
     * format解析
     *
     * @param format format
     * @return FormatElement[]
     * @throws IllegalAccessException 异常
     */
    private static FormatElement[] parseFormat(String format) throws IllegalAccessException {
        List<FormatElement> elements = new ArrayList(0);
        int length = format.length();

        int i = 0;
        while (i < length) {
            // index is the next position of char code 37, the marker that begins a conversion.
            int index = format.indexOf(37, i);
            char firstChar = format.charAt(i);
            // A literal runs from i up to the next marker or to the end of the format.
            if (firstChar != 37) {
                if (index == -1) {
                    index = length;
                }

                elements.add(new LiteralPart(format.substring(i, index)));
                i = index;
            } else {
                // SpecParser starts just past the marker, and its index tells where parsing
                // resumes. Two markers in a row make the second the conversion character, which
                // ConversionSpec rejects.
                LogFormatter.SpecParser parser = new LogFormatter.SpecParser(format, i + 1);
                elements.add(parser.spec);
                i = parser.index;
            }
        }
        return elements.toArray(new FormatElement[elements.size()]);
    }

    /**
     * FormatElement结构
     *
     */
    interface FormatElement {
        boolean isPrivate();

        /**
         * Returns -2 for literals and 0 for conversions; formatMessage dispatches on it.
         */
        int getType();

        String toString();
    }

    /**
     * Literal类型
     *
     */
    static final class LiteralPart implements FormatElement {
        private String part;

        /**
         * 构造函数
         *
         * @param part part
         */
        LiteralPart(String part) {
            this.part = part;
        }

        @Override
        public final String toString() {
            return this.part;
        }

        @Override
        public final boolean isPrivate() {
            return false;
        }

        @Override
        public final int getType() {
            return -2;
        }
    }

    /**
     * SpecParser
     *
     */
    static final class SpecParser {
        private final String format;
        private String conversionText;
        /**
         * Position just after the consumed spec; parseFormat continues from here.
         */
        int index;
        ConversionSpec spec;

        SpecParser(String format, int index) throws IllegalAccessException {
            this.format = format;
            this.index = index;
            String flags = "";
            char firstChar = this.format.charAt(this.index);
            // Char code 123 opens an optional flags section ending at char code 125; its contents
            // become flags.
            if (firstChar == 123) {
                int endBrace = this.format.indexOf(125, this.index);
                // Without a closing code the section is not consumed, so char code 123 itself
                // becomes the conversion character and is rejected.
                if (endBrace != -1) {
                    flags = this.format.substring(this.index + 1, endBrace);
                    this.index = endBrace + 1;
                }
            }

            // A flags section at the very end leaves no conversion character.
            if (this.index >= this.format.length()) {
                throw new IllegalAccessException("End of String");
            } else {
                // Exactly one character is taken as the conversion, and index moves past it.
                this.conversionText = String.valueOf(this.format.charAt(this.index++));
                this.spec = new ConversionSpec(this.conversionText, flags);
            }
        }
    }

    /**
     * 转换规则
     *
     */
    static final class ConversionSpec implements FormatElement {
        private char conversion;
        /**
         * Arguments are hidden unless a flag clears this.
         */
        private boolean privateFlag = true;

        /**
         * 构造函数
         *
         * @param c     c
         * @param flags flags
         * @throws IllegalAccessException 异常
         */
        ConversionSpec(String c, String flags) throws IllegalAccessException {
            // Only the exact text public clears the flag; any other flags, including an empty
            // section, keep the argument private.
            if (flags != null && flags.compareTo("public") == 0) {
                this.privateFlag = false;
            } else {
                this.privateFlag = true;
            }

            this.conversion = c.charAt(0);
            // The outer switch accepts nine lower-case codes and the inner one six upper-case
            // codes; any other character throws IllegalAccessException.
            checkConversion:
            switch (this.conversion) {
                case 97:
                case 98:
                case 100:
                case 101:
                case 102:
                case 103:
                case 111:
                case 115:
                case 120:
                    break;
                default:
                    switch (this.conversion) {
                        case 65:
                        case 66:
                        case 69:
                        case 71:
                        case 83:
                        case 88:
                            break checkConversion;
                        default:
                            throw new IllegalAccessException("conversion type error");
                    }
            }

            // Stored lower-cased, so the upper-case and lower-case forms are treated alike.
            this.conversion = Character.toLowerCase(this.conversion);
        }

        @Override
        public final boolean isPrivate() {
            return this.privateFlag;
        }

        @Override
        public final int getType() {
            return 0;
        }
    }
}
