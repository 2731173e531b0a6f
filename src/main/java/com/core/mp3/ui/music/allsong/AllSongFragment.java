package com.core.mp3.ui.music.allsong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.ui.base.BaseFragment;

import javax.inject.Inject;

public class AllSongFragment extends BaseFragment implements IAllSongView {
    @Inject
    IAllSongPresenter<IAllSongView> mPresenter;

    public static AllSongFragment newInstance() {
        return new AllSongFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_song, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
    }

    @Override
    public void onDestroyView() {
        mPresenter.onDetach();
        super.onDestroyView();
    }
}
