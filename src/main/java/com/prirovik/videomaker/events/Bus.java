/*
 * Subclasses greenrobot EventBus as a lazily created singleton and installs it as EventBus's
 * static default instance, so code using EventBus.getDefault() and code using these static helpers
 * share one bus. Registration, removal and tab-switch posting all go through getDefaultBus.
 */
package com.prirovik.videomaker.events;

import de.greenrobot.event.EventBus;

public class Bus extends EventBus
{
    private static Bus instance;

    /**
     * Synchronized so that two first callers cannot each create a bus and install different
     * defaults.
     */
    public static synchronized Bus getInstance()
    {
        if (instance == null)
        {
            instance = new Bus();
            setDefaultInstance(instance);
        }
        return instance;
    }

    // Replaces EventBus's static default instance through reflection
    private static void setDefaultInstance(Bus instance)
    {
        org.fest.reflect.core.Reflection.staticField("defaultInstance").ofType(EventBus.class).in(EventBus.class).set(instance);
    }

    public static void registerSubscriber(Object subscriber)
    {
        getDefaultBus().register(subscriber);
    }

    public static Bus getDefaultBus()
    {
        // This unsynchronized check only decides whether to call getInstance; the bus itself is
        // still created under its lock.
        if (instance == null)
        {
            getInstance();
        }
        return instance;
    }

    public static void unregisterSubscriber(Object subscriber)
    {
        Bus.getDefaultBus().unregister(subscriber);
    }

    public static void postSwitchTabEvent(int tab)
    {
        getDefaultBus().post(new SwitchTabEvent(tab));
    }
}
