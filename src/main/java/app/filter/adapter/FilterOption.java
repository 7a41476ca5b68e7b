package app.filter.adapter;

import java.io.Serializable;

/**
 * One choice of a filter list: the label shown and the code sent (for example "Favorite" and "F").
 */
public class FilterOption implements Serializable {

    private final String name;

    private final String code;

    public FilterOption(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
