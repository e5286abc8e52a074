package boom.android.model;

import boom.android.application.AppConfig;

import com.google.gson.JsonParseException;

/**
 * The fir.im "latest version" answer. version is the build number as a string, versionShort the
 * version name, installUrl the APK download address.
 */
public class FirUpdateInfo {

    private String version;
    private String versionShort;
    private String changelog;
    private String installUrl;

    /**
     * Returns null when the text is not a JSON object of this shape.
     */
    public static FirUpdateInfo parser(String json) {
        try {
            return AppConfig.getGson().fromJson(json, FirUpdateInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionShort() {
        return versionShort;
    }

    public void setVersionShort(String versionShort) {
        this.versionShort = versionShort;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }
}
