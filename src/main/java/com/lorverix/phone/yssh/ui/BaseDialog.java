package com.lorverix.phone.yssh.ui;

/**
 * Adds no members, so it behaves exactly as Screens.Screen.
 */
public class BaseDialog extends Screens.Screen {
}
