package com.prirovik.videomaker.photo.video.exception;

/**
 * A type index with no matching kind.
 */
public class UnsupportedTypeException extends RuntimeException {
}
