/*
 * Plays a single video whose path or URL comes from the url argument. newInstance stores that
 * value, and onCreateView loads it into the VideoView without starting it. play starts playback,
 * and onDestroy pauses it if the view allows.
 */
package ca.fentator.homapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.fentator.homapp.R;

public class VideoFragment extends Fragment {

    public static final String ARG_URL = "url";

    private VideoView videoView;

    public static VideoFragment newInstance(String url) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public void play() {
        // A no-op until onCreateView has bound videoView.
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_video_view, container, false);
        // Requires creation through newInstance; without arguments getArguments returns null and
        // this line throws.
        String videoPath = getArguments().getString(ARG_URL);

        videoView = (VideoView) contentView.findViewById(R.id.video_view);
        videoView.setVideoPath(videoPath);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null && videoView.canPause()) {
            videoView.pause();
        }
    }
}
