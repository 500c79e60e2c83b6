package cn.daldano.mobileplatform.model;

import java.util.List;

/**
 * 编码、描述与原因: the answer to a change, with the reasons when it is refused.
 */
public class CodeAndDescriptionAndReason extends CodeAndDescription {
    /**
     * Null until set; holds the refusal reasons.
     */
    private List<String> reasons;

    public List<String> getReasons() {
        return reasons;
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }
}
