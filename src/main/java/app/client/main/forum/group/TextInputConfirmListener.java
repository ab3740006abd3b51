/*
 * Confirm handler of the text edit dialog: it sends the trimmed text through GroupApi.update. Only
 * after the save succeeds does it write the text into the cached forum and the row.
 */
package app.client.main.forum.group;

import android.content.DialogInterface;
import android.widget.EditText;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.syledor.tapatalkpro.view.ForumUpdateOption;
import com.tapatalk.base.model.TapatalkForum;

import app.common.base.theme.ThemeStyle;

/** Saves the typed name, description or welcome message (by the row's type), then shows it in the row and the forum. */
public class TextInputConfirmListener implements DialogInterface.OnClickListener {
    private final ManageGroupActivity activity;
    private final ForumUpdateOption option;
    private final EditText editText;

    public TextInputConfirmListener(ManageGroupActivity activity, ForumUpdateOption option, EditText editText) {
        this.activity = activity;
        this.option = option;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is trimmed, so leading and trailing spaces never reach the server, and an empty
        // result is still sent.
        String text = editText.getText().toString().trim();
        int type = ManageGroupActivity.optionTypeOf(activity, option);
        // Type 3 maps to name, type 4 to description, and any other type to welcome_message.
        String field = type == 3 ? "name" : type == 4 ? "description" : "welcome_message";
        // The lambda reuses the type and text captured here, so the cached field it changes is the
        // one that was saved.
        activity.groupApi.update(field, text, () -> {
            TapatalkForum forum = activity.tapatalkForum;
            if (type == 3) {
                forum.name = text;
            } else if (type == 4) {
                forum.description = text;
            } else {
                forum.welcomeMessage = text;
            }
            option.setDescription(text);
            ThemeStyle.Holder.INSTANCE.updateForum(forum);
        });
    }
}
