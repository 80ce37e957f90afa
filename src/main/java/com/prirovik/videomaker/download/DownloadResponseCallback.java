package com.prirovik.videomaker.download;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Writes the body to the ".temp" file and moves it to the save path; any failure aborts the task,
 * which deletes both files.
 */
class DownloadResponseCallback implements Callback {
    private final DownloadTask task;
    private final File srcFile;
    private final File dstFile;

    DownloadResponseCallback(DownloadTask task, File srcFile, File dstFile) {
        this.task = task;
        this.srcFile = srcFile;
        this.dstFile = dstFile;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        task.abort(srcFile, dstFile);
    }

    @Override
    public void onResponse(Response response) {
        try {
            // Progress and done rest on a known length.
            if (!response.isSuccessful() || response.body().contentLength() < 0) {
                throw new IOException("HTTP " + response.code() + " without a known length");
            }
            BufferedSource source = response.body().source();
            BufferedSink sink = Okio.buffer(Okio.sink(srcFile));
            try {
                // Exactly the announced length; the end of stream, which reports done, is read
                // only once the file is at the save path.
                sink.write(source, response.body().contentLength());
            } finally {
                sink.close();
            }
            if (!srcFile.renameTo(dstFile)) {
                throw new IOException("Can't move " + srcFile + " to " + dstFile);
            }
            source.exhausted();
        } catch (Exception e) {
            task.abort(srcFile, dstFile);
        } finally {
            try {
                response.body().close();
            } catch (IOException e) {
            }
        }
    }
}
