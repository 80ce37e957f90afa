package com.prirovik.videomaker.base;

/**
 * How ActionBar places its content: LINEAR puts it below the bar group.
 */
public enum LayoutStyle {
    LINEAR
}
