/*
 * Calls Throwable.addSuppressed reflectively, through a Method looked up once in the nested
 * ReflectionCache, whose static initializer runs on first access. If no such method was found, the
 * call does nothing and the exception is not attached. Checked reflection failures are rethrown
 * unchecked through the generic sneakyThrow.
 */
package suppress;

import collections.ReviewServiceBinders;

import checks.FontExecutors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import strategy.DefaultStrategy;
import strategy.Strategy;

public class SuppressionHelper {

  public void addSuppressed(Throwable cause, Throwable exception) {
    FontExecutors.requireParameterNotNull(cause, "cause");
    FontExecutors.requireParameterNotNull(exception, "exception");
    final Method addSuppressedMethod = ReflectionCache.addSuppressedMethod;
    if (addSuppressedMethod != null) {
      try {
        // An exception thrown by addSuppressed itself arrives wrapped in InvocationTargetException
        // and is rethrown in that wrapper, without being unwrapped.
        addSuppressedMethod.invoke(cause, exception);
      } catch (IllegalAccessException | InvocationTargetException e) {
        // Rethrown unchecked, the method does not declare it
        throw sneakyThrow(e);
      }
    }
  }

  public Strategy createStrategy() {
    return new DefaultStrategy();
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static final class ReflectionCache {
    public static final ReflectionCache instance;
    public static final Method addSuppressedMethod;
    public static final Method getSuppressedMethod;

    static {
      instance = new ReflectionCache();

      Method addSuppressed = null;
      Method getSuppressed = null;
      // getMethods lists public methods, inherited ones included. The first loop stops at the
      // first addSuppressed whose parameter array, passed to ReviewServiceBinders.singleOrNull,
      // compares equal to Throwable.class.
      final Method[] methods = Throwable.class.getMethods();
      FontExecutors.requireValueNotNull(methods, "throwableMethods");
      int i = 0;
      final int length = methods.length;
      while (true) {
        if (i < length) {
          Method it = methods[i];
          if (FontExecutors.areEqual(it.getName(), "addSuppressed")) {
            Class<?>[] parameterTypes = it.getParameterTypes();
            FontExecutors.requireValueNotNull(parameterTypes, "it.parameterTypes");
            if (FontExecutors.areEqual(ReviewServiceBinders.singleOrNull(parameterTypes), Throwable.class)) {
              addSuppressed = it;
              break;
            }
          }
          i++;
        } else {
          break;
        }
      }
      addSuppressedMethod = addSuppressed;
      int length2 = methods.length;
      int i2 = 0;
      while (true) {
        if (i2 >= length2) {
          break;
        }
        Method it2 = methods[i2];
        // getSuppressed is matched by name alone, and the first hit is taken.
        if (FontExecutors.areEqual(it2.getName(), "getSuppressed")) {
          getSuppressed = it2;
          break;
        }
        i2++;
      }
      getSuppressedMethod = getSuppressed;
    }
  }
}
