package app.closer;

import h3.i_2;

public abstract class ResultTextKt {
  /**
   * The receiver comes in as the first parameter, and the text is whatever its a() returns.
   */
  public static final String asText(l3.b_2 receiver) {
    i_2.e(receiver, "<this>");
    return receiver.a();
  }
}
