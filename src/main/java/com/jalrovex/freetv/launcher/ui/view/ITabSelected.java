package com.jalrovex.freetv.launcher.ui.view;

/**
 * Notified with the zero-based list index and the title of the chosen tab.
 */
public interface ITabSelected {
    /**
     * An item was selected.
     * @param position
     * @param title
     */
    void tabSelected(int position, String title);
}
