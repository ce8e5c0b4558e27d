/*
 * Adds one value to a stream builder and returns that same builder for chaining.
 */
package unnamed;

import java9.util.stream.DoubleStream;

public final class DoubleStreamUtil {
  public static DoubleStream.Builder appendValue(DoubleStream.Builder builder, double value) {
    builder.accept(value);
    return builder;
  }
}
