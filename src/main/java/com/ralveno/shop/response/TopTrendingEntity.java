/*
 * Has no fields or methods, so instances carry no data.
 */
package com.ralveno.shop.response;

public class TopTrendingEntity {
}
