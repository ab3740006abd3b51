/*
 * A RecyclerView adapter over plain strings that also owns the text shown when the list is empty.
 * createView puts the list and that text into one frame; setItems can only toggle the text after
 * createView has run. load fetches JSON, turns one field of each array element into a row, then
 * gives the raw array to the caller's callback. Subclasses add click handling in onBindViewHolder
 * after calling the base method, which sets the row's text.
 */
package lib.pro.app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A list of text rows with a text for when it is empty: the plainest form of the home tabs' lists. */
public class TextListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<String> items = new ArrayList<>();
    public TextView emptyView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setPadding(32, 24, 32, 24);
        // The anonymous subclass is there because ViewHolder is abstract and the row needs no
        // fields of its own.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The rows are copied, so later changes to the caller's list do not appear until the next
     * call.
     */
    public void setItems(List<String> rows) {
        items.clear();
        items.addAll(rows);
        notifyDataSetChanged();
        // Before createView there is no empty view; createView then sets its visibility from
        // items.
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** The list and its empty text in one view. */
    public View createView(Context context, String emptyText) {
        FrameLayout frame = new FrameLayout(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(this);
        frame.addView(list);
        emptyView = new TextView(context);
        emptyView.setText(emptyText);
        emptyView.setPadding(32, 32, 32, 32);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        frame.addView(emptyView);
        return frame;
    }

    /** Fills the rows with one field of each element of the answer's array; returns that array. */
    public void load(Context context, String url, String arrayKey, String field, OkTkAjaxAction.CallBack then) {
        new OkTkAjaxAction(context).request(url, result -> {
            // If the answer is not an object, or has no array under arrayKey, the method stops
            // here. The rows stay as they were and the callback is not called.
            JSONArray array = result instanceof JSONObject ? ((JSONObject) result).optJSONArray(arrayKey) : null;
            if (array == null) {
                return;
            }
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject element = array.optJSONObject(i);
                // An element that is not an object is shown in its string form. For example, ["a",
                // {"subject":"b"}] with field subject gives the rows a and b.
                rows.add(element == null ? array.optString(i) : element.optString(field));
            }
            setItems(rows);
            // The callback runs after setItems, so the rows are already in place. It receives the
            // whole JSON array, not the row strings.
            if (then != null) {
                then.actionCallBack(array);
            }
        });
    }
}
