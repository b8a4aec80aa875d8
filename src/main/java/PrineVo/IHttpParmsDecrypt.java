/*
 * Single-method contract that maps one string value to another.
 */
package PrineVo;

public interface IHttpParmsDecrypt {
 String Decrypt(String value);
}
