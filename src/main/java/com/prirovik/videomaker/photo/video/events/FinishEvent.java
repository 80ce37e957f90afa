package com.prirovik.videomaker.photo.video.events;

/**
 * Posted once the video is saved; the photo picker closes on it.
 */
public class FinishEvent {
}
