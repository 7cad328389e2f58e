/*
 * Limits an EditText to plain text made only of ASCII letters, digits and @ . - _, as used for
 * email fields.
 */
package app.http;

import android.text.InputType;
import android.text.method.NumberKeyListener;

class AccountKeyListener extends NumberKeyListener
{
    @Override
    public int getInputType()
    {
	return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    protected char[] getAcceptedChars()
    {
	String email = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.-_";
	return email.toCharArray();
    }
}
