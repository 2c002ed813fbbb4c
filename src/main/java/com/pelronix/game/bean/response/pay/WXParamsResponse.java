/*
 * The same two fields as the alipay response, order serial number and order data string, for a wx
 * pay order.
 */
package com.pelronix.game.bean.response.pay;

/**wx pay的请求参数*/
public class WXParamsResponse {

	private String order_sn;
	private String orderdata;
	
	public String getOrder_sn() {
		return order_sn;
	}
	public String getOrderdata() {
		return orderdata;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public void setOrderdata(String orderdata) {
		this.orderdata = orderdata;
	}
	
}
