/*
 * Immutable name and value pair that is equal to another only when both fields match.
 */
package app.network.client;

/**
 * Holds a name and a value.
 *
 */
public class HeaderPair {
    private String name;
    private String value;

    public HeaderPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        try{
            if (o == null || getClass() != o.getClass()) return false;
            HeaderPair that = (HeaderPair) o;
            // A null name or value throws here and is caught as false, so such a pair equals only
            // itself.
            return (name.equals(that.name) && value.equals(that.value));
        } catch (Exception ex){
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields, unlike equals.
        return java.util.Objects.hash(name, value);
    }
}
