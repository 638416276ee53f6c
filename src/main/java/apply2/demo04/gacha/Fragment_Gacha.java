/*
 * Plays a chain of raw videos in one VideoView. First comes the select clip, then a looping touch
 * clip that waits for a tap, then the hit clip. When the hit clip ends, the fragment pops itself
 * off the back stack. Each stage works by swapping the view's click, prepared and completion
 * listeners, so the order in which they are set and cleared drives the flow.
 */
package apply2.demo04.gacha;

import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apply2.demo04.R;
import apply2.demo04.databinding.FragmentGachaBinding;

public class Fragment_Gacha extends Fragment {
    /**
     * Only ever assigned here, so the hit clip is always hit_1.
     */
    private int _hitMovieResId = R.raw.hit_1;

    static Fragment_Gacha newInstance() {
        return new Fragment_Gacha();
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentGachaBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_gacha, container, false);

        binding.video.setVideoURI(getUri(R.raw.select));
        // A tap skips the select clip, and its natural end does the same. setup clears the tap
        // listener first, so a second tap cannot run setup again.
        binding.touchToNext.setOnClickListener(view -> setup(binding));

        binding.video.setOnCompletionListener(player -> {
            setup(binding);
        });
        binding.video.start();
        return binding.getRoot();
    }

    private void setup(FragmentGachaBinding binding) {
        binding.touchToNext.setOnClickListener(null);
        binding.video.setVideoURI(getUri(R.raw.touch));
        binding.video.setOnPreparedListener(player -> {
            // Looping keeps the completion listener from firing during the touch clip. That
            // listener still points at setup until it is replaced below.
            player.setLooping(true);
            // The tap handler is attached only after the touch clip is prepared, so earlier taps
            // do nothing.
            binding.touchToNext.setOnClickListener(view -> {
                binding.touchToNext.setOnClickListener(null);
                binding.video.setVideoURI(getUri(_hitMovieResId));
                // Cleared so that preparing the hit clip neither loops it nor re-attaches the tap
                // handler.
                binding.video.setOnPreparedListener(null);
                binding.video.setOnCompletionListener(completionPlayer -> {
                    getFragmentManager().popBackStack();
                });
            });
        });
        binding.video.start();
    }

    private Uri getUri(@RawRes int resId) {
        // Builds an android.resource URI from the package name and the numeric raw id. It needs
        // the fragment to be attached to an activity.
        return Uri.parse("android.resource://" +getActivity().getPackageName()+ "/" + resId);
    }
}
