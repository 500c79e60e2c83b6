/*
 * Models one promotion for a store: a composite key of promotion and store, header text and type
 * codes, and four parallel slots A to D, each with a required quantity, a category code, a rebate
 * percentage, a cost-formula PromCateCode and a CateSumBo, plus cap and increment settings. Almost
 * every member is a plain getter and setter pair; the one calculation is getCateCodeSumLevelAmt,
 * which reads only the four PromCateCode slots. Defaults exist only for hasSeven (false) and
 * minAddCopies (zero); every other field starts null, so code reading it must allow for that.
 */
package com.evlerex.mobile.common.service.model.db;

import com.evlerex.mobile.common.service.model.CateSumBo;
import com.evlerex.mobile.common.service.model.PromCateCode;

import java.math.BigDecimal;

public class PosProm {

    /**
     * Composite key object; it is null until setId runs, so getId().getPromId() on a fresh
     * instance throws NullPointerException.
     */
    private PosPromId id;
    /**
     * 单据号
     */
    private String promNo;
    /**
     * 法人id
     */
    private String beId;
    /**
     * 活动标题
     */
    private String promTitle;

    private String promType;

    /**
     * promType, discType and discGran are free text; no method here branches on them or checks
     * them.
     */
    private String discType;

    private String discGran;

    /**
     * Quantities are stored as text; nothing here parses them, so "2", "2.0" and an empty string
     * are all kept exactly.
     */
    private String qtyA;// BUY 品类1必买数量
    private String qtyB;// BUY 品类2必买数量
    private String qtyC;// BUY 品类3必买数量
    private String qtyD;// BUY 品类4必买数量

    private String cateCodeA;// BUY 品类1
    private String cateCodeB;// BUY 品类2
    private String cateCodeC;// BUY 品类3
    private String cateCodeD;// BUY 品类4

    /**
     * The overall rebate is a BigDecimal while the per-slot rebates below are strings; the class
     * keeps no link between them, so setting one never updates the other.
     */
    private BigDecimal rebate;// GET 品类返百分比
    private String rebateA;// GET 品类1返百分比
    private String rebateB;// GET 品类2返百分比
    private String rebateC;// GET 品类3返百分比
    private String rebateD;// GET 品类4返百分比

    /**
     * Audit fields kept as text; lastTime is not parsed into a date anywhere in this class.
     */
    private String lastTime;// timestamp
    private String lastUser;
    private String dbVersion;

    private String applyScope;// 应用范围
    /**
     * Cap and increment settings are strings like the quantities; no cap is applied by any method
     * here.
     */
    private String upperRebate;// 上限返利

    private String upperAmt;// 累计金额
    private String upperType;// 超出处理方式
    private String addQty;// 新增购买数量
    private String addRebate;// 增量退点
    /**
     * Boxed and defaulted to false, so a fresh promotion reads as not having it; setHasSeven(null)
     * would replace that with null.
     */
    private Boolean hasSeven = false;//是否拥有七码
    /////费用公式
    private PromCateCode promCateCodeA;
    private PromCateCode promCateCodeB;
    private PromCateCode promCateCodeC;
    private PromCateCode promCateCodeD;
    /**
     * The CateSumBo slots are only stored and returned; getCateCodeSumLevelAmt does not read them.
     */
    private CateSumBo cateSumA;
    private CateSumBo cateSumB;
    private CateSumBo cateSumC;
    private CateSumBo cateSumD;
    private String promLevel;//费用公式 级别
    /**
     * Unlike minAddCopies it has no default, so getMinCopies returns null until set.
     */
    private BigDecimal minCopies;

    /**
     * Adds the level amounts of whichever PromCateCode slots are present. Example: A holds 10, C
     * holds 5.50, B and D are null, giving 0 + 10 + 5.50 = 15.50, since BigDecimal addition keeps
     * the larger scale. With all four slots null the result is zero.
     */
    public BigDecimal getCateCodeSumLevelAmt(){
        // Starting from ZERO means an empty promotion yields zero rather than null.
        BigDecimal promSum = BigDecimal.ZERO;
        // Each slot is checked for null separately, so any subset may be filled; a present slot
        // whose getSumLevelAmt returns null would make add throw NullPointerException.
        if (promCateCodeA != null)
            promSum = promSum.add(promCateCodeA.getSumLevelAmt());
        if (promCateCodeB != null)
            promSum = promSum.add(promCateCodeB.getSumLevelAmt());
        if (promCateCodeC != null)
            promSum = promSum.add(promCateCodeC.getSumLevelAmt());
        if (promCateCodeD != null)
            promSum = promSum.add(promCateCodeD.getSumLevelAmt());
        // A fresh total is built on every call and nothing is cached, so later changes to a slot
        // show up on the next call.
        return promSum;
    }

    /**
     * Initialised to zero, unlike minCopies; setMinAddCopies accepts null and would replace that
     * default.
     */
    private BigDecimal minAddCopies = BigDecimal.ZERO;

    public BigDecimal getMinAddCopies() {
        return minAddCopies;
    }

    public void setMinAddCopies(BigDecimal minAddCopies) {
        this.minAddCopies = minAddCopies;
    }

    public String getPromLevel() {
        return promLevel;
    }

    public void setPromLevel(String promLevel) {
        this.promLevel = promLevel;
    }

    public String getUpperAmt() {
        return upperAmt;
    }

    public void setUpperAmt(String upperAmt) {
        this.upperAmt = upperAmt;
    }

