/*
 * Home page view: it takes a link, shows the stream it resolves to with related items, and sends
 * chosen media to the player or to download. The injected presenter does the work and calls back
 * into the show and on methods; the fragment only binds views and forwards clicks. The presenter
 * is attached and initialised in onViewCreated and detached in onDestroyView. Player actions turn
 * a VideoInfo into an ItemSong and hand it to PlayerUtils with an action string.
 */
package com.core.mp3.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.data.model.PromotionItem;
import com.core.mp3.data.model.VideoInfo;
import com.core.mp3.ui.adapter.HomeFindedAdapter;
import com.core.mp3.ui.adapter.PromotionAdapter;
import com.core.mp3.ui.adapter.RelatedSongAdapter;
import com.core.mp3.ui.base.BaseFragment;
import com.core.mp3.ui.widget.InputValueView;
import com.core.mp3.ui.widget.StreamInfoPreview;
import com.core.mp3.utils.CommonUtils;
import com.core.mp3.utils.Localization;
import com.core.mp3.utils.PlayerUtils;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class HomeFragment extends BaseFragment implements IHomeView {
    @Inject
    IHomePresenter<IHomeView> mPresenter;
    /**
     * Handed to the presenter through getInputUrl, so the presenter reads the link from the widget
     * itself.
     */
    private InputValueView mInputUrl;
    private View mBtnGetSong;
    private StreamInfoPreview mStreamPreview;
    private View mControls;
    private RecyclerView mPromotionList;
    private RelatedSongAdapter mRelatedAdapter;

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
        mBtnGetSong = view.findViewById(R.id.btn_get_song);
        mStreamPreview = view.findViewById(R.id.stream_preview);
        mControls = view.findViewById(R.id.layout_controls);
        mPromotionList = view.findViewById(R.id.promotion_list);
        // Tapping a related item goes through loadStream, the same path as a stream picked from
        // search.
        mRelatedAdapter = new RelatedSongAdapter(getContext(), new ArrayList<>(), this::loadStream);
        ((RecyclerView) view.findViewById(R.id.related_list)).setAdapter(mRelatedAdapter);
        // The views are bound before injection and attach, so any show call that onAttach or init
        // makes finds them set.
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
        mPresenter.init(this);
        mBtnGetSong.setOnClickListener(v -> mPresenter.downloadStar());
        view.findViewById(R.id.btn_preview).setOnClickListener(v -> mPresenter.handlePreview());
        view.findViewById(R.id.btn_add_queue).setOnClickListener(v -> mPresenter.handleAddToQueue());
        view.findViewById(R.id.btn_play_next).setOnClickListener(v -> mPresenter.handlePlayNext());
        view.findViewById(R.id.btn_download).setOnClickListener(v -> mPresenter.handleDownload());
    }

    /**
     * Loads a stream picked elsewhere (a search result) as a related item's tap does.
     */
    public void loadStream(StreamInfoItem streamInfoItem) {
        // Passes the item's own service id along with it to the presenter.
        mPresenter.handleLoadStreamInfo(streamInfoItem, streamInfoItem.getServiceId());
    }

    @Override
    public void onDestroyView() {
        // Detached before the base teardown, matching the attach in onViewCreated, so a recreated
        // view attaches afresh.
        mPresenter.onDetach();
        super.onDestroyView();
    }

    @Override
    public void showRelatedSongs(List<InfoItem> infoItems) {
        // Replaces the whole related list rather than appending to it.
        mRelatedAdapter.replace(infoItems);
    }

    @Override
    public void showOrHideLoadStream(boolean state) {
        mStreamPreview.setLoading(state);
    }

    @Override
    public void showOrHideControl(boolean state) {
        // GONE rather than INVISIBLE, so the hidden control row takes no space.
        mControls.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCurrentStream(StreamInfoItem streamInfoItem) {
        // Made visible on every bind, since the preview may still be hidden when the first stream
        // is shown.
        mStreamPreview.setVisibility(View.VISIBLE);
        mStreamPreview.bindData(streamInfoItem);
    }

    @Override
    public void changeBtnGetSongState(boolean state) {
        mBtnGetSong.setEnabled(state);
    }

    @Override
    public InputValueView getInputUrl() {
        return mInputUrl;
    }

    @Override
    public void onPreviewVideo(VideoInfo videoInfo) {
        // Preview plays the media at once through the player's play action.
        sendSong("action.ACTION_PLAY", videoInfo);
    }

    @Override
    public void onAddToQueue(VideoInfo videoInfo) {
        sendSong("action.ACTION_ADD_SONG", videoInfo);
    }

    @Override
    public void onPlayNext(VideoInfo videoInfo) {
        sendSong("action.ACTION_PLAY_NEXT", videoInfo);
    }

    /**
     * Play, add-to-queue and play-next differ only in the action string passed here.
     */
    private void sendSong(String action, VideoInfo videoInfo) {
        // The id is the current time in milliseconds, so each send makes a new id; for example,
        // taps at 1000 and 1005 ms give ids "1000" and "1005". The duration is formatted for
        // display, and the empty strings leave those fields blank.
        ItemSong itemSong = new ItemSong("" + System.currentTimeMillis(), "", videoInfo.getUrl(), videoInfo.getDescriptions(),
                videoInfo.getName(), Localization.getDurationString(videoInfo.getDuration()), "");
        // Both image sizes use the one cover URL.
        itemSong.setImageSmall(videoInfo.getCoverUrl());
        itemSong.setImageBig(videoInfo.getCoverUrl());
        PlayerUtils.sendSong(requireContext(), action, itemSong);
    }

    /**
     * The found media in a dialog: a row's tap previews it, Download takes the ticked ones.
     */
    @Override
    public void showMediaFinded(List<VideoInfo> videoInfos) {
        // Inflated with a null parent, since the dialog attaches it as its own view.
        RecyclerView list = (RecyclerView) getLayoutInflater().inflate(R.layout.dialog_home_finded, null);
        // Tapping a row previews that item; the ticked items are read only when Download is
        // pressed.
        HomeFindedAdapter adapter = new HomeFindedAdapter(getContext(), videoInfos, this::onPreviewVideo);
        list.setAdapter(adapter);
        // getSelectedItems is read when Download is pressed; Cancel just closes the dialog and
        // downloads nothing.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.label_found_media)
                .setView(list)
                .setPositiveButton(R.string.label_download, (dialog, which) -> mPresenter.downloadSelected(adapter.getSelectedItems()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void showPromotions(List<PromotionItem> promotions) {
        // A promotion tap opens the store page for its package name, through the base activity.
        mPromotionList.setAdapter(new PromotionAdapter(promotions, getContext(),
                packageName -> CommonUtils.gotoAppStore(packageName, getBaseActivity())));
        // The list is made visible only once promotions have been passed in.
        mPromotionList.setVisibility(View.VISIBLE);
    }
}
