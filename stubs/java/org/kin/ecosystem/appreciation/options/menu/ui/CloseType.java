/* Stand-in for the Kin appreciation module (Kin gifting options menu): how the gifting dialog was closed. */
package org.kin.ecosystem.appreciation.options.menu.ui;

public enum CloseType {
    CLOSE_BUTTON
}
