package com.core.mp3.ui.music.allsong;

import com.core.mp3.ui.base.IView;

public interface IAllSongView extends IView {
}
