/*
 * Horizontal, vertically centred title bar with a back image, a title and a clickable image. Each
 * click is forwarded to its own listener field. The fields are read at click time, so listeners
 * may be set in any order after construction, and a click with no listener does nothing.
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

public class BackTitleImageTitleBar extends LinearLayout 
{
	private ImageView backButton;
	private TextView titleText;
	private ImageView imageView;
    
	ImageBarBackClickListener backClickListener;
	ImageClickListener imageClickListener;
	
    public BackTitleImageTitleBar(Context context) 
    {
        super(context);
        initView();
	}
	
	public BackTitleImageTitleBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
        initView();
	}
	
	private void initView()
	{
		setBackgroundResource(R.color.white_color);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(getContext(), R.layout.widget_back_title_image_title_bar, this);
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
            public void onClick(View v) 
			{
				// No-op until setBackClickListener supplies a listener.
				if(backClickListener != null)
					backClickListener.onBack();
            }
		});
		titleText = findViewById(R.id.title);
		imageView = findViewById(R.id.image);
		imageView.setOnClickListener(new OnClickListener()
		{
			@Override
            public void onClick(View v) 
			{
				// The image's icon is set separately through setImage, and this callback fires
				// whatever icon is shown.
				if(imageClickListener != null)
					imageClickListener.onImageViewClicked();
            }
		});
	}
	
	public void setBackClickListener(ImageBarBackClickListener backClickListener)
	{
		this.backClickListener = backClickListener;
	}
	
	/**
	 * Takes a drawable resource id and replaces the icon shown in the clickable image.
	 */
	public void setImage(int resId)
	{
		imageView.setImageResource(resId);
	}
	
	public void setImageClickListener(ImageClickListener imageClickListener)
	{
		this.imageClickListener = imageClickListener;
	}
	
	public void setTitle(String title)
	{
		titleText.setText(title);
	}
}
