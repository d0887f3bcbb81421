/*
 * A mutable holder for four public strings, which the constructor sets in argument order.
 */
package app.core;

public final class StringHolder {

    public String first;

    public String second;

    public String third;

    public String fourth;

    public StringHolder(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
