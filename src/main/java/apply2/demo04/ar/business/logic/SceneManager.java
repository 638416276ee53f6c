/*
 * Holds the source and destination scene ids of a transition. Both start as emNone, and the
 * setters store any value, including null, without checks.
 */
package apply2.demo04.ar.business.logic;

public class SceneManager {
    private EmSceneId m_fromId = EmSceneId.emNone;
    private EmSceneId m_toId = EmSceneId.emNone;

    public static SceneManager create() {
        return new SceneManager();
    }

    public void setFromSceneId(EmSceneId emSceneId){
        m_fromId = emSceneId;
    }

    public void setToSceneId(EmSceneId emSceneId){
        m_toId = emSceneId;
    }

    public EmSceneId getFromSceneId(){
        return m_fromId;
    }

    public EmSceneId getToSceneId(){
        return m_toId;
    }

}
