package unnamed;

import androidx.room.QueryInterceptorStatement;

// Description: Statement internal runnables

public final class StatementRunnable implements Runnable {
  /**
   * Selects which QueryInterceptorStatement callback runs.
   */
  public final int mode;
  public final QueryInterceptorStatement statement;

  public StatementRunnable(final QueryInterceptorStatement statement, final int mode) {
    this.mode = mode;
    this.statement = statement;
  }

  @Override
  public final void run() {
    final QueryInterceptorStatement statement = this.statement;
    // Modes 0 to 3 map to fixed callbacks; any other value runs QueryInterceptorStatement.a.
    switch (this.mode) {
      case 0:
        QueryInterceptorStatement.c(statement);
        return;
      case 1:
        QueryInterceptorStatement.b(statement);
        return;
      case 2:
        QueryInterceptorStatement.d(statement);
        return;
      case 3:
        QueryInterceptorStatement.e(statement);
        return;
      default:
        QueryInterceptorStatement.a(statement);
        return;
    }
  }
}
