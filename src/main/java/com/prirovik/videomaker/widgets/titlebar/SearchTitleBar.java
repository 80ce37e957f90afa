/*
 * Vertical search header holding an edit field and a search button, with horizontal padding taken
 * from a dimension resource. It exposes the field's text, focus, text watchers, editor actions and
 * soft keyboard, and exposes the button's click listener, so callers handle searches themselves.
 */
package com.prirovik.videomaker.widgets.titlebar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;

public class SearchTitleBar extends LinearLayout 
{
	private EditText searchView;
	private ImageView searchButton;
	
	public SearchTitleBar(Context context) 
	{
		super(context);
		initView();
	}
	
	public SearchTitleBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView();
	}
	
	private void initView()
	{
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(getContext(), R.layout.widget_search_title_bar, this);
		// Only left and right padding are applied. Top and bottom stay zero so the vertical
		// centring set above decides placement.
		int padding = getResources().getDimensionPixelSize(R.dimen.widget_search_title_bar_padding);
		setPadding(padding, 0, padding, 0);
		
		searchView = findViewById(R.id.search_view);
		searchButton = findViewById(R.id.search_button);
	}
	
	public void requestSearchFocus()
	{
		searchView.requestFocus();
	}
	
	public void addTextWatcher(final TextWatcher textWatcher)
	{
		// Watchers are added, not replaced, so calling this twice registers two watchers.
		searchView.addTextChangedListener(textWatcher);
	}

    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show even without an explicit user request.
        inputMethodManager.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
    }
	
	public void hideKeyboard()
	{
		InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit field's window token, so it only has effect while the field is attached to
		// a window.
		inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
	}
	
	public Editable getSearchViewEditable()
	{
		return searchView.getText();
	}
	
	public String getSearchViewText()
	{
		// Returns a String copy. getSearchViewEditable returns the live Editable instead.
		return String.valueOf(searchView.getText());
	}
	
	public void setOnEditorActionListener(TextView.OnEditorActionListener listener)
	{
		searchView.setOnEditorActionListener(listener);
	}

	public void setSearchButtonClickListener(View.OnClickListener listener) 
	{
		searchButton.setOnClickListener(listener);
	}

	public void setSearchViewText(String text)
	{
		searchView.setText(text);
	}
}
