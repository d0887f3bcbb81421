/*
 * Three constants in the order SOURCE, TRANSFORMED, NONE, with no behavior of their own.
 */
package app.core;

public enum SourceMode {
    SOURCE,TRANSFORMED,NONE
}
