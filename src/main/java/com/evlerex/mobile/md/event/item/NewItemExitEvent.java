/*
 * Declares no fields or methods, so only its type carries meaning.
 */
package com.evlerex.mobile.md.event.item;

public class NewItemExitEvent {

    /**
     *@Description 新增商品信息窗口关闭
     */
}
