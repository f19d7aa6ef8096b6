/*
 * Describes one shop pack by its text fields, two index-aligned URL/name lists and their newer
 * sized-image form. setThumbnails and setResults build those lists from parallel URL and name
 * lists, while the Get…Urls and Get…Names methods flatten them back into separator-joined strings,
 * the shape of the four TEXT columns FeedProvider's table keeps for them. Most fields are strings,
 * even the dates, price and installed flag.
 */
package com.ralveno.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A pack of the shop, as the server lists it and the shop table stores it.
 */
public class ShopEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String packId;
	private String type;
	private String title;
	private String description;
	private String price;
	private String discount;
	private String downloadDate;
	private String modifiedDate;
	private String installed;
	private String icon;
	private String cover;
	private String packSample;
	private String packFinal;
	private String compatibility;
	/**
	 * The only numeric field; it matches the one INTEGER column of FeedProvider's table besides
	 * _ID.
	 */
	private int sortOrder;
	/**
	 * These lists have getters but only the URL/name setters below, which rebuild each list from
	 * scratch.
	 */
	private List<ShopThumbnailDetail> thumbnails;
	private List<ShopResultDetail> results;
	/**
	 * Sized form of the cover image, set apart from cover; nothing here keeps the two in step.
	 */
	private NewShopResultDetail newCover;
	private List<NewShopResultDetail> newResults;

	public String getPackId() {
		return packId;
	}

	public void setPackId(String packId) {
		this.packId = packId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDownloadDate() {
		return downloadDate;
	}

	public void setDownloadDate(String downloadDate) {
		this.downloadDate = downloadDate;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getInstalled() {
		return installed;
	}

	public void setInstalled(String installed) {
		this.installed = installed;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getPackSample() {
		return packSample;
	}

	public void setPackSample(String packSample) {
		this.packSample = packSample;
	}

	public String getPackFinal() {
		return packFinal;
	}

	public void setPackFinal(String packFinal) {
		this.packFinal = packFinal;
	}

	public String getCompatibility() {
		return compatibility;
	}

	public void setCompatibility(String compatibility) {
		this.compatibility = compatibility;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public List<ShopThumbnailDetail> getThumbnails() {
		return thumbnails;
	}

	public List<ShopResultDetail> getResults() {
		return results;
	}

	public NewShopResultDetail getNewCover() {
		return newCover;
	}

	public void setNewCover(NewShopResultDetail newCover) {
		this.newCover = newCover;
	}

	public List<NewShopResultDetail> getNewResults() {
		return newResults;
	}

	public void setNewResults(List<NewShopResultDetail> newResults) {
		this.newResults = newResults;
	}

	/**
	 * Replaces any earlier list with one entry per URL; names supplies names by index, padding
	 * with null where it is shorter and ignoring extras. Example: urls [a, b, c] with names [x]
	 * gives (a, x), (b, null), (c, null). A null urls throws NullPointerException; a null names
	 * throws only when urls is non-empty.
	 */
	public void setThumbnails(List<String> urls, List<String> names) {
		thumbnails = new ArrayList<ShopThumbnailDetail>();
		for (int i = 0; i < urls.size(); i++) {
			ShopThumbnailDetail thumbnail = new ShopThumbnailDetail();
			thumbnail.setThumbnailUrl(urls.get(i));
			thumbnail.setThumbnailName(i < names.size() ? names.get(i) : null);
			thumbnails.add(thumbnail);
		}
	}

	/**
	 * Same rule as setThumbnails: one result per URL, with the name at the same index or null.
	 */
	public void setResults(List<String> urls, List<String> names) {
		results = new ArrayList<ShopResultDetail>();
		for (int i = 0; i < urls.size(); i++) {
			ShopResultDetail result = new ShopResultDetail();
			result.setResultUrl(urls.get(i));
			result.setResultName(i < names.size() ? names.get(i) : null);
			results.add(result);
		}
	}

	/** The thumbnail URLs joined with separator, as the shop table stores them. */
	public String GetThumbnailUrls(String separator) {
		// A null list gives an empty string, exactly as an empty list does, so the joined form
		// cannot tell the two apart.
		return thumbnails == null ? "" : thumbnails.stream().map(ShopThumbnailDetail::getThumbnailUrl).collect(Collectors.joining(separator));
	}

	public String GetThumbnailNames(String separator) {
		// A padded null name is joined as the text "null": names [x, null] with separator ","
		// gives "x,null".
		return thumbnails == null ? "" : thumbnails.stream().map(ShopThumbnailDetail::getThumbnailName).collect(Collectors.joining(separator));
	}

	public String GetResultUrls(String separator) {
		return results == null ? "" : results.stream().map(ShopResultDetail::getResultUrl).collect(Collectors.joining(separator));
	}

	public String GetResultNames(String separator) {
		// Null result names are joined as "null" here as well.
		return results == null ? "" : results.stream().map(ShopResultDetail::getResultName).collect(Collectors.joining(separator));
	}
}
