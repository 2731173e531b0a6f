package com.core.mp3.di.component;

import com.core.mp3.data.DataManager;
import com.core.mp3.di.module.ApplicationModule;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The app-wide objects: one DataManager for every screen.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    DataManager getDataManager();
}
