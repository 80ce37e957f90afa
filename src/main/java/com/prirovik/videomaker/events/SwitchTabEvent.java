package com.prirovik.videomaker.events;

/**
 * Asks a tab host to show the tab at this index.
 */
public class SwitchTabEvent
{
    private final int tab;

    public SwitchTabEvent(int tab)
    {
        this.tab = tab;
    }

    public int getTab()
    {
        return tab;
    }
}
