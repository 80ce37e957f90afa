/*
 * Scans the media store, newest first, for readable, non-empty .mp4 files and groups them by the
 * name of their parent folder. Each kept video gets a cached JPEG thumbnail, its index within its
 * group, a header id equal to the order in which its folder first appeared, and a header icon
 * chosen from the folder name. The groups are then joined in header order with Camera always
 * first, so each folder's videos form one consecutive run.
 */
package com.prirovik.videomaker.videos.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video.Media;
import android.text.TextUtils;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.FileStorage;
import com.prirovik.videomaker.api.beans.LocalVideo;
import com.prirovik.zenutilis.log.ExceptionLogger;
import com.brilano.video.medialib.MediaApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalVideoLoader {
    /**
     * The thumbnail path is the video file name plus .jpg inside the shared thumbnail folder, and
     * a frame is extracted only when that file is missing, so later scans reuse it.
     */
    private String createThumbnail(LocalVideo video) {
        String thumbDir = FileStorage.getInstance().getThumbnailDir();
        String thumbPath = new File(thumbDir, new File(video.getVideoFilePath()).getName() + ".jpg").getAbsolutePath();
        if (!new File(thumbPath).exists()) {
            new File(thumbPath).getParentFile().mkdirs();
            new MediaApi().getVideoThumb(video.getVideoFilePath(), thumbPath);
        }
        return thumbPath;
    }

    private boolean isMp4(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Takes the text from the last dot onward and lowercases it, so "clip.MP4" passes
            // while "clip" and "clip.mov" do not.
            int index = name.lastIndexOf(".");
            if (index >= 0 && index <= name.length()) {
                String extension = name.substring(index, name.length()).toLowerCase();
                if (!TextUtils.isEmpty(extension) && extension.endsWith(".mp4")) {
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<LocalVideo> loadLocalVideos(Context context) {
        Cursor cursor = null;
        // videos grouped by parent folder name; headers keeps the group order, "Camera" first
        HashMap<String, ArrayList<LocalVideo>> groups = new HashMap<String, ArrayList<LocalVideo>>();
        ArrayList<String> headers = new ArrayList<String>();
        String name = "Camera";
        groups.put(name, new ArrayList<LocalVideo>());
        headers.add(name);
        String[] projection = new String[] {
            Media.DATA, Media.DISPLAY_NAME, Media.DATE_ADDED
        };
        try {
            // Sorting by DATE_ADDED descending keeps the newest videos first within each folder
            // group.
            cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null,  Media.DATE_ADDED+" DESC");
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // Rows whose file is missing, unreadable or empty are skipped, as is any
                        // display name not ending in .mp4.
                        if (file.exists()
                                && file.canRead()
                                && file.length() > 0
                                && isMp4(cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME)))) {
                            LocalVideo video = new LocalVideo();
                            video.setVideoFilePath(path);
                            video.setThumbnail(createThumbnail(video));
                            String headerName = file.getParentFile().getName();
                            ArrayList<LocalVideo> headerVideos = groups.get(headerName);
                            // The first video of a new folder creates its group and appends the
                            // folder to headers, which fixes its header id: Camera is 0 and the
                            // next new folder is 1.
                            if (headerVideos == null) {
                                groups.put(headerName, new ArrayList<LocalVideo>());
                                headerVideos = groups.get(headerName);
                                headers.add(headerName);
                            }
                            video.setIndex(headerVideos.size());
                            video.setHeaderId(headers.indexOf(headerName));
                            headerVideos.add(video);
                            // Known folder names get a matching icon, and every other folder gets
                            // the generic one.
                            if (TextUtils.equals("videoMaker", headerName)) {
                                video.setHeaderIcon(R.mipmap.app_icon);
                            } else if (TextUtils.equals("WhatsApp Video", headerName)) {
                                video.setHeaderIcon(R.mipmap.share_whatsapp);
                            } else if (TextUtils.equals("Instagram", headerName)) {
                                video.setHeaderIcon(R.mipmap.share_instagram);
                            } else {
                                video.setHeaderIcon(R.mipmap.other_header_icon);
                            }
                            video.setHeaderName(headerName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure is logged and ends the scan, but the videos collected so far are still
            // returned.
            ExceptionLogger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ArrayList<LocalVideo> videos = new ArrayList<LocalVideo>();
        // Joins the groups in header order so each folder's videos are contiguous, which the
        // sticky-header adapter needs.
        for(String header:headers) {
            videos.addAll(groups.get(header));
        }
        return videos;
    }
}
