/*
 * Sends an Updater dialog button click to the Updater, one class serving both buttons through the
 * mode given at construction.
 */
package unnamed;

import android.view.View;

import com.valraria.android.tv.Updater;

// Description: Click listener for the Updater dialog buttons

public final class UpdaterClickListener implements View.OnClickListener {
  public final int mode;
  public final Updater updater;

  public UpdaterClickListener(Updater updater, int mode) {
    this.mode = mode;
    this.updater = updater;
  }

  @Override
  public final void onClick(View view) {
    // Mode 0 runs the update action; any other value dismisses.
    switch (this.mode) {
      case 0:
        Updater.onUpdateClick(this.updater, view);
        break;
      default:
        Updater.onDismissClick(this.updater, view);
    }
  }
}