    public String getUpperType() {
        return upperType;
    }

    public void setUpperType(String upperType) {
        this.upperType = upperType;
    }

    public String getAddQty() {
        return addQty;
    }

    public void setAddQty(String addQty) {
        this.addQty = addQty;
    }

    public String getAddRebate() {
        return addRebate;
    }

    public void setAddRebate(String addRebate) {
        this.addRebate = addRebate;
    }

    public Boolean getHasSeven() {
        return hasSeven;
    }

    public void setHasSeven(Boolean hasSeven) {
        this.hasSeven = hasSeven;
    }

    public BigDecimal getRebate() {
        return rebate;
    }

    /**
     * Accepts any BigDecimal, including null; no range check is made.
     */
    public void setRebate(BigDecimal rebate) {
        this.rebate = rebate;
    }

    public BigDecimal getMinCopies() {
        return minCopies;
    }

    public void setMinCopies(BigDecimal minCopies) {
        this.minCopies = minCopies;
    }

    public PromCateCode getPromCateCodeA() {
        return promCateCodeA;
    }

    public void setPromCateCodeA(PromCateCode promCateCodeA) {
        this.promCateCodeA = promCateCodeA;
    }

    public PromCateCode getPromCateCodeB() {
        return promCateCodeB;
    }

    public void setPromCateCodeB(PromCateCode promCateCodeB) {
        this.promCateCodeB = promCateCodeB;
    }

    public PromCateCode getPromCateCodeC() {
        return promCateCodeC;
    }

    public void setPromCateCodeC(PromCateCode promCateCodeC) {
        this.promCateCodeC = promCateCodeC;
    }

    public PromCateCode getPromCateCodeD() {
        return promCateCodeD;
    }

    public void setPromCateCodeD(PromCateCode promCateCodeD) {
        this.promCateCodeD = promCateCodeD;
    }

    public String getApplyScope() {
        return applyScope;
    }

    public void setApplyScope(String applyScope) {
        this.applyScope = applyScope;
    }

    public String getUpperRebate() {
        return upperRebate;
    }

    public void setUpperRebate(String upperRebate) {
        this.upperRebate = upperRebate;
    }

    public CateSumBo getCateSumA() {
        return cateSumA;
    }

    public void setCateSumA(CateSumBo cateSumA) {
        this.cateSumA = cateSumA;
    }

    public CateSumBo getCateSumB() {
        return cateSumB;
    }

    public void setCateSumB(CateSumBo cateSumB) {
        this.cateSumB = cateSumB;
    }

    public CateSumBo getCateSumC() {
        return cateSumC;
    }

    public void setCateSumC(CateSumBo cateSumC) {
        this.cateSumC = cateSumC;
    }

    public CateSumBo getCateSumD() {
        return cateSumD;
    }

    public void setCateSumD(CateSumBo cateSumD) {
        this.cateSumD = cateSumD;
    }

    public PosPromId getId() {
        return id;
    }

    public void setId(PosPromId id) {
        this.id = id;
    }

    public String getPromNo() {
        return promNo;
    }

    public void setPromNo(String promNo) {
        this.promNo = promNo;
    }

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    public String getDiscGran() {
        return discGran;
    }

    public void setDiscGran(String discGran) {
        this.discGran = discGran;
    }

    public String getDiscType() {
        return discType;
    }

    public void setDiscType(String discType) {
        this.discType = discType;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public String getPromType() {
        return promType;
    }

    public void setPromType(String promType) {
        this.promType = promType;
    }

    public String getQtyA() {
        return qtyA;
    }

    public void setQtyA(String qtyA) {
        this.qtyA = qtyA;
    }

    public String getQtyB() {
        return qtyB;
    }

    public void setQtyB(String qtyB) {
        this.qtyB = qtyB;
    }

    public String getQtyC() {
        return qtyC;
    }

    public void setQtyC(String qtyC) {
        this.qtyC = qtyC;
    }

    public String getQtyD() {
        return qtyD;
    }

    public void setQtyD(String qtyD) {
        this.qtyD = qtyD;
    }

    public String getCateCodeA() {
        return cateCodeA;
    }

    public void setCateCodeA(String cateCodeA) {
        this.cateCodeA = cateCodeA;
    }

    public String getCateCodeB() {
        return cateCodeB;
    }

    public void setCateCodeB(String cateCodeB) {
        this.cateCodeB = cateCodeB;
    }

    public String getCateCodeC() {
        return cateCodeC;
    }

    public void setCateCodeC(String cateCodeC) {
        this.cateCodeC = cateCodeC;
    }

    public String getCateCodeD() {
        return cateCodeD;
    }

    public void setCateCodeD(String cateCodeD) {
        this.cateCodeD = cateCodeD;
    }

    public String getRebateA() {
        return rebateA;
    }

    public void setRebateA(String rebateA) {
        this.rebateA = rebateA;
    }

    public String getRebateB() {
        return rebateB;
    }

    public void setRebateB(String rebateB) {
        this.rebateB = rebateB;
    }

    public String getRebateC() {
        return rebateC;
    }

    public void setRebateC(String rebateC) {
        this.rebateC = rebateC;
    }

    public String getRebateD() {
        return rebateD;
    }

    public void setRebateD(String rebateD) {
        this.rebateD = rebateD;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getLastUser() {
        return lastUser;
    }

    public void setLastUser(String lastUser) {
        this.lastUser = lastUser;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

}
