/*
 * White, vertical title bar with a back image and a title text. A back click is forwarded to an
 * optional BackClickListener held in a field.
 */
package com.prirovik.videomaker.widgets.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;

public class BackTextTitleBar extends LinearLayout
{
	private ImageView backButton;
	private TextView titleText;
	
	BackClickListener backClickListener;
    
    public BackTextTitleBar(Context context) 
    {
        super(context);
        initView();
	}
	
	public BackTextTitleBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
        initView();
	}
	
	private void initView()
	{
		setBackgroundResource(R.color.white_color);
		setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), R.layout.widget_back_text_title_bar, this);
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
            public void onClick(View v) 
			{
				// The listener is read at click time, so it can be set or replaced after
				// inflation. When none is set, clicks do nothing.
				if(backClickListener != null)
					backClickListener.onBack();
            }
		});
		titleText = findViewById(R.id.text);
	}
	
	public void setBackClickListener(BackClickListener backClickListener)
	{
		this.backClickListener = backClickListener;
	}
	
	public void setText(String text)
	{
		titleText.setText(text);
	}
}
