package com.core.mp3.ui.downloaded;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.ui.base.BaseFragment;

import javax.inject.Inject;

public class DownloadedFragment extends BaseFragment implements IDownloadedView {
    @Inject
    IDownloadedPresenter<IDownloadedView> mPresenter;

    public static DownloadedFragment newInstance() {
        return new DownloadedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded, container, false);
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
