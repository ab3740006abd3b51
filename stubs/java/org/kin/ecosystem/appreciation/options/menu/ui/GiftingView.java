/* Stand-in for the Kin appreciation module (Kin gifting options menu): the gifting dialog's four options. */
package org.kin.ecosystem.appreciation.options.menu.ui;

public interface GiftingView {
    enum ItemIndex { FIRST, SECOND, THIRD, FOURTH }
}
