package com.core.mp3.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.data.model.PromotionItem;
import com.core.mp3.data.model.VideoInfo;
import com.core.mp3.ui.base.BaseFragment;
import com.core.mp3.ui.widget.InputValueView;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.util.List;

import javax.inject.Inject;

public class HomeFragment extends BaseFragment implements IHomeView {
    @Inject
    IHomePresenter<IHomeView> mPresenter;
    private InputValueView mInputUrl;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInputUrl = view.findViewById(R.id.input_url);
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
        mPresenter.init(this);
    }

    /**
     * Loads a stream picked elsewhere (a search result) as a related item's tap does.
     */
    public void loadStream(StreamInfoItem streamInfoItem) {
        mPresenter.handleLoadStreamInfo(streamInfoItem, streamInfoItem.getServiceId());
    }

    @Override
    public void onDestroyView() {
        mPresenter.onDetach();
        super.onDestroyView();
    }

    @Override
    public void showRelatedSongs(List<InfoItem> infoItems) {
    }

    @Override
    public void showOrHideLoadStream(boolean state) {
    }

    @Override
    public void showOrHideControl(boolean state) {
    }

    @Override
    public void showCurrentStream(StreamInfoItem streamInfoItem) {
    }

    @Override
    public void changeBtnGetSongState(boolean state) {
    }

    @Override
    public InputValueView getInputUrl() {
        return mInputUrl;
    }

    @Override
    public void onPreviewVideo(VideoInfo videoInfo) {
    }

    @Override
    public void onAddToQueue(VideoInfo videoInfo) {
    }

    @Override
    public void onPlayNext(VideoInfo videoInfo) {
    }

    @Override
    public void showMediaFinded(List<VideoInfo> videoInfos) {
    }

    @Override
    public void showPromotions(List<PromotionItem> promotions) {
    }
}
