/*
 * Keeps one process-wide instance holding a profile list and an event list, which callers fill
 * through the Add methods and read through the getters. GetInstance runs Initialize on first use.
 * Initialize and Realease both recycle profile thumbnails before putting empty lists in place.
 */
package apply2.demo04;

import apply2.demo04.Structuer_Vote.StEventInfo;
import apply2.demo04.Structuer_Vote.StProfile;

import java.util.ArrayList;

public class VoteManager {
	private ArrayList<StProfile> m_stProfileList	= null;
	private ArrayList<StEventInfo> m_strEventList	= null;
	private boolean m_bIsInitialize	= false;
	
	private final static VoteManager instance = new VoteManager();

	private VoteManager() {
		
	}

	public static VoteManager GetInstance() {
		if( instance.m_bIsInitialize == false )
			instance.Initialize();
		return instance;
	}

	/**
	 * The initialize flag is not reset here, so GetInstance does not run Initialize again;
	 * recycled thumbnails are set to null so later code cannot draw them.
	 */
	public static void Realease() {
		if( instance.m_stProfileList != null ) {
			for( StProfile stProfile : instance.m_stProfileList ) {
				if( stProfile.Image_Thumbnail != null ) {
					stProfile.Image_Thumbnail.recycle();
					stProfile.Image_Thumbnail	= null;
				}
			}
			
			instance.m_stProfileList	= null;
			instance.m_stProfileList	= new ArrayList<StProfile>();
		}
		
		instance.m_strEventList	= null;
		instance.m_strEventList	= new ArrayList<StEventInfo>();
	}

	public void Initialize() {
		m_bIsInitialize	= true;
		
		if( m_stProfileList != null ) {
			for( StProfile stProfile : m_stProfileList ) {
				if( stProfile.Image_Thumbnail != null ) {
					stProfile.Image_Thumbnail.recycle();
					stProfile.Image_Thumbnail	= null;
				}
			}
			
			m_stProfileList	= null;
		}

		m_stProfileList	= new ArrayList<StProfile>();
		m_strEventList	= new ArrayList<StEventInfo>();
	}

	/**프로파일 정보
	 * @param _stProfie
	 */
	public void AddProfile( StProfile _stProfie ) {
		if( _stProfie == null || m_stProfileList == null )
			return;
		
		m_stProfileList.add(_stProfie);
	}

	/**
	 * The field itself is returned, so changes by the caller show up in the manager, and a list
	 * obtained before Realease or Initialize keeps the old entries.
	 */
	public ArrayList<StProfile> GetProfileList() {
		return m_stProfileList;
	}

	/**이벤트 정보
	 * @param _stEventInfo
	 */
	public void AddEventInfo( StEventInfo _stEventInfo ) {
		if( _stEventInfo == null || m_strEventList == null )
			return;
		
		m_strEventList.add(_stEventInfo);
	}
	
	public ArrayList<StEventInfo> GetEventList() {
		return m_strEventList;
	}
}
