package com.evvito.models;

/**
 * One entry of a vault folder: a file or a folder, and whether it is selected in the list.
 */
public class SecretFile {
    private final String path;
    private final String name;
    private final boolean isFolder;
    /**
     * Only the selection changes; path, name and kind are fixed when the entry is made.
     */
    private boolean selected;

    public SecretFile(String path, String name, boolean isFolder) {
        this.path = path;
        this.name = name;
        this.isFolder = isFolder;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
