/*
 * Sends clicks from gifting dialog views to that dialog's presenter. One listener class serves
 * several views, and an integer action code picks what each click does.
 */
package unnamed;

import android.view.View;

import org.ecosystem.appreciation.gifting.options.menu.ui.GiftingDialog;

import org.kin.ecosystem.appreciation.options.menu.ui.CloseType;
import org.kin.ecosystem.appreciation.options.menu.ui.GiftingView;

public final class GiftingViewClickListener implements View.OnClickListener {
    /**
     * Action 0 closes the dialog and action 1 selects an item; both cases cast target to
     * GiftingDialog.
     */
    public final int action;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                ((GiftingDialog)this.target).presenter.close(CloseType.CLOSE_BUTTON);
                return;
            }
            // The tag must be non-null and must match an ItemIndex constant name exactly, or
            // valueOf throws.
            case 1: {
                // The clicked item's tag holds the name of its ItemIndex constant
                final GiftingView.ItemIndex itemIndex = GiftingView.ItemIndex.valueOf(view.getTag().toString());
                ((GiftingDialog)this.target).presenter.selectItem(itemIndex);
                return;
            }
            // Any other action code throws a NullPointerException, because the code throws null.
            default:
                throw null;
        }
    }

    public GiftingViewClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
