package app.base.forum.action;

import android.view.View;

/** Receives a post row's action codes (0 author, 1 like, 2 quote, 3 thank, 9 poll ...). */
public interface PostActionListener extends ActionHandler {
    void onPostAction(int code, View view, int position);
}
