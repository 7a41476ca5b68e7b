/*
 * Declares a contract to query, remove and clear selected items.
 */
package app.selection;

public interface Selector {

    boolean isSelected(Object item);
    void clear();
    boolean remove(Object item);
}
