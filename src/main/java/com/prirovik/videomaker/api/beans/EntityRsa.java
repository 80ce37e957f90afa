package com.prirovik.videomaker.api.beans;

/**
 * Parse target of a request-session (RSA) envelope response; nothing reads its content.
 */
public class EntityRsa {
}
