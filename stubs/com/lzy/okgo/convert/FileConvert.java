// Stand-in for OkGo (com.lzy.okgo), written from this project's calls: the 2.x download converter,
// which writes the body to a file.
package com.lzy.okgo.convert;

import android.os.Environment;

import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;

public class FileConvert {

    private final String destFileDir;
    private final String destFileName;
    private AbsCallback<File> callback;

    /** A null dir means the public Download folder; a null name, the URL's last path segment. */
    public FileConvert(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** Kept as handed in: nothing in this project listens for download progress. */
    public void setCallback(AbsCallback<File> callback) {
        this.callback = callback;
    }

    public File convertSuccess(Response response) throws Exception {
        File dir = destFileDir != null ? new File(destFileDir)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String name = destFileName;
        // Here only the URL names the file, while OkGo first takes the name from a
        // Content-Disposition header.
        if (name == null) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
            if (name.isEmpty()) name = "download";
        }
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        return file;
    }
}
