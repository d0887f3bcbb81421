package app.core;

/**
 * Splits text on '.' one piece at a time. A position of -1 marks the tokenizer as exhausted.
 */
public final class DotSeparatedTokenizer {
    private String text;
    int position;

    public DotSeparatedTokenizer(String token_str) {
        text = token_str;
        position = 0;
    }

    /**
     * For "a..b" this returns "a", "", "b" and then null. For "a." it returns "a", "" and then
     * null. For "" it returns "" and then null.
     */
    public final String nextToken() {
        int i = position;
        if (i == -1) {
            return null;
        }
        int indexOf = text.indexOf('.', i);
        if (indexOf == -1) {
            String substring = text.substring(position);
            position = -1;
            return substring;
        }
        String substring2 = text.substring(position, indexOf);
        position = indexOf + 1;
        return substring2;
    }
}
