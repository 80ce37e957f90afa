package com.prirovik.videomaker.music.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The hot list that sits in the category grid's header, sized to show all its rows.
 */
public class HeaderListView extends ListView {

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
