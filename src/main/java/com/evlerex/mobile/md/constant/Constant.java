/*
 * Groups the app's shared constants in one interface: activity codes, result strings, cache names
 * and keys, business and bill type codes, dialog tags and new-item codes. Interface fields are
 * implicitly public static final, so each value is a compile-time constant shared by every class
 * that reads it.
 */
package com.evlerex.mobile.md.constant;

/**
 * 常量值
 */
public interface Constant {

    //活动
    Integer ACTIVITY_CATE = 1;
    /**
     * These codes are boxed Integer values, so compare them with equals. The values are small
     * enough to be cached by autoboxing, but equals does not depend on that.
     */
    Integer ACTIVITY_SEARCH = 2;
    Integer ACTIVITY_STORE = 5;

    //结果
    String RESULT_SUCCESS = "SUCCESS";
    String RESULT_FAIL = "FAIL";

    //缓存
    String SHARED_P_APP_INFO = "appInfo";
    /**
     * The key strings below are the names the values are stored and read under, so changing a
     * string moves lookups to a different key.
     */
    String SHARED_P_KEY_SPEC_TYPE = "specType";
    String SHARED_P_KEY_SUPPLY_TYPE = "supplyType";
    String SHARED_P_KEY_REQ_TYP = "reqTyp";
    String SHARED_P_KEY_LOSS_TYPE = "lossType";
    String SHARED_P_KEY_LOSS_REASON = "lossReason";
    String SHARED_P_STORE_CONFIG = "storeConfig";
    String SHARED_P_KEY_REGION = "region";
    String SHARED_P_KEY_CATE = "cate";
    String SHARED_P_KEY_DC = "dcId";
    String SHARED_P_KEY_TAX = "tax";
    String SHARED_P_KEY_TEMPERATURE = "temperature";
    String SHARED_P_KEY_FLAG_FRAGILE = "flagFragile";
    /**
     * The string reads flagDiffSalPrice, not the constant's own spelling. Lookups use the string
     * exactly as written.
     */
    String SHARED_P_KEY_FLAG_DIFF_SALE_PRICE = "flagDiffSalPrice";
    String SHARED_P_KEY_FLAG_DANGER = "flagDanger";
    String SHARED_P_KEY_FLAG_PP = "flagPp";
    String SHARED_P_KEY_FLAG_SP = "flagSp";
    String SHARED_P_KEY_FLAG_WEIGHT = "flagWeight";
    String SHARED_P_RTN_VEND = "rtnVend";
    String SHARED_P_RTN_TYPE = "rtnType";
    String SHARED_P_RTN_REASON = "rtnReason";
    String SHARED_P_REPLENISH_REASON = "replenishReason";

    //业务类型
    String BUSINESS_TYPE_RECEIVE = "1";
    /**
     * Business types are numeric strings, not integers. There is no "6" among them.
     */
    String BUSINESS_TYPE_PRINT = "2";
    String BUSINESS_TYPE_CHECK = "3";
    String BUSINESS_TYPE_STOCK = "4";
    String BUSINESS_TYPE_LOSS = "5";
    String BUSINESS_TYPE_ORDER = "7";
    /**
     * Both bill type codes start with "7", the same digit as BUSINESS_TYPE_ORDER, and are listed
     * with 72 before 71.
     */
    String BILL_TYPE_ORDER_REPLENISH = "72";
    String BILL_TYPE_ORDER_RTN = "71";

    //对话框
    String DIALOG_CONFIRM = "dialogConfirm";
    /**
     * NEW_ITEM_BUTTON_M shares the value 5 with ACTIVITY_STORE, so a bare number does not tell
     * which group it came from.
     */
    Integer NEW_ITEM_BUTTON_M = 5;
    Integer NEW_ITEM_EDIT_1 = 6;
    Integer NEW_ITEM_EDIT_2 = 7;
    Integer NEW_ITEM_EDIT_3 = 8;
    Integer NEW_ITEM_FLAG = 9;
    String DIALOG_DELETE = "dialogDelete";
    String DIALOG_RESET = "reset";
    String DIALOG_FINISH = "finish";
    String DIALOG_EXIT = "exit";
    String DIALOG_RESET_ITEM = "dialogResetItem";
    String DIALOG_DELETE_HISTORY = "dialogDeleteHistory";
    String DIALOG_NEW_ITEM_1 = "newItem1";
    String DIALOG_NEW_ITEM_2 = "newItem2";
    String DIALOG_CLOSE_ORDER = "closeOrder";
    String DIALOG_LAB_QUICK_ADD = "labQuickAdd";

    /**
     * No two dialog strings in this interface are equal, so a tag maps to exactly one constant.
     */
    String DIALOG_BEFORE_PRINT_FINISH = "beforePrintFinish";
    String DIALOG_PRINT_DELETE_ITEM = "deletePrintItem";
    String DIALOG_PRINT_DELETE_HISTORY = "deletePrintHistory";

    String DIALOG_BEFORE_CHECK_FINISH = "beforeCheckFinish";
    String DIALOG_BEFORE_STOCK_FINISH = "beforeStockFinish";
    String DIALOG_BEFORE_LOSS_FINISH = "beforeLossFinish";
    String DIALOG_BEFORE_REPLENISH_FINISH = "beforeReplenishFinish";

    String DIALOG_LOSS_DELETE_ITEM = "deleteLossItem";
    String DIALOG_LOSS_DELETE_HISTORY = "deleteLossHistory";
    String DIALOG_STOCK_DELETE_ITEM = "deleteStockItem";
    String DIALOG_STOCK_DELETE_HISTORY = "deleteStockHistory";

    String DIALOG_REPLENISH_DELETE_ITEM = "deleteReplenishItem";
    String DIALOG_REPLENISH_DELETE_HISTORY = "deleteReplenishHistory";

    String DIALOG_RESET_ITEM_RECEIVE = "resetItemReceive";
    String DIALOG_RESET_ITEM_CHECK = "resetItemCheck";
    String DIALOG_NEW_ITEM_EXIT = "newItemExit";
    String DIALOG_NEW_ITEM_CONFIRM = "newItemConfirm";
    String DIALOG_NEW_ITEM_SAVE_CHECK = "newItemSaveCheck";

    //单据类型
    String BILL_TYPE_OUT = "Out";
}
