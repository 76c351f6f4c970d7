package com.zenmelia.huimapatient.utils.widget;

/**
 * Callback with a string key: the emoticon grid passes the tapped emoticon's index, and
 * KeyboardLinearLayout passes "show" or "hide" when the soft keyboard changes its height.
 */
public interface KeyListener {
    void keyClickedIndex(String index);
}
