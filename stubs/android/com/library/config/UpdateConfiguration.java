// Stand-in for the app-update library's config.UpdateConfiguration (the azhon AppUpdate module, shipped renamed as
// com.library inside the app, not on Maven Central): the download options DownloadManager follows.
package com.library.config;

public class UpdateConfiguration {

    /** Resume a partly downloaded file instead of starting again. */
    private boolean breakpointDownload = true;
    /** Open the system installer once the apk is downloaded. */
    private boolean jumpInstallPage = true;
    /** The update cannot be skipped. */
    private boolean forcedUpgrade = false;

    public boolean isBreakpointDownload() {
        return breakpointDownload;
    }

    public UpdateConfiguration setBreakpointDownload(boolean breakpointDownload) {
        this.breakpointDownload = breakpointDownload;
        return this;
    }

    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }
}
