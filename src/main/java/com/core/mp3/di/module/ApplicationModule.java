/*
 * Supplies the Application as the graph's Context, so injected code gets the app-wide context and
 * never an activity.
 */
package com.core.mp3.di.module;

import android.app.Application;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule {
    private final Application mApplication;

    public ApplicationModule(Application application) {
        mApplication = application;
    }

    @Provides
    Context provideContext() {
        return mApplication;
    }
}
