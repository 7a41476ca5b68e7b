/*
 * Interface for one entry in the action list: a key and the value shown for it.
 */
package app.actions.ui;

public interface ActionItem {

  public String getActionKey();

  public String getActionValue();

}
