package com.mimevel;

import ui.policy.CandidateOrder;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.n_2;
import androidx.lifecycle.u_2;
import androidx.lifecycle.y_2;

import bootstrap.Bootstrap;

import java.util.Random;

import logging.Logger;
import logging.LoggerFactory;

public class Application extends android.app.Application {

  static {
    // Runs when the class is loaded, before any instance field is initialised or onCreate is
    // called.
    Bootstrap.init("A2");
  }

  private static final Logger LOG = LoggerFactory.getLogger("Application");

  private final u_2 store = new u_2();

  private void scheduleCheck() {
    Handler handler = new Handler(Looper.getMainLooper());
    // The delay is 30000 ms plus 0 to 29999 ms, so the check runs between 30 and 60 seconds after
    // start. Posting to the main looper runs it on the main thread.
    long delay = 30000 + new Random().nextInt(30000);
    handler.postDelayed(new SignatureChecker(this), delay);
  }

  /**
   * Throws, and so stops onCreate, if looking up DIGIT_FIRST by name does not return that constant
   * or if its name differs.
   */
  private void checkEnumValues() {
    // Sanity check that the enum constant names are intact
    CandidateOrder digitFirst = CandidateOrder.valueOf("DIGIT_FIRST");
    if (digitFirst != CandidateOrder.DIGIT_FIRST) {
      throw new IllegalStateException();
    }

    if (!"DIGIT_FIRST".equals(digitFirst.name())) {
      throw new IllegalStateException();
    }
  }

  public u_2 getStore() {
    return store;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    checkEnumValues();
    scheduleCheck();

    y_2.n()
        .E()
        .a(
            new androidx.lifecycle.d_2() {
              @Override
              public void a(n_2 owner) {
                androidx.lifecycle.c_2.d(this, owner);
              }

              @Override
              public void b(n_2 owner) {
                androidx.lifecycle.c_2.b(this, owner);
              }

              @Override
              public void c(n_2 owner) {
                androidx.lifecycle.c_2.a(this, owner);
              }

              @Override
              public void e(n_2 owner) {
                androidx.lifecycle.c_2.c(this, owner);
              }

              @Override
              public void f(n_2 owner) {
                LOG.info("Process started");
              }

              @Override
              public void g(n_2 owner) {
                LOG.info("Process stopped");
                store.l(null);
              }
            });
  }
}
