package com.draneria.spg;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Starts the app on its host, Robolectric, as Android would: the launcher activity that the manifest
 * names; the host's part of the launch, running each due JobScheduler job as the system does (Robolectric
 * only keeps them pending), until the launcher moves on; then prints the screens that come up. Run with the
 * README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.pelridor.mrt.MainApplication.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch == null) {
            throw new AssertionError("The manifest names no launcher activity yet");
        }
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        Intent next = runJobsUntilNextActivity(activity);
        while (next != null && next.getComponent() != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("Then " + cls.getName());
            print(started.getWindow().getDecorView(), "  ");
            next = org.robolectric.Shadows.shadowOf(started).getNextStartedActivity();
        }
    }

    /**
     * Does the host's part while the activity waits for its jobs: runs each due job as JobScheduler does
     * (creates its service, calls onStartJob with the job's id and extras, and takes the job off the list
     * and ends the service once the job is done: at once, or when the service calls jobFinished)
     * and the main looper between, until the activity starts the next one (at most a minute); returns
     * that activity's intent, or null.
     */
    public static Intent runJobsUntilNextActivity(Activity activity) throws Exception {
        // the system keeps one list; Robolectric keeps one for each context the app schedules from
        JobScheduler[] schedulers = {(JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE),
                (JobScheduler) activity.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE)};
        // as the system does, a running job stays scheduled (so the same id is not scheduled again) until it finishes
        Map<Integer, ServiceController<? extends JobService>> running = new HashMap<>();
        long end = System.currentTimeMillis() + 60000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (Iterator<Map.Entry<Integer, ServiceController<? extends JobService>>> it = running.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Integer, ServiceController<? extends JobService>> job = it.next();
                if (org.robolectric.Shadows.shadowOf(job.getValue().get()).getIsJobFinished()) {
                    job.getValue().destroy();
                    for (JobScheduler scheduler : schedulers) {
                        scheduler.cancel(job.getKey());
                    }
                    it.remove();
                }
            }
            for (JobScheduler scheduler : schedulers) {
                for (JobInfo job : scheduler.getAllPendingJobs()) {
                    if (running.containsKey(job.getId())) {
                        continue;
                    }
                    ServiceController<? extends JobService> service = Robolectric.buildService(
                            Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create();
                    if (service.get().onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(),
                            job.getTransientExtras(), null, 0, false, false, false, null, null, null))) {
                        running.put(job.getId(), service);
                    } else {
                        service.destroy();
                        scheduler.cancel(job.getId());
                    }
                }
            }
            next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        return next;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
