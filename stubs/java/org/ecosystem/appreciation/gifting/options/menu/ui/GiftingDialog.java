/* Stand-in for the Kin appreciation module (Kin gifting options menu): the gifting dialog, a close button and four options. */
package org.ecosystem.appreciation.gifting.options.menu.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.kin.ecosystem.appreciation.options.menu.ui.GiftingView;

import unnamed.GiftingViewClickListener;

public class GiftingDialog extends Dialog {
    public final GiftingPresenter presenter = new GiftingPresenter(this);
    public final Button closeButton;
    public final LinearLayout options;

    public GiftingDialog(Context context) {
        super(context);
        options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        closeButton = new Button(context);
        closeButton.setText("×");
        closeButton.setOnClickListener(new GiftingViewClickListener(0, this));
        options.addView(closeButton);
        for (GiftingView.ItemIndex index : GiftingView.ItemIndex.values()) {
            TextView option = new TextView(context);
            option.setText(index.name());
            option.setTag(index.name());
            option.setOnClickListener(new GiftingViewClickListener(1, this));
            options.addView(option);
        }
        setContentView(options);
    }
}
