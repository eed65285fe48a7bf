/*
 * Describes one ad position: its list of AdBean, name, the bm value, width, height, carousel flag
 * and carousel value. Every attribute, including the sizes, is a String. Layout code must
 * therefore parse width and height and compare isCarousel as text. Each attribute has a getter and
 * a setter that store values as given.
 */
package com.ralrofen.hnblife.entity.responseBean;

import java.util.List;

/**
 * @param bm  id
 */

public class PositionData {
	
	private List<AdBean> ads;
	private String carouselValue;
	private String width;
	private String isCarousel;
	private String height;
	private String bm;
	private String name;

	public List<AdBean> getAds() {
		return ads;
	}

	public String getBm() {
		return bm;
	}

	public String getCarouselValue() {
		return carouselValue;
	}

	public String getHeight() {
		return height;
	}

	public String getIsCarousel() {
		return isCarousel;
	}

	public String getName() {
		return name;
	}

	public String getWidth() {
		return width;
	}

	public void setAds(List<AdBean> ads) {
		this.ads = ads;
	}

	public void setBm(String bm) {
		this.bm = bm;
	}

	public void setCarouselValue(String carouselValue) {
		this.carouselValue = carouselValue;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setIsCarousel(String isCarousel) {
		this.isCarousel = isCarousel;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWidth(String width) {
		this.width = width;
	}

}
