/*
 * A plain bean the game fills before a payment: product id and name, an order id and an integer
 * price, each with a getter and setter and no checks on the values.
 */
package com.u8.sdk;

/**
 * What the game asks to be paid for.
 */
public class PayParams {
	private String productId;
	private String productName;
	private String orderID;
	private int price;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
