package apply2.demo04.ar.presentation.fragment;

import android.support.v4.app.Fragment;

import apply2.demo04.ar.ArContext;
import apply2.demo04.ar.business.logic.EmSceneId;

import timber.log.Timber;

/**
 * Base for AR content fragments. Each reports its scene id to the scene manager when resumed and
 * when stopped.
 */
public abstract class Fragment_Content extends Fragment
{
    private ArContext m_arContext;
    private EmSceneId m_sceneId = EmSceneId.emNone;

    void setSceneId(EmSceneId id)
    {
        m_sceneId = id;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The context is set with setArContext by the factories when they create the fragment.
        // A fragment recreated by the system has no context, so it reports nothing.
        if (m_arContext != null) {
            m_arContext.getSceneManager().setToSceneId(m_sceneId);
        }
        Timber.tag(m_sceneId.name()).d("onResume");
    }

    @Override
    public void onStop() {
        // Marks this scene as the one being left. This happens before super.onStop().
        if (m_arContext != null) {
            m_arContext.getSceneManager().setFromSceneId(m_sceneId);
        }

        super.onStop();
        Timber.tag(m_sceneId.name()).d("onStop");
    }

    protected void setArContext(ArContext context)
    {
        m_arContext = context;
    }

    protected ArContext getArContext()
    {
        return m_arContext;
    }
}
