/*
 * Shared form behind the forum login and register screens: each subclass picks the server call and
 * whether an email is asked, and this class builds the view, sends the form and handles the
 * answer. onCreateView must run before submit, because submit reads the field views it finds. The
 * host activity must implement ProgressDialogHost, since submit casts it to show and hide the
 * dialog around the request. On success the cached forum status takes the user name and id, the
 * login hook runs, and the activity closes with RESULT_OK.
 */
package app.client.forum.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.view.TkTextInputLayout;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.HashMap;

import app.client.forum.ui.progress.ProgressDialogHost;
import app.shared.core.helper.ForumStatusStore;
import core.shared.common.helper.AppUtils;
import lib.common.base.fragment.BaseFragment;

/**
 * A form of the user's account on a forum (arguments tapatalk_forum_id and account_info): sent to
 * the forum's server; on success the screen closes with RESULT_OK, otherwise the password field shows
 * the server's message as its error.
 */
public abstract class ForumAccountFragment extends BaseFragment {
    public EditText nameView;
    public EditText emailView;
    public EditText passwordView;
    public TkTextInputLayout errorView;

    /** The forum API call the form is sent to (login, register). */
    protected abstract String action();

    /**
     * True adds the email field to the view and the request, and labels the button register
     * instead of login.
     */
    protected abstract boolean asksEmail();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_forum_account, container, false);
        nameView = view.findViewById(R.id.forum_account_name);
        emailView = view.findViewById(R.id.forum_account_email);
        passwordView = view.findViewById(R.id.forum_account_password);
        errorView = view.findViewById(R.id.forum_account_error);
        emailView.setVisibility(asksEmail() ? View.VISIBLE : View.GONE);
        // Prefill is optional: without account_info, the name and email fields start empty.
        PrefetchAccountInfo info = (PrefetchAccountInfo) requireArguments().getSerializable("account_info");
        if (info != null) {
            nameView.setText(info.userName);
            emailView.setText(info.email);
        }
        TextView submit = view.findViewById(R.id.forum_account_submit);
        submit.setText(asksEmail() ? R.string.register : R.string.login);
        submit.setOnClickListener(v -> submit());
        return view;
    }

    /**
     * Reads the field views found in onCreateView, so it must not run before the view exists.
     */
    public void submit() {
        Activity activity = requireActivity();
        HashMap<String, String> params = new HashMap<>();
        // A missing forum id argument makes getInt return 0, which is then sent as fid.
        params.put("fid", String.valueOf(requireArguments().getInt("tapatalk_forum_id")));
        params.put("username", nameView.getText().toString());
        params.put("password", passwordView.getText().toString());
        if (asksEmail()) {
            params.put("email", emailView.getText().toString());
        }
        ((ProgressDialogHost) activity).showProgressDialog();
        new OkTkAjaxAction(activity).post("http://forum.forumhub.example/mobiquo/" + action(), params, result -> {
            ((ProgressDialogHost) activity).dismissProgressDialog();
            // Any answer other than a JSON object, such as a failed request, is treated as a
            // network error.
            JSONObject answer = result instanceof JSONObject ? (JSONObject) result : null;
            if (answer != null && answer.optBoolean("result")) {
                // The status is looked up again by id; if the forum isn't cached, only the login
                // hook runs and the screen closes.
                ForumStatus status = ForumStatusStore.Holder.instance.getForumStatus(requireArguments().getInt("tapatalk_forum_id"));
                if (status != null) {
                    status.userName = params.get("username");
                    // Without user_id in the answer, userId becomes null.
                    status.userId = answer.optString("user_id", null);
                }
                AppUtils.onForumLogin(requireArguments().getInt("tapatalk_forum_id"));
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                // When result is false, the server's result_text is shown as the password field's
                // error, or an empty string if it has none.
                errorView.setError(answer == null ? getString(R.string.network_error) : answer.optString("result_text"));
            }
        });
    }
}
