/*
 * Holds the context for Fragment_Recognizing.newInstance.
 */
package apply2.demo04.ar.presentation.fragment;

import apply2.demo04.ar.ArContext;

public class StFragmentRecognizingArgs
{
    public ArContext context;
}
