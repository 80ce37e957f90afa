/*
 * Puts header rows in front of a wrapped adapter. GridView is always given HeaderAdapter, which
 * reports headers.size() * columns extra cells ahead of the wrapped adapter's cells. The first
 * cell of each header row is the container, measured to the grid's inner width; the rest of the
 * row holds invisible fillers. Changes in the wrapped adapter reach the grid through observer, and
 * a change in column count after measuring renumbers the cells.
 */
package com.prirovik.videomaker.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView whose header views span the full width above the cells. Each header is wrapped in a
 * FrameLayout, and the rest of a header's row is filled with empty views.
 */
public class HeaderGridView extends GridView
{
	/**
	 * Header containers in the order they were added; header i occupies cells i*columns through
	 * i*columns+columns-1.
	 */
	private final ArrayList<FrameLayout> headers = new ArrayList<>();
	private final HeaderAdapter headerAdapter = new HeaderAdapter();
	private ListAdapter adapter;
	/**
	 * Starts at 1 so the division in getView is valid before the first measure.
	 */
	private int columns = 1;

	private final DataSetObserver observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			headerAdapter.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated()
		{
			headerAdapter.notifyDataSetInvalidated();
		}
	};

	public HeaderGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void addHeaderView(View view)
	{
		FrameLayout container = new FrameLayout(getContext())
		{
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
			{
				// The grid gives a cell only one column's width, so the container forces the
				// grid's full width minus padding; it can span the row because the fillers beside
				// it are invisible.
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		container.addView(view);
		headers.add(container);
		headerAdapter.notifyDataSetChanged();
	}

	public boolean removeHeaderView(View view)
	{
		for (int i = 0; i < headers.size(); i++)
		{
			// Compares the container's child, because callers hold the view they added, not the
			// wrapper.
			if (headers.get(i).getChildAt(0) == view)
			{
				headers.remove(i);
				headerAdapter.notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}

	public int getHeaderViewCount()
	{
		return headers.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// Unregisters from the previous adapter so that its changes no longer refresh this grid.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// super always receives headerAdapter, even when adapter is null, so headers still show
		// with no data.
		super.setAdapter(headerAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only positive counts are accepted, because getView divides by columns. A new count
		// shifts every cell, so a refresh is needed.
		if (getNumColumns() > 0 && getNumColumns() != columns)
		{
			columns = getNumColumns();
			headerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Header rows first, then the wrapped adapter's cells.
	 */
	private class HeaderAdapter extends BaseAdapter
	{
		private int headerCells()
		{
			// Example: 2 headers in 3 columns give 6 header cells, so position 7 maps to wrapped
			// item 1.
			return headers.size() * columns;
		}

		@Override
		public int getCount()
		{
			return headerCells() + (adapter == null ? 0 : adapter.getCount());
		}

		@Override
		public Object getItem(int position)
		{
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position)
		{
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			// Header cells are not clickable, so not every item is enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount()
		{
			return adapter == null ? 1 : adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position)
		{
			// IGNORE_ITEM_VIEW_TYPE keeps header containers and fillers out of recycling, so they
			// are never passed as convertView to the wrapped adapter.
			return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (position >= headerCells())
				return adapter.getView(position - headerCells(), convertView, parent);
			// With 3 columns, position 4 falls in header 1 (4/3) at cell 1 (4%3), so it gets a
			// filler.
			FrameLayout header = headers.get(position / columns);
			if (position % columns == 0)
				return header;
			// The other cells of a header row stay empty but as tall as the header.
			View filler = new View(getContext());
			filler.setMinimumHeight(header.getHeight());
			filler.setVisibility(INVISIBLE);
			return filler;
		}
	}
}
