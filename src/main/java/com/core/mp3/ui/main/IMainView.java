/*
 * View type for the main screen; it declares nothing beyond IView.
 */
package com.core.mp3.ui.main;

import com.core.mp3.ui.base.IView;

public interface IMainView extends IView {
}
