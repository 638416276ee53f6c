// Stand-in for android.databinding.adapters.TextViewBindingAdapter (artifact com.android.databinding:adapters,
// served by no registry). Only the member the generated bindings call.
package android.databinding.adapters;

import android.text.Spanned;
import android.widget.TextView;

public class TextViewBindingAdapter {

	/** Sets the text only when it changed. */
	public static void setText( TextView a_view, CharSequence a_text ) {
		final CharSequence oldText = a_view.getText();
		if( a_text == oldText || ( a_text == null && oldText.length() == 0 ) ){
			return;
		}
		if( a_text instanceof Spanned ){
			if( a_text.equals( oldText ) ){
				return;
			}
		} else if( !haveContentsChanged( a_text, oldText ) ){
			return;
		}
		a_view.setText( a_text );
	}

	private static boolean haveContentsChanged( CharSequence a_str1, CharSequence a_str2 ) {
		if( ( a_str1 == null ) != ( a_str2 == null ) ){
			return true;
		} else if( a_str1 == null ){
			return false;
		}
		final int length = a_str1.length();
		if( length != a_str2.length() ){
			return true;
		}
		for( int i = 0; i < length; i++ ){
			if( a_str1.charAt( i ) != a_str2.charAt( i ) ){
				return true;
			}
		}
		return false;
	}
}
