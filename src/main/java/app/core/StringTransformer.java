/*
 * Single-method interface that maps one string value to another.
 */
package app.core;

public interface StringTransformer {
    String transform(String languageVal);
}
