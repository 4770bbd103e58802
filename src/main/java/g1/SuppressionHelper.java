/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection, and supplies a Kotlin Random instance. The method is looked up once, in the static
 * initializer of ThrowableMethods; when no match is found the field stays null and addSuppressed
 * does nothing. Any failure from the argument checks or the reflective call is rethrown unchanged.
 */
package g1;

import kotlin.collections.ArraysKt;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public class SuppressionHelper {

  public void addSuppressed(Throwable cause, Throwable exception) {
    try {
      Intrinsics.checkNotNullParameter(cause, "cause");
      Intrinsics.checkNotNullParameter(exception, "exception");
      Method addSuppressedMethod = ThrowableMethods.addSuppressedMethod;
      if (addSuppressedMethod != null) {
        addSuppressedMethod.invoke(cause, exception);
      }
    } catch (Throwable thrown) {
      // sneakyThrow never returns; writing throw here just ends the catch block for the compiler.
      throw sneakyThrow(thrown);
    }

  }

  public Random defaultPlatformRandom() {
    return new FallbackThreadLocalRandom();
  }

  // Rethrows the reflection failure unchanged without declaring checked exceptions
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  public static final class ThrowableMethods {
    public static final ThrowableMethods INSTANCE = new ThrowableMethods();
    public static final Method getSuppressedMethod;
    public static final Method addSuppressedMethod;

    static {
      Method[] throwableMethods = Throwable.class.getMethods();

      Method foundAddSuppressed = null;
      for (Method method : throwableMethods) {
        if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
          Class[] parameterTypes = method.getParameterTypes();
          // singleOrNull yields the sole parameter type or null, so only the one-argument
          // addSuppressed(Throwable) overload matches; a method with zero or two parameters is
          // skipped.
          if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
            foundAddSuppressed = method;
            break;
          }
        }
      }

      addSuppressedMethod = foundAddSuppressed;

      Method foundGetSuppressed = null;
      for (Method method : throwableMethods) {
        if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
          foundGetSuppressed = method;
          break;
        }
      }

      getSuppressedMethod = foundGetSuppressed;
    }
  }
}
