/*
 * A checked error raised when an app storage folder is unavailable.
 */
package com.prirovik.videomaker.exceptions;

public class FileStorageException extends Exception {

    public FileStorageException(String message) {
        super(message);
    }
}
