// Stand-in for android.databinding.adapters.ViewBindingAdapter (artifact com.android.databinding:adapters,
// served by no registry). Only the member the generated bindings call.
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewBindingAdapter {

	@SuppressWarnings( "deprecation" )
	public static void setBackground( View a_view, Drawable a_drawable ) {
		if( Build.VERSION.SDK_INT >= 16 ){
			a_view.setBackground( a_drawable );
		} else {
			a_view.setBackgroundDrawable( a_drawable );
		}
	}
}
