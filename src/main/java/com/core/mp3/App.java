/*
 * Application subclass that creates the dependency graph in onCreate, with an ApplicationModule
 * wrapping this instance, then passes the instance to Downloads.register; getComponent returns
 * that graph, which is null until onCreate has run.
 */
package com.core.mp3;

import android.app.Application;

import com.core.mp3.di.component.ApplicationComponent;
import com.core.mp3.di.component.DaggerApplicationComponent;
import com.core.mp3.di.module.ApplicationModule;
import com.core.mp3.download.Downloads;

/**
 * Builds the application component once, when the process starts.
 */
public class App extends Application {
    private ApplicationComponent mComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        mComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        Downloads.register(this);
    }

    public ApplicationComponent getComponent() {
        return mComponent;
    }
}
