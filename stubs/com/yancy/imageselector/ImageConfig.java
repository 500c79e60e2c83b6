// Stand-in for ImageSelector (com.yancy.imageselector), written from this project's calls:
// the settings of one ImageSelector.open. mutiSelect allows several images, at most
// mutiSelectMaxSize in all counting pathList (the images chosen before, which lead the result);
// the chosen images are copied into filePath under the app's cache directory. The colours are
// kept but unused: the system picker draws its own screen.
package com.yancy.imageselector;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageConfig implements Serializable {
    final ImageLoader loader;
    int steepToolBarColor;
    int titleBgColor;
    int titleSubmitTextColor;
    int titleTextColor;
    boolean mutiSelect;
    int maxSize = Integer.MAX_VALUE;
    ArrayList<String> pathList = new ArrayList<>();
    String filePath = "";

    private ImageConfig(ImageLoader loader) {
        this.loader = loader;
    }

    public static class Builder {
        private final ImageConfig config;

        public Builder(ImageLoader loader) {
            config = new ImageConfig(loader);
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder mutiSelect() {
            config.mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder pathList(ArrayList<String> pathList) {
            config.pathList = new ArrayList<>(pathList);
            return this;
        }

        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
