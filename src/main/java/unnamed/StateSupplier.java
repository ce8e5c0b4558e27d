package unnamed;

import androidx.media3.common.SimpleBasePlayer;

import com.google.common.base.Supplier;

// Description: Suppliers for getting state values

public final class StateSupplier implements Supplier {
  /**
   * 0: k0(state, index) 1: o(state, index) 2: R(state, index)
   */
  public final int mode;
  public final SimpleBasePlayer.State state;
  public final int index;

  public StateSupplier(final SimpleBasePlayer.State state, final int index, final int mode) {
    this.mode = mode;
    this.state = state;
    this.index = index;
  }

  @Override
  public final Object get() {
    final SimpleBasePlayer.State state = this.state;
    final int index = this.index;
    // Mode 0 and 1 choose fixed calls; any other value runs R, and the state and index are read
    // when get is called, not earlier.
    switch (this.mode) {
      case 0:
        return SimpleBasePlayer.k0(state, index);
      case 1:
        return SimpleBasePlayer.o(state, index);
      default:
        return SimpleBasePlayer.R(state, index);
    }
  }
}
