// Stand-in for the update SDK's (com.pgyersdk) release description, which no registry serves.
package com.pgyersdk.javabean;

public class AppBean {

    private final int versionCode;
    private final String releaseNote;
    private final String downloadURL;

    public AppBean(int versionCode, String releaseNote, String downloadURL) {
        this.versionCode = versionCode;
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
