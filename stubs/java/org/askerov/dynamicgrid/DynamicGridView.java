// Stand-in for org.askerov.dynamicgrid.DynamicGridView (the DynamicGrid library is served by no
// registry). A small working replacement without the drag animations: in edit mode the item under
// the finger is dragged; moving over another cell moves the dragged item to that position in the
// adapter (BaseDynamicGridAdapter), and lifting the finger ends the drag and calls onActionDrop.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

	public interface OnDropListener {
		void onActionDrop();
	}

	public interface OnDragListener {
		void onDragStarted( int position );

		void onDragPositionsChanged( int oldPosition, int newPosition );
	}

	private boolean m_bEditMode = false;
	private int m_nDragPosition = INVALID_POSITION;
	private OnDropListener m_csDropListener = null;
	private OnDragListener m_csDragListener = null;

	public DynamicGridView( Context a_csContext ) {
		super( a_csContext );
	}

	public DynamicGridView( Context a_csContext, AttributeSet a_csAttrs ) {
		super( a_csContext, a_csAttrs );
	}

	public DynamicGridView( Context a_csContext, AttributeSet a_csAttrs, int a_nDefStyle ) {
		super( a_csContext, a_csAttrs, a_nDefStyle );
	}

	public void setOnDropListener( OnDropListener a_csListener ) {
		m_csDropListener = a_csListener;
	}

	public void setOnDragListener( OnDragListener a_csListener ) {
		m_csDragListener = a_csListener;
	}

	/** Enters edit mode and starts dragging a_nPosition (none when INVALID_POSITION). */
	public void startEditMode( int a_nPosition ) {
		requestDisallowInterceptTouchEvent( true );
		m_bEditMode = true;
		if( a_nPosition != INVALID_POSITION ){
			startDrag( a_nPosition );
		}
	}

	public void stopEditMode() {
		m_bEditMode = false;
		m_nDragPosition = INVALID_POSITION;
		requestDisallowInterceptTouchEvent( false );
	}

	public boolean isEditMode() {
		return m_bEditMode;
	}

	@Override
	public boolean onTouchEvent( MotionEvent a_csEvent ) {
		if( !m_bEditMode ){
			return super.onTouchEvent( a_csEvent );
		}
		switch( a_csEvent.getActionMasked() ){
			case MotionEvent.ACTION_DOWN: {
				int nPosition = pointToPosition( (int)a_csEvent.getX(), (int)a_csEvent.getY() );
				if( nPosition != INVALID_POSITION ){
					startDrag( nPosition );
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if( m_nDragPosition == INVALID_POSITION ){
					break;
				}
				int nPosition = pointToPosition( (int)a_csEvent.getX(), (int)a_csEvent.getY() );
				if( nPosition != INVALID_POSITION && nPosition != m_nDragPosition ){
					int nOld = m_nDragPosition;
					ListAdapter csAdapter = getAdapter();
					( (BaseDynamicGridAdapter)csAdapter ).reorderItems( nOld, nPosition );
					m_nDragPosition = nPosition;
					if( m_csDragListener != null ){
						m_csDragListener.onDragPositionsChanged( nOld, nPosition );
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				boolean bDragging = m_nDragPosition != INVALID_POSITION;
				m_nDragPosition = INVALID_POSITION;
				// lets the list view clear its own touch state
				super.onTouchEvent( a_csEvent );
				if( bDragging && m_csDropListener != null ){
					m_csDropListener.onActionDrop();
				}
				break;
			}
		}
		return true;
	}

	private void startDrag( int a_nPosition ) {
		m_nDragPosition = a_nPosition;
		if( m_csDragListener != null ){
			m_csDragListener.onDragStarted( a_nPosition );
		}
	}
}
