package app.ui.bottomsheet;

/**
 * Supplies the row text that ListBottomSheet shows for each entry.
 */
public interface SelectableItem {
    String displayString();
}
