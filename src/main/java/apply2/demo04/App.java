/*
 * Application subclass that builds the app-wide services once in onCreate and hands them out
 * through a static instance. The services are a resource manager for cache reads and writes, a
 * network component, a lifecycle listener for foreground detection, and the repositories graph.
 * GetInstance returns null until onCreate has run.
 */
package apply2.demo04;

import android.app.Application;
import android.os.Build;

import apply2.demo04.network.NetworkComponent;
import apply2.demo04.repository.Repositories;
import apply2.demo04.resource.IResource;
import apply2.demo04.resource.ResourceManager;

import com.deploygate.sdk.DeployGate;

import timber.log.Timber;

public class App extends Application
{
    private static App m_sThisApp = null;

    private ResourceManager m_ResMgr;
    private ApplicationStateListener m_StateListener = null;

    private NetworkComponent _networkComponent;

    // repositories graph
    private Repositories _repositories;

    @Override
    public void onCreate()
    {
        super.onCreate();

        m_sThisApp = this;

        // Resource Manager
        m_ResMgr = ResourceManager.Create(this);

        _networkComponent = NetworkComponent.create(this);

        // Deploy Gate
        DeployGate.install(this, null, false);

        // Activityの開始状態を保持
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            m_StateListener = new ApplicationStateListener();
            registerActivityLifecycleCallbacks(m_StateListener);
        }

        // repositories graph
        _repositories = new Repositories(this);
    }

    public static App GetInstance()
    {
        return m_sThisApp;
    }

    /**
     * Relies on the listener registered in onCreate, which is created only on API level 14 and
     * above.
     */
    public boolean isForeground()
    {
        return m_StateListener.IsForeground();
    }

    // キャッシュ読み込みリソースマネージャーを取得
    public IResource.Reader getResourceReader()
    {
        // If ResourceManager.Create returned null, creation is retried on each access and the
        // result may still be null. The reader and writer accessors return the same manager
        // object.
        if(null == m_ResMgr)
        {
            CreateResourceManager();
        }
        return m_ResMgr;
    }

    // キャッシュ書き込み・読み込みリソースマネージャーを取得
    public IResource.Writer getResourceWriter()
    {
        if(null == m_ResMgr)
        {
            CreateResourceManager();
        }
        return m_ResMgr;
    }

    public NetworkComponent getNetworkComponent()
    {
        return _networkComponent;
    }

    private void CreateResourceManager()
    {
        m_ResMgr = ResourceManager.Create(this);
        if(null != m_ResMgr)
        {
            Timber.d("リソースマネージャ生成");
        }
        else
        {
            Timber.e("リソースマネージャ生成失敗");
        }
    }

    public Repositories repositories()
    {
        return _repositories;
    }
}
