/*
 * Scene identifiers; emNone is SceneManager's starting value for both ids.
 */
package apply2.demo04.ar.business.logic;

public enum EmSceneId {
    emRecognizing,
    emImage,
    emMovie,
    emWebPage,
    emNone,
}
