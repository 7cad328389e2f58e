package com.lorverix.phone.yssh.ui;

/**
 * Adds no members, so it behaves exactly as app.http.Screen.
 */
public class BaseDialog extends app.http.Screen {
}
