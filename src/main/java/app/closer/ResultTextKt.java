/*
 * Returns a receiver's a() value as text after rejecting a null receiver.
 */
package app.closer;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultTextKt {
  public static final String asText(l3.b_2 receiver) {
    Intrinsics.checkNotNullParameter(receiver, "<this>");
    return receiver.a();
  }
}
