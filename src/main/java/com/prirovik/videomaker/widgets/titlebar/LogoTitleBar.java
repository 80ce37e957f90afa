/*
 * White title bar whose whole content comes from an inflated logo layout. It offers no behaviour
 * beyond the two standard view constructors.
 */
package com.prirovik.videomaker.widgets.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.luo.lwy.adbanner.R;

public class LogoTitleBar extends RelativeLayout 
{
    public LogoTitleBar(Context context) 
    {
        super(context);
        initView();
	}
	
	public LogoTitleBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
        initView();
	}
	
	private void initView()
	{
		setBackgroundResource(R.color.white_color);
		inflate(getContext(), R.layout.widget_logo_title_bar, this);
	}
}
