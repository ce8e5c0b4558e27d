package unnamed;

import java9.util.concurrent.CompletionStage;
import java9.util.function.BiFunction;
import java9.util.function.Function;

// Description: CompletableFuture completion/exception function combiners

public final class CompletionBiFunction implements BiFunction {
  /**
   * 0: handleDone(stage, function, value, error) 1: handleResult(stage, function, value,
   * error) 2: handleOutcome(stage, function, value,
   * error)
   */
  public final int mode;
  /**
   * Kept with the function so the completion handler can act on this stage once value or error
   * arrives.
   */
  public final CompletionStage stage;
  public final Function function;

  public CompletionBiFunction(final CompletionStage stage, final Function function,
      final int mode) {
    this.mode = mode;
    this.stage = stage;
    this.function = function;
  }

  /**
   * All modes delegate the same way, so andThen gives the same result for every mode.
   */
  @Override
  public final BiFunction andThen(final Function after) {
    switch (this.mode) {
      case 0:
        return BiFunctionDefaults.andThen(this, after);
      case 1:
        return BiFunctionDefaults.andThen(this, after);
      default:
        return BiFunctionDefaults.andThen(this, after);
    }
  }

  /**
   * The second argument is cast to Throwable; any mode other than 0 or 1 uses handleOutcome.
   */
  @Override
  public final Object apply(final Object value, final Object error) {
    switch (this.mode) {
      case 0:
        return CompletionHandlers.handleDone(this.stage, this.function, value, (Throwable) error);
      case 1:
        return CompletionHandlers.handleResult(this.stage, this.function, value, (Throwable) error);
      default:
        return CompletionHandlers.handleOutcome(this.stage, this.function, value, (Throwable) error);
    }
  }
}
