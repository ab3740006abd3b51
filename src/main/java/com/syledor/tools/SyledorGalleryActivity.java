/*
 * Shows one image full screen, picked by position from a list of URLs in the intent.
 */
package com.syledor.tools;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.common.image.ForumKey;

/** Shows an image of a forum full screen: extras data (the image URLs), position, tapatalk_forum_id. */
public class SyledorGalleryActivity extends AppCompatActivity {
    public ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("data");
        int position = getIntent().getIntExtra("position", 0);
        // Nothing is loaded when the list is missing or the position is past its end; for example,
        // position 3 with 3 URLs leaves the view empty.
        if (urls != null && position < urls.size()) {
            // Glide loads a ForumKey built from the URL and the forum id, not the bare URL.
            Glide.with(this).load(new ForumKey(urls.get(position), getIntent().getIntExtra("tapatalk_forum_id", 0))).into(imageView);
        }
    }
}
