/*
 * Edits one forum's signature text, stored in the default preferences under the forum id followed
 * by signature, and closes the screen on save.
 */
package app.client.feature.settings;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syledor.tapatalkcrackbreey.activity.R;

/** The signature added to the user's posts on one forum (argument tapatalk_forum_id). */
public class SignatureSettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signature_setting, container, false);
        // Forum 42 gives the key 42signature; a missing argument gives 0signature.
        String key = getArguments().getInt("tapatalk_forum_id") + "signature";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        EditText text = view.findViewById(R.id.signature_text);
        text.setText(prefs.getString(key, ""));
        view.findViewById(R.id.signature_save).setOnClickListener(v -> {
            // The text is saved trimmed, then the activity finishes; leaving without tapping save
            // keeps the old text.
            prefs.edit().putString(key, text.getText().toString().trim()).apply();
            getActivity().finish();
        });
        return view;
    }
}
