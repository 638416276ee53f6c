/*
 * Plays the video file at the path given to newInstance as the movie scene, looping it once the
 * player is prepared. Playback starts when the view is created and is stopped in onDestroy.
 */
package apply2.demo04.ar.presentation.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import apply2.demo04.R;
import apply2.demo04.ar.business.logic.EmSceneId;

public class Fragment_ContentMovie extends Fragment_Content
{
    private String m_pathToFile;
    private VideoView m_videoView;

    public static Fragment_ContentMovie newInstance(StFragmentMovieArgs fragArgs)
    {
        Fragment_ContentMovie fragment = new Fragment_ContentMovie();
        fragment.setSceneId(EmSceneId.emMovie);
        fragment.setArContext(fragArgs.context);
        fragment.m_pathToFile = fragArgs.pathToContent;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View content = inflater.inflate(R.layout.ar_content_movie, container, false);

        m_videoView = (VideoView)content.findViewById(R.id.vv_content);
        m_videoView.setVideoPath(m_pathToFile);
        m_videoView.start();
        // Looping is set on the MediaPlayer, which the VideoView hands over only in onPrepared.
        m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                mp.setLooping(true);
            }
        });

        return content;
    }

    @Override
    public void onDestroy()
    {
        // Stops the player of the view built in onCreateView and releases the reference before the
        // base class tears down.
        m_videoView.stopPlayback();
        m_videoView = null;

        super.onDestroy();
    }
}
