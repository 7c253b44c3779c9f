/*
 * Process-wide application object whose static block runs Bootstrap.init before any instance
 * exists. onCreate checks an enum round-trip, schedules a delayed signature check on the main
 * thread and observes the whole process lifecycle. The store LiveData, handed out by getStore, is
 * cleared each time the process moves to the background.
 */
package com.mimevel;

import ui.policy.CandidateOrder;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import bootstrap.Bootstrap;

import java.util.Random;

import logging.Logger;
import logging.LoggerFactory;

public class Application extends android.app.Application {

  static {
    Bootstrap.init("A2");
  }

  private static final Logger LOG = LoggerFactory.getLogger("Application");

  private final MutableLiveData store = new MutableLiveData();

  private void scheduleCheck() {
    Handler handler = new Handler(Looper.getMainLooper());
    // nextInt(30000) yields 0 to 29999, so the delay is 30000 to 59999 ms and the check runs
    // between 30 and 60 seconds after startup.
    long delay = 30000 + new Random().nextInt(30000);
    handler.postDelayed(new SignatureChecker(this), delay);
  }

  private void checkEnumValues() {
    // Sanity check that the enum constant names are intact
    CandidateOrder digitFirst = CandidateOrder.valueOf("DIGIT_FIRST");
    // valueOf must return the very same constant, and name must give back the original string;
    // either mismatch throws out of onCreate.
    if (digitFirst != CandidateOrder.DIGIT_FIRST) {
      throw new IllegalStateException();
    }

    if (!"DIGIT_FIRST".equals(digitFirst.name())) {
      throw new IllegalStateException();
    }
  }

  public MutableLiveData getStore() {
    return store;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    checkEnumValues();
    scheduleCheck();

    ProcessLifecycleOwner.get()
        .getLifecycle()
        .addObserver(
            new androidx.lifecycle.DefaultLifecycleObserver() {
              @Override
              public void onResume(LifecycleOwner owner) {
                androidx.lifecycle.DefaultLifecycleObserver.super.onResume(owner);
              }

              @Override
              public void onDestroy(LifecycleOwner owner) {
                androidx.lifecycle.DefaultLifecycleObserver.super.onDestroy(owner);
              }

              @Override
              public void onCreate(LifecycleOwner owner) {
                androidx.lifecycle.DefaultLifecycleObserver.super.onCreate(owner);
              }

              @Override
              public void onPause(LifecycleOwner owner) {
                androidx.lifecycle.DefaultLifecycleObserver.super.onPause(owner);
              }

              @Override
              public void onStart(LifecycleOwner owner) {
                LOG.info("Process started");
              }

              @Override
              public void onStop(LifecycleOwner owner) {
                LOG.info("Process stopped");
                // setValue may only be called on the main thread, which holds here because
                // lifecycle callbacks are delivered there; observers receive null once the app
                // leaves the foreground.
                store.setValue(null);
              }
            });
  }
}
