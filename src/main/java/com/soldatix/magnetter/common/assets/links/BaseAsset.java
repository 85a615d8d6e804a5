/*
 * Base for all asset links: holds one path string, which both getPath and toString return
 * unchanged.
 */
package com.soldatix.magnetter.common.assets.links;

public abstract class BaseAsset {

    private String path;

    public BaseAsset() {
    }

    public BaseAsset(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Takes the text between the last '/' and the last '.', so "assets/ui/main.atlas" gives
     * "main"; the path needs a dot after its last slash.
     */
    public static String nameFromPath(String path) {
        return path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
    }

    @Override
    public String toString() {
        return path;
    }
}
