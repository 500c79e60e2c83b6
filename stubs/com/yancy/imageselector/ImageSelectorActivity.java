// Stand-in for ImageSelector (com.yancy.imageselector), written from this project's calls:
// an Activity with no screen of its own. It opens the system's image picker
// (Intent.ACTION_GET_CONTENT, image/*, several at once with mutiSelect), copies the picked
// images into the config's filePath under the cache directory, and finishes with RESULT_OK and
// "select_result" = the config's pathList followed by the copies' paths (up to the max size),
// or RESULT_CANCELED when nothing new was picked and copied.
// Manifest: <activity android:name="com.yancy.imageselector.ImageSelectorActivity"
//               android:theme="@android:style/Theme.Translucent.NoTitleBar" />
package com.yancy.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends Activity {
    private static final int PICK = 1;
    private ImageConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ImageConfig) getIntent().getSerializableExtra(ImageSelector.EXTRA_CONFIG);
        if (savedInstanceState == null) {
            // Hands the choice to the system picker. The ImageSelector library instead shows its
            // own grid of the device's images, and returns their paths rather than copies.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.mutiSelect);
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // copying may take a while: off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> result = copy(uris);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.size() == config.pathList.size()) { // nothing new
                            setResult(RESULT_CANCELED);
                        } else {
                            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, result));
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    private ArrayList<String> copy(List<Uri> uris) {
        int max = config.mutiSelect ? config.maxSize : 1;
        ArrayList<String> result = new ArrayList<>(config.pathList);
        File dir = new File(getCacheDir(), config.filePath);
        dir.mkdirs();
        long now = System.currentTimeMillis();
        for (int i = 0; i < uris.size() && result.size() < max; i++) {
            Uri uri = uris.get(i);
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            File file = new File(dir, "IMG_" + now + "_" + i + (extension != null ? "." + extension : ""));
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                result.add(file.getPath());
            } catch (IOException e) {
                file.delete();
            }
        }
        return result;
    }
}
