package com.prirovik.videomaker.api.beans;

/**
 * Parse target of an AES envelope response; nothing reads its content.
 */
public class EntityAes {
}
