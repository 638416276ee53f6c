/*
 * Holds the context and video path for Fragment_ContentMovie.newInstance.
 */
package apply2.demo04.ar.presentation.fragment;

import apply2.demo04.ar.ArContext;

public class StFragmentMovieArgs
{
    public ArContext context;

    public String pathToContent;
}
