package com.evlerex.mobile.md.module;

/**
 * A tile of the md home's module grid: its picture, name, the permission id it needs and the route
 * it opens.
 */
public class ModelInfo {
    /**
     * Resource id of the tile's picture.
     */
    private int modelImage;
    private String modelName;
    /**
     * The permission id a user needs to see this tile.
     */
    private String modelPermission;
    /**
     * The route the tile opens when tapped.
     */
    private String path;

    public ModelInfo(int modelImage, String modelName, String modelPermission, String path) {
        this.modelImage = modelImage;
        this.modelName = modelName;
        this.modelPermission = modelPermission;
        this.path = path;
    }

    public int getModelImage() {
        return modelImage;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelPermission() {
        return modelPermission;
    }

    public String getPath() {
        return path;
    }
}
