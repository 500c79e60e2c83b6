/*
 * Describes one field on an item form: its category, code, title and required flag, up to two
 * hints and two texts, an optional button list and an input type. Each constructor fills a
 * different subset of fields, and every field it skips keeps its default. So formCode and
 * formTitle start as placeholder strings, and isNeed starts as false. getSubmitKey turns the form
 * code into the key used when the field's value is submitted. It maps a few codes to other keys
 * and passes every other code through unchanged.
 */
package com.evlerex.mobile.md.module.item;

import io.reactivex.annotations.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * 商品相关bo
 */
public class ItemFormBo {
    /**
     * Has no default value, so it stays null until a constructor or setFormType assigns it.
     */
    @NotNull
    private Integer formType;//大类
    @NotNull
    private String formCode = "formCode";//code
    @NotNull
    private String formTitle = "formTitle";//标题
    /**
     * The JetBrains NotNull annotations here only guide tooling and are not checked at run time,
     * so setNeed(null) still stores null.
     */
    @NotNull
    private Boolean isNeed = false;//是否需要填写
    @Nullable
    private String hint;//输入框提示语
    @Nullable
    private NewItemButtonListBo buttonList;//按钮集合
    @Nullable
    private String hint2;//输入框提示语
    /**
     * No constructor fills text, text2 or submitInfo; they change only through their setters.
     */
    private String text;//输入框文本
    private String text2;//输入框文本
    private String inputType;
    private String submitInfo;

    public ItemFormBo() {
    }

    /**
     * Builds a field with buttons: hint, hint2 and inputType stay null.
     */
    public ItemFormBo(Integer formType, @NotNull String formCode, @NotNull String formTitle, @NotNull Boolean isNeed, NewItemButtonListBo buttonList) {
        this.formType = formType;
        this.formCode = formCode;
        this.formTitle = formTitle;
        this.isNeed = isNeed;
        this.buttonList = buttonList;
    }

    /**
     * Builds a field with two hints and no buttons, so buttonList stays null.
     */
    public ItemFormBo(Integer formType, @NotNull String formCode, @NotNull String formTitle, @NotNull Boolean isNeed, String hint, String hint2) {
        this.formType = formType;
        this.formCode = formCode;
        this.formTitle = formTitle;
        this.isNeed = isNeed;
        this.hint = hint;
        this.hint2 = hint2;
    }

    public ItemFormBo(Integer formType, @NotNull String formCode, @NotNull String formTitle, @NotNull Boolean isNeed, String hint, String hint2, NewItemButtonListBo buttonList) {
        this.formType = formType;
        this.formCode = formCode;
        this.formTitle = formTitle;
        this.isNeed = isNeed;
        this.hint = hint;
        this.hint2 = hint2;
        this.buttonList = buttonList;
    }

    /**
     * The parameter order differs from the other constructors. hint and inputType come before
     * isNeed, which is last here but fourth elsewhere, so arguments must be passed in this order.
     * hint2 and buttonList stay null.
     */
    public ItemFormBo(Integer formType, @NotNull String formCode, @NotNull String formTitle, String hint, String inputType, @NotNull Boolean isNeed) {
        this.formType = formType;
        this.formCode = formCode;
        this.formTitle = formTitle;
        this.isNeed = isNeed;
        this.inputType = inputType;
        this.hint = hint;
    }

    /**
     * Switches on formCode: vend gives vendId, tax gives vat, division gives deptId and region
     * gives regionId. Any other code is returned as it is, so name gives name. A null formCode
     * makes the String switch throw NullPointerException.
     */
    public String getSubmitKey() {
        String key;
        switch (formCode) {
            case "vend":
                key = "vendId";
                break;
            case "tax":
                key = "vat";
                break;
            case "division":
                key = "deptId";
                break;

            case "region":
                key = "regionId";
                break;

            default:
                key = formCode;
        }
        return key;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getText() {
        return text;
    }

    public String getSubmitInfo() {
        return submitInfo;
    }

    public void setSubmitInfo(String submitInfo) {
        this.submitInfo = submitInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    @NotNull
    public Integer getFormType() {
        return formType;
    }

    public void setFormType(Integer formType) {
        this.formType = formType;
    }

    @NotNull
    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(@NotNull String formCode) {
        this.formCode = formCode;
    }

    @NotNull
    public String getFormTitle() {
        return formTitle;
    }

    public void setFormTitle(@NotNull String formTitle) {
        this.formTitle = formTitle;
    }

    @NotNull
    public Boolean getNeed() {
        return isNeed;
    }

    public void setNeed(@NotNull Boolean need) {
        isNeed = need;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint2() {
        return hint2;
    }

    public void setHint2(String hint2) {
        this.hint2 = hint2;
    }

    public NewItemButtonListBo getButtonList() {
        return buttonList;
    }

    public void setButtonList(NewItemButtonListBo buttonList) {
        this.buttonList = buttonList;
    }

}
