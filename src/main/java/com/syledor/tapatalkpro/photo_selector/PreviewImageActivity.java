/*
 * Previews a picked image full screen and, when asked, lets the user confirm it. Both launch
 * overloads build the same intent through intent(), carrying the Image and the confirm flag.
 * onCreate reads them back and decodes the file at the image's path into an ImageView that fills
 * the free height. It adds a "Use photo" button only when confirm is true, and the button returns
 * the same Image to the caller under the request code the launcher passed.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import base.BaseActivity;

/** Shows an image full screen; with confirm, "Use photo" returns it (extra "image") as RESULT_OK. */
public class PreviewImageActivity extends BaseActivity {
    public ImageView imageView;
    public Button confirmButton;

    public static void launch(Fragment fragment, Image image, int requestCode, boolean confirm) {
        fragment.startActivityForResult(intent(fragment.requireContext(), image, confirm), requestCode);
    }

    public static void launch(BaseActivity activity, Image image, int requestCode, boolean confirm) {
        activity.startActivityForResult(intent(activity, image, confirm), requestCode);
    }

    private static Intent intent(Context context, Image image, boolean confirm) {
        return new Intent(context, PreviewImageActivity.class).putExtra("image", image).putExtra("confirm", confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be set, as intent() does; it was put as a Serializable, so the cast gets
        // back an Image.
        final Image image = (Image) getIntent().getSerializableExtra("image");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeFile(image.path));
        // Height 0 with weight 1 gives the image all the height the optional button leaves free.
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (getIntent().getBooleanExtra("confirm", false)) {
            confirmButton = new Button(this);
            confirmButton.setText(R.string.use_photo);
            confirmButton.setOnClickListener(v -> {
                setResult(Activity.RESULT_OK, new Intent().putExtra("image", image));
                finish();
            });
            layout.addView(confirmButton);
        }
        setContentView(layout);
    }
}
