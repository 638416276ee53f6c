// Stand-in for roukiru.RLib.RPreferences (the RLib library is served by no registry).
// A small working replacement: a thin wrapper around the app's SharedPreferences.
package roukiru.RLib;

import android.content.Context;
import android.content.SharedPreferences;

public class RPreferences {

	private SharedPreferences m_csPref = null;

	public RPreferences( Context a_csContext, String a_strName, int a_nMode ) {
		m_csPref = a_csContext.getSharedPreferences( a_strName, a_nMode );
	}

	public int GetPreferencesInt( String a_strKey, int a_nDefault ) {
		return m_csPref.getInt( a_strKey, a_nDefault );
	}

	public void SetPreferencesInt( String a_strKey, int a_nValue ) {
		m_csPref.edit().putInt( a_strKey, a_nValue ).commit();
	}

	public void SetPreferencesLong( String a_strKey, long a_lValue ) {
		m_csPref.edit().putLong( a_strKey, a_lValue ).commit();
	}
}
