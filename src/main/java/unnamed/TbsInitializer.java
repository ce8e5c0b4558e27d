/*
 * Gives the cached webview core package file and posts core initialization only when the webview
 * mode setting is nonzero and the core is not yet initialized.
 */
package unnamed;

import com.github.catvod.utils.Path;
import com.valraria.android.tv.App;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

// Description: TBS (webview) initialization helper

public final class TbsInitializer {
  public static final int mode = 0;

  public static File getTbsApkFile() {
    return Path.cache("x5.tbs.apk");
  }

  public static void init() {
    // Mode 0 skips initialization.
    if (AppSettings.getWebViewMode() == 0) {
      return;
    }

    if (QbSdk.isTbsCoreInited()) {
      return;
    }

    App.post(Runnables.tbsInit);
  }
}
