package cn.daldano.mobileplatform.model.b2b;

/**
 * 与 [OrderGeneral] 相同
 */
public class OrderDetail extends OrderGeneral {
}
