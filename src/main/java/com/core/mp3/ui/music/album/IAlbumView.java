package com.core.mp3.ui.music.album;

import com.core.mp3.ui.base.IView;

public interface IAlbumView extends IView {
}
