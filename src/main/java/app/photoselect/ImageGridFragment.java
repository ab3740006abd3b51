/*
 * Lists the device's media paths newest first and shows them in a three-column grid, optionally
 * behind a camera cell. Picks are reported to the host activity, which must implement
 * PhotoSelectListener. onCreate reads the arguments and loads the paths once, onCreateView builds
 * the grid, and bindCell wires each cell to onImageClick or openCamera. In multi mode the selected
 * list keeps the order of picks, drives the numbered check marks and the Done item, and each
 * change redraws both.
 */
package app.photoselect;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syledor.tapatalkcrackbreey.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the device's images (and videos with show_video), newest first, from the media
 * store, with a camera cell first when show_camera is set. Mode 0 picks one image with a tap; mode
 * 1 selects up to max_select_count and confirms with the Done action.
 */
public class ImageGridFragment extends Fragment {

    /**
     * Callbacks on the host activity; listener() casts the activity, so a host without this
     * interface throws ClassCastException on the first tap.
     */
    public interface PhotoSelectListener {
        void addSelected(String path);

        void removeSelected(String path);

        void finishWithSelection(String path);
    }

    static final int REQUEST_CAMERA = 100;
    static final int MENU_DONE = 1;

    final List<String> paths = new ArrayList<>();
    final ArrayList<String> selected = new ArrayList<>();
    int maxCount;
    boolean multi;
    boolean showCamera;
    File cameraFile;
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        // Defaults: up to 9 picks, mode 1 (multi) and the camera cell shown; any select_count_mode
        // other than 1 means single pick.
        maxCount = args.getInt("max_select_count", 9);
        multi = args.getInt("select_count_mode", 1) == 1;
        showCamera = args.getBoolean("show_camera", true);
        // A preselected default_list is honoured only in multi mode, since single mode finishes on
        // the first tap.
        if (multi && args.getStringArrayList("default_list") != null) {
            selected.addAll(args.getStringArrayList("default_list"));
        }
        // Only multi mode gets the Done menu item.
        setHasOptionsMenu(multi);
        // Loading runs here, before any view exists, so paths is complete when the adapter first
        // counts.
        loadImages(args.getBoolean("show_video", false));
    }

    void loadImages(boolean withVideo) {
        List<Object[]> found = new ArrayList<>();
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        Uri[] sources = withVideo ? new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}
                : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI};
        for (Uri source : sources) {
            try (Cursor cursor = requireContext().getContentResolver().query(source, columns, null, null, null)) {
                // A null cursor from the resolver skips that source without failing.
                while (cursor != null && cursor.moveToNext()) {
                    found.add(new Object[]{cursor.getString(0), cursor.getLong(1)});
                }
            }
        }
        // Sorts by DATE_ADDED descending across both sources: an image added at 200 and a video at
        // 300 put the video first.
        found.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        for (Object[] image : found) {
            paths.add((String) image[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mis_list_item_image, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // With the camera cell, position 0 maps to index -1, which bindCell treats as the
                // camera, and position 1 maps to paths[0].
                bindCell(holder.itemView, position - (showCamera ? 1 : 0));
            }

            @Override
            public int getItemCount() {
                return paths.size() + (showCamera ? 1 : 0);
            }
        };
        grid.setAdapter(adapter);
        return grid;
    }

    void bindCell(View cell, int index) {
        ImageView image = cell.findViewById(R.id.image);
        TextView check = cell.findViewById(R.id.checkmark);
        if (index < 0) {
            image.setImageResource(android.R.drawable.ic_menu_camera);
            check.setVisibility(View.GONE);
            cell.setOnClickListener(v -> openCamera());
            return;
        }
        String path = paths.get(index);
        Glide.with(this).load(new File(path)).into(image);
        // indexOf gives the pick order, shown 1-based: the third pick shows "3". An unselected
        // image gives -1, and its mark is hidden.
        int order = selected.indexOf(path);
        check.setVisibility(multi && order >= 0 ? View.VISIBLE : View.GONE);
        check.setText(String.valueOf(order + 1));
        cell.setOnClickListener(v -> onImageClick(path));
    }

    PhotoSelectListener listener() {
        return (PhotoSelectListener) requireActivity();
    }

    void onImageClick(String path) {
        if (!multi) {
            listener().finishWithSelection(path);
            return;
        }
        // Tapping a selected image unselects it; remove returns true only when it was in the list.
        if (selected.remove(path)) {
            listener().removeSelected(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(requireContext(), getString(R.string.mis_msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
            listener().addSelected(path);
        }
        // A full redraw is needed because removing one pick shifts the numbers of every later
        // pick.
        adapter.notifyDataSetChanged();
        // Rebuilds the menu so the Done title shows the new count and its enabled state follows.
        requireActivity().invalidateOptionsMenu();
    }

    void openCamera() {
        // The capture file goes in the cache dir under a millisecond-stamped name, so each shot
        // gets a new file.
        cameraFile = new File(requireContext().getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".fileprovider"; getUriForFile throws unless a
        // FileProvider with that authority covers the cache dir.
        Uri output = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture that left the file behind finishes, with the file's absolute
        // path.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && cameraFile.exists()) {
            listener().finishWithSelection(cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The title is formatted with the pick count and the maximum; the item stays disabled
        // while nothing is selected.
        menu.add(0, MENU_DONE, 0, getString(R.string.mis_action_button_string, selected.size(), maxCount))
                .setEnabled(!selected.isEmpty()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /** Done hands the list back: the last selected path goes last, as finishWithSelection appends it. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_DONE || selected.isEmpty()) {
            return super.onOptionsItemSelected(item);
        }
        // The last pick is removed from the host's list first, so finishWithSelection, which
        // appends it, leaves it there once.
        String last = selected.get(selected.size() - 1);
        listener().removeSelected(last);
        listener().finishWithSelection(last);
        return true;
    }
}
