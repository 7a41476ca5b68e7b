package app.core.base.ui.forms.options;

/** Told which entry of an option list was picked (by index). */
public interface OptionChangeListener {
    void onOptionChanged(int selectedIndex);
}
