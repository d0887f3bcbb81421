/*
 * Fragment that cancels its tracked Completable tasks when it stops. A static weak map links each
 * Activity to a weak reference to this fragment. Tasks are also held weakly, so tracking does not
 * keep them alive.
 */
package com.huawei.hmf.tasks.a;

import android.app.Activity;
import android.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import app.core.Completable;

/**
 * 与Activity生命周期相关的Fragment
 *
 */
public final class g extends Fragment{

    private static final WeakHashMap<Activity, WeakReference<g>> ˋ =
            new WeakHashMap<Activity, WeakReference<g>>();


    private final List<WeakReference<Completable<?>>> ˎ =
            new ArrayList<WeakReference<Completable<?>>>();

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling and clearing happen under the list's lock. Collected tasks are skipped, and
        // clearing ensures each task is cancelled only once.
        synchronized (ˎ) {
            for (WeakReference<Completable<?>> taskRef : ˎ) {
                Completable<?> task = taskRef.get();
                if (task != null) {
                    task.cancel();
                }
            }
            ˎ.clear();
        }
    }
}
