package app.client.feature.forum.pm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syledor.tapatalkpro.bean.PrivateMessage;

/** A private message (the activity's extra "PrivateMessage"). */
public class PMContentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView subject = new TextView(inflater.getContext());
        subject.setPadding(32, 32, 32, 32);
        PrivateMessage pm = (PrivateMessage) requireActivity().getIntent().getSerializableExtra("PrivateMessage");
        if (pm != null) {
            subject.setText(pm.getMsgSubject());
        }
        return subject;
    }
}
