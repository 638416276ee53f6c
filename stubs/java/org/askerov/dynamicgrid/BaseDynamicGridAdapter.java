// Stand-in for org.askerov.dynamicgrid.BaseDynamicGridAdapter (the DynamicGrid library is served by
// no registry). A small working replacement: a BaseAdapter over its own copy of the items, which
// DynamicGridView reorders while an item is dragged. Subclasses write getView.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {

	private Context m_csContext;
	private ArrayList<Object> m_aryItems = new ArrayList<Object>();
	private int m_nColumnCount;

	protected BaseDynamicGridAdapter( Context a_csContext, List<?> a_aryItems, int a_nColumnCount ) {
		m_csContext = a_csContext;
		m_nColumnCount = a_nColumnCount;
		m_aryItems.addAll( a_aryItems );
	}

	public Context getContext() {
		return m_csContext;
	}

	@Override
	public int getCount() {
		return m_aryItems.size();
	}

	/** the item at a_nPosition in the current (dragged) order */
	@Override
	public Object getItem( int a_nPosition ) {
		return m_aryItems.get( a_nPosition );
	}

	@Override
	public long getItemId( int a_nPosition ) {
		return a_nPosition;
	}

	/** Moves the item at a_nOriginal to a_nNew (the items between shift by one). */
	public void reorderItems( int a_nOriginal, int a_nNew ) {
		if( a_nNew < getCount() ){
			m_aryItems.add( a_nNew, m_aryItems.remove( a_nOriginal ) );
			notifyDataSetChanged();
		}
	}
}
