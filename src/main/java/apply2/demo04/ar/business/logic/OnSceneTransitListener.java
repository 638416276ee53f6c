/*
 * Callback receiving the current and next scene ids plus movie fragment arguments.
 */
package apply2.demo04.ar.business.logic;

import apply2.demo04.ar.presentation.fragment.StFragmentMovieArgs;

public interface OnSceneTransitListener {
    void onTransit(EmSceneId emCurrentSceneId, EmSceneId emNextSceneId, StFragmentMovieArgs fragmentMovieArgs);
}
