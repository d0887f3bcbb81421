/*
 * Plain data holder whose six public fields are read and written directly, with no validation and
 * no defaults beyond Java's null and zero.
 */
package app.core;

/**
* 数据Bean
*
*/
public final class DataBean {
    public String key;
    public String value;
    public String name;
    public String type;
    public int count;
    public String label;
}
