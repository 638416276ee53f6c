// Stand-in for android.databinding.adapters.Converters (artifact com.android.databinding:adapters,
// served by no registry). Only the member the generated bindings call.
package android.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

public class Converters {

	public static ColorDrawable convertColorToDrawable( int a_nColor ) {
		return new ColorDrawable( a_nColor );
	}
}
