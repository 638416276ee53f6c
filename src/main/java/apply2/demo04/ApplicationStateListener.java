/*
 * Tracks whether any activity of the app is visible by counting started activities; App registers
 * it and reads IsForeground. Only the started and stopped callbacks change state. Android starts
 * the next activity before stopping the previous one, which keeps the count above zero during a
 * screen change.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import timber.log.Timber;

/**
 * Activity未起動検出クラス.<br>
 * Activityの状態を監視し、未起動時を検出します。<br>
 * Activity移行時の一瞬の未起動は検出されません。<br>
 */
public class ApplicationStateListener implements Application.ActivityLifecycleCallbacks
{
    private static final String TAG = ApplicationStateListener.class.getSimpleName();

    // true:Activityが一つ以上起動している, false:Activityが完全に非表示
    private boolean m_bIsForeground = true;

    // 起動中Activityの数
    private int m_nCount = 0;

    /**
     * Activityが起動しているか取得します.<br>
     *
     * @return Activityが起動状態の場合、true / 一つも起動していない場合、false
     */
    public boolean IsForeground()
    {
        // The flag starts as true, so this reports foreground even before any activity has
        // started.
        return m_bIsForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // Each start increments the count: with activity A running, starting B gives 2, and A's
        // later stop brings it back to 1.
        m_nCount++;

        m_bIsForeground = true;

        Timber.d("Start : Activity - Ref " + String.valueOf(m_nCount));
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        m_nCount--;

        // The check uses <= 0, so a stop that drives the count negative still reports background.
        if(m_nCount <= 0)
        {
            m_bIsForeground = false;
        }
        else
        {
            m_bIsForeground = true;
        }

        Timber.d("Stop : Activity - Ref " + String.valueOf(m_nCount));
    }
}
