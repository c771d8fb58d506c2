// Stand-in for the HTTP library's response header type: a name/value pair.
package a.a.a.a;

/**
 * One HTTP header.
 */
public class e_2 {

    private final String name;
    private final String value;

    public e_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
