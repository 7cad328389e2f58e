/*
 * Common Serializable root with a fixed serialVersionUID for question types.
 */
package app.question;

import java.io.Serializable;

public class BaseSerializable implements Serializable {
    private static final long serialVersionUID = -4513609390006326831L;
}
