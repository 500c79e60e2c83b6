// Stand-in for ImageSelector (com.yancy.imageselector), written from this project's calls:
// open() starts ImageSelectorActivity for the fragment with request code 1002; the fragment's
// onActivityResult then gets RESULT_OK and the extra "select_result", an ArrayList<String> of
// image file paths (RESULT_CANCELED when nothing was chosen).
package com.yancy.imageselector;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class ImageSelector {
    static final int REQUEST_CODE = 1002;
    static final String EXTRA_CONFIG = "config";
    static final String EXTRA_RESULT = "select_result";

    private ImageSelector() {
    }

    public static void open(Fragment fragment, ImageConfig config) {
        Intent intent = new Intent(fragment.getContext(), ImageSelectorActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
