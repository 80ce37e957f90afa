/*
 * Static wrapper over android.util.Log that drops every message while the shared enabled flag is
 * false. Tags are prefixed with the application tag from configure, which should run first because
 * buildTag reads tag for every logged message.
 */
package com.prirovik.zenutilis;

import android.util.Log;

public class SLogger
{
    private static String tag;
    private static boolean enabled = true;

    public static void verbose(String message)
    {
        if (isEnabled())
        {
            Log.v(buildTag(null), message);
        }
    }

    public static void info(String tag, String message)
    {
        if (isEnabled())
        {
            Log.i(buildTag(tag), message);
        }
    }

    public static void configure(String appTag, boolean enable)
    {
        tag = appTag;
        enabled = enable;
    }

    public static void verboseFormatted(String format, Object... args)
    {
        if (isEnabled())
        {
            // Formatting happens only when enabled, so disabled calls skip String.format.
            String message = String.format(format, args);
            Log.v(buildTag(null), message);
        }
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void debug(String message)
    {
        if (isEnabled())
        {
            // debug and debugFormatted log at info level through Log.i.
            Log.i(buildTag(null), message);
        }
    }

    public static void debugFormatted(String format, Object... args)
    {
        if (isEnabled())
        {
            String message = String.format(format, args);
            Log.i(buildTag(null), message);
        }
    }

    public static void error(String message)
    {
        if (isEnabled())
        {
            Log.e(buildTag(null), message);
        }
    }

    public static void warnFormatted(String format, Object... args)
    {
        if (isEnabled())
        {
            String message = String.format(format, args);
            Log.w(buildTag(null), message);
        }
    }

    private static String buildTag(String tagSuffix)
    {
        // Builds slogger/<tag>/<suffix>. For example, after configure("app", true), info("net",
        // ...) logs under slogger/app/net, and methods without a tag use slogger/app/nullTag; the
        // 32 extra capacity covers the suffix.
        StringBuilder builder = new StringBuilder("slogger/".length() + tag.length() + 32);
        builder.append("slogger/").append(tag).append("/");
        return builder.append(tagSuffix == null ? "nullTag" : tagSuffix).toString();
    }

    public static void errorFormatted(String format, Object... args)
    {
        if (isEnabled())
        {
            String message = String.format(format, args);
            Log.e(buildTag(null), message);
        }
    }
}
