/*
 * Holds the context and bitmap for Fragment_ContentImage.newInstance.
 */
package apply2.demo04.ar.presentation.fragment;

import android.graphics.Bitmap;

import apply2.demo04.ar.ArContext;

public class StFragmentImageArgs
{
    public ArContext context;

    public Bitmap image;
}
