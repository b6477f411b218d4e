/*
 * Gathers the remote-control key codes the launcher reacts to under one set of names, so key
 * handlers compare against these fields. OK and recent apps each accept two codes. The fields are
 * static but not final.
 */
package com.jalrovex.freetv.launcher;

import android.view.KeyEvent;

public class NoblexConstants {

    public static int NBX_KEY_OK = KeyEvent.KEYCODE_DPAD_CENTER;
    public static int NBX_KEY_OK_2 = KeyEvent.KEYCODE_ENTER;
    public static int NBX_KEY_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    public static int NBX_KEY_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
    public static int NBX_KEY_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    public static int NBX_KEY_UP = KeyEvent.KEYCODE_DPAD_UP;
    public static int NBX_KEY_RECENT_APPS = 356;
    public static int NBX_KEY_RECENT_APPS_2 = KeyEvent.KEYCODE_MENU;
    public static int NBX_KEY_PG_UP = KeyEvent.KEYCODE_PAGE_UP;
    public static int NBX_KEY_PG_DOWN = KeyEvent.KEYCODE_PAGE_DOWN;
    public static int NBX_KEY_VOL_UP = KeyEvent.KEYCODE_VOLUME_UP;
    public static int NBX_KEY_VOL_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;
    public static int NBX_KEY_BACK = KeyEvent.KEYCODE_BACK;
    public static int NBX_KEY_PLAY = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;

}
