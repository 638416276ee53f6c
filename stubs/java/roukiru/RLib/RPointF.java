// Stand-in for roukiru.RLib.RPointF (the RLib library is served by no registry).
// A small working replacement: touch points by pointer id.
package roukiru.RLib;

import android.graphics.PointF;

import java.util.HashMap;

public class RPointF {

	private HashMap<Integer, PointF> m_mapPoint = new HashMap<Integer, PointF>();

	public RPointF() {
	}

	public void addPoint( int a_nId, PointF a_csPoint ) {
		m_mapPoint.put( a_nId, a_csPoint );
	}

	public void removePoint( int a_nId ) {
		m_mapPoint.remove( a_nId );
	}

	public void setPoint( int a_nId, PointF a_csPoint ) {
		m_mapPoint.put( a_nId, a_csPoint );
	}

	/** (|x1-x2|, |y1-y2|); a pointer not held counts as (0,0) */
	public PointF getBetween( int a_nId1, int a_nId2 ) {
		PointF p1 = m_mapPoint.get( a_nId1 );
		PointF p2 = m_mapPoint.get( a_nId2 );
		if( p1 == null ){
			p1 = new PointF();
		}
		if( p2 == null ){
			p2 = new PointF();
		}
		return new PointF( Math.abs( p1.x - p2.x ), Math.abs( p1.y - p2.y ) );
	}

	public int getSize() {
		return m_mapPoint.size();
	}
}
