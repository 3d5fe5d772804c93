/*
 * A mutable bean. Every field has a setter, but only the name, local icon path and store link have
 * getters, so iconLink and versionNumber can be set but not read back through this class.
 */
package models;

/**
 * One app tile of the exit screen.
 */
public class AppAdInfo {
    private String appName;
    private String iconLink;
    private String localIconPath;
    private String playStoreLink;
    private int versionNumber;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
}
