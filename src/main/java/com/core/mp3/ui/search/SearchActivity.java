package com.core.mp3.ui.search;

import android.os.Bundle;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.ui.base.BaseActivity;

import javax.inject.Inject;

public class SearchActivity extends BaseActivity implements ISearchView {
    @Inject
    ISearchPresenter<ISearchView> mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDetach();
        super.onDestroy();
    }
}
