/* Stand-in for the Kin appreciation module (Kin gifting options menu): the gifting dialog's presenter, which keeps the chosen option and closes the dialog. */
package org.ecosystem.appreciation.gifting.options.menu.ui;

import org.kin.ecosystem.appreciation.options.menu.ui.CloseType;
import org.kin.ecosystem.appreciation.options.menu.ui.GiftingView;

public class GiftingPresenter {
    public final GiftingDialog dialog;
    public GiftingView.ItemIndex selected;
    public CloseType closedBy;

    public GiftingPresenter(GiftingDialog dialog) {
        this.dialog = dialog;
    }

    public void selectItem(GiftingView.ItemIndex index) {
        selected = index;
    }

    public void close(CloseType type) {
        closedBy = type;
        dialog.dismiss();
    }
}
