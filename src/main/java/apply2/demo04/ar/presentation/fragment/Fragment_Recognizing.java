/*
 * Has no view of its own; its factory only sets the recognizing scene id and the context the base
 * class reports on resume and stop.
 */
package apply2.demo04.ar.presentation.fragment;

import apply2.demo04.ar.business.logic.EmSceneId;

public class Fragment_Recognizing extends Fragment_Content
{
    public static Fragment_Recognizing newInstance(StFragmentRecognizingArgs args)
    {
        Fragment_Recognizing fragment = new Fragment_Recognizing();
        fragment.setSceneId(EmSceneId.emRecognizing);
        fragment.setArContext(args.context);

        return fragment;
    }
}
