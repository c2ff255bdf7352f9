/*
 * Initializes Fresco with the application context when the process starts, before any activity is
 * created.
 */
package org.vv.car.exam.c4;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class MyApplication extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        Fresco.initialize(this);
    }
}
