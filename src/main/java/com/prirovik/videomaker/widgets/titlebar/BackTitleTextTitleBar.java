/*
 * Horizontal, vertically centred title bar with a back image, a title and a clickable action text.
 * Back and text clicks go to separate listener fields that are read at click time. The action text
 * can be disabled, and the title and action text take string resource ids.
 */
package com.prirovik.videomaker.widgets.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;

public class BackTitleTextTitleBar extends LinearLayout 
{
	private ImageView backButton;
	private TextView titleView;
	private TextView textView;
    
	TextBarBackClickListener backClickListener;
	TextClickListener textClickListener;
	
    public BackTitleTextTitleBar(Context context) 
    {
        super(context);
        initView();
	}
	
	public BackTitleTextTitleBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
        initView();
	}
	
	private void initView()
	{
		setBackgroundResource(R.color.white_color);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(getContext(), R.layout.widget_back_title_text_title_bar, this);
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
            public void onClick(View v) 
			{
				// Does nothing while no listener is set.
				if(backClickListener != null)
					backClickListener.onBack();
            }
		});
		titleView = findViewById(R.id.title);
		textView = findViewById(R.id.text);
		textView.setOnClickListener(new OnClickListener()
		{
			@Override
            public void onClick(View v) 
			{
				// Fires only while the text view is enabled, because a disabled view does not
				// receive clicks. setTextEnable therefore gates this callback.
				if(textClickListener != null)
					textClickListener.onTextViewClicked();
            }
		});
	}
	
	public void setBackClickListener(TextBarBackClickListener backClickListener)
	{
		this.backClickListener = backClickListener;
	}
	
	/**
	 * Expects a string resource id, not literal text.
	 */
	public void setText(int resId)
	{
		textView.setText(resId);
	}
	
	public void setTextClickListener(TextClickListener textClickListener)
	{
		this.textClickListener = textClickListener;
	}
	
	public void setTextEnable(boolean enable)
	{
		// Disabling stops clicks reaching textClickListener, and the layout may style the disabled
		// state differently.
		textView.setEnabled(enable);
	}
	
	public void setTitle(int resId)
	{
		titleView.setText(resId);
	}
}
