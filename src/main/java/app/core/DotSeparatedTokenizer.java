/*
 * Splits a string on '.' with one token per nextToken call; position holds where the next token
 * starts, or -1 once the last token has been returned.
 */
package app.core;

public final class DotSeparatedTokenizer {
    private String text;
    int position;

    public DotSeparatedTokenizer(String text) {
        this.text = text;
        position = 0;
    }

    public final String nextToken() {
        // For "a..b" the calls return "a", "", "b", then null on every later call.
        if (position == -1) {
            return null;
        }
        int dotIndex = text.indexOf('.', position);
        if (dotIndex == -1) {
            String lastToken = text.substring(position);
            position = -1;
            return lastToken;
        }
        String token = text.substring(position, dotIndex);
        position = dotIndex + 1;
        return token;
    }
}
