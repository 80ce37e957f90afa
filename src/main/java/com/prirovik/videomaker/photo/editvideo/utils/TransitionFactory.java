/*
 * Turns a list position into a Transition object and gives back a temporary video path whose
 * parent folder has been created. Positions 0 to 5 each map to one transition type. Any other
 * value falls through to NoneTransition. getCachePath asks FileStorage for the temp video path,
 * creates its missing parent directories, and returns that path. If FileStorage throws, it logs
 * the exception and returns its initial value instead.
 */
package com.prirovik.videomaker.photo.editvideo.utils;

import com.prirovik.videomaker.FileStorage;
import com.prirovik.videomaker.exceptions.FileStorageException;
import com.prirovik.videomaker.photo.editvideo.EditVideoActivity;
import com.prirovik.videomaker.photo.editvideo.transitions.CircleTransition;
import com.prirovik.videomaker.photo.editvideo.transitions.DirectionalTransition;
import com.prirovik.videomaker.photo.editvideo.transitions.NoneTransition;
import com.prirovik.videomaker.photo.editvideo.transitions.SlideFadeTransition;
import com.prirovik.videomaker.photo.editvideo.transitions.StripeTransition;
import com.prirovik.videomaker.photo.editvideo.transitions.Transition;
import com.prirovik.videomaker.photo.editvideo.transitions.ZoomTransition;
import com.prirovik.zenutilis.log.ExceptionLogger;

import java.io.File;

public class TransitionFactory {
    public static Transition createTransition(EditVideoActivity context, int position) {
        Transition transition;
        switch (position) {
            // default shares its branch with case 0, so out-of-range positions, including negative
            // ones, still get a transition and the variable is always assigned.
            default:
            case 0:
                transition = new NoneTransition(context);
                break;

            case 1:
                transition = new CircleTransition(context);
                break;

            case 2:
                transition = new DirectionalTransition(context);
                break;

            case 3:
                transition = new StripeTransition(context);
                break;

            case 4:
                transition = new ZoomTransition(context);
                break;

            case 5:
                transition = new SlideFadeTransition(context);
                break;
        }

        return transition;
    }

    public static String getCachePath() {
        // This initial value is what callers get back when the storage lookup fails.
        String path = "";
        try {
            path = FileStorage.getPath(FileStorage.getTempVideoName());
        } catch (FileStorageException e) {
            ExceptionLogger.log(e);
            return path;
        }

        File videoTempFile = new File(path);
        File folder = videoTempFile.getParentFile();
        // Creates every missing directory on the way to the folder, so later writes to the temp
        // file have a place to go.
        if (!folder.exists()){
            folder.mkdirs();
        }

        return path;
    }
}
