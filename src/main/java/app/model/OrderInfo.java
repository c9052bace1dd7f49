/*
 * Plain holder of an order's fields, all kept as strings.
 */
package app.model;

public class OrderInfo {
    public String orderId;
    public String userId;
    public String token;
    public String status;
    public String date;
}
