package com.core.mp3.ui.music.playlist;

import com.core.mp3.ui.base.IView;

public interface IPlaylistView extends IView {
}
