/*
 * Carries the shop front data: one pack-id string for each of six categories, plus a list of
 * trending images. It is Serializable so it can be written out and read back whole.
 */
package com.ralveno.shop.response;

import com.ralveno.response.BaseResponse;
import com.ralveno.response.ImageDetail;

import java.io.Serializable;
import java.util.List;

public class ShopFrontDataResponse extends BaseResponse implements Serializable {

	/**
	 * The UID is fixed so that instances written earlier still deserialize after the class
	 * changes. Changing it makes those stored forms fail to load.
	 */
	private static final long serialVersionUID = -3197194216691318595L;

	private String starterPackIds;
	private String presetsPackIds;
	private String framesPackIds;
	private String overlayPackIds;
	private String cameraPackIds;
	private String artisticPackIds;
	/**
	 * For serialization to succeed, the list object and every ImageDetail in it must also be
	 * serializable. Otherwise writing the object throws NotSerializableException.
	 */
	List<ImageDetail> trendingImageList;

	public List<ImageDetail> getTrendingImageList() {
		return trendingImageList;
	}

	public void setTrendingImageList(List<ImageDetail> trendingImageList) {
		this.trendingImageList = trendingImageList;
	}

	public String getStarterPackIds() {
		return starterPackIds;
	}

	public void setStarterPackIds(String starterPackIds) {
		this.starterPackIds = starterPackIds;
	}

	public String getPresetsPackIds() {
		return presetsPackIds;
	}

	public void setPresetsPackIds(String presetsPackIds) {
		this.presetsPackIds = presetsPackIds;
	}

	public String getFramesPackIds() {
		return framesPackIds;
	}

	public void setFramesPackIds(String framesPackIds) {
		this.framesPackIds = framesPackIds;
	}

	/**
	 * @return the overlayPackIds
	 */
	public String getOverlayPackIds() {
		return overlayPackIds;
	}

	/**
	 * @param overlayPackIds
	 *            the overlayPackIds to set
	 */
	public void setOverlayPackIds(String overlayPackIds) {
		this.overlayPackIds = overlayPackIds;
	}

	public String getCameraPackIds() {
		return cameraPackIds;
	}

	public void setCameraPackIds(String cameraPackIds) {
		this.cameraPackIds = cameraPackIds;
	}

	public String getArtisticPackIds() {
		return artisticPackIds;
	}

	public void setArtisticPackIds(String artisticPackIds) {
		this.artisticPackIds = artisticPackIds;
	}
}
