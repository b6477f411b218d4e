/*
 * Callback that NClockWidget invokes after each tick updates its texts.
 */
package com.jalrovex.freetv.launcher.ui.view;

public interface INClockListener {
    void clockTickedSignal();
}
