package cn.daldano.mobileplatform.model.b2b;

import java.util.List;

/**
 * 区域: the areas under one parent, as code and name pairs.
 */
public class Area {
    /**
     * Null until set.
     */
    private List<Pair> pairs;

    public List<Pair> getPairs() {
        return pairs;
    }

    public void setPairs(List<Pair> pairs) {
        this.pairs = pairs;
    }

    /**
     * Has getters only, so code and name cannot be set from outside.
     */
    public static class Pair {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
