/*
 * Holds a promotional campaign. A numeric id and a type are fixed at construction, alongside a
 * title, message, image URL, tracking id, end time and a URL to open, with a flag saying whether
 * that URL needs authentication.
 */
package com.telmezo.data.models;

public class PromoCampaign extends Model {

	public enum Type {
		GENERIC,
		SALE;
	}

	// Model
	private int _campaignId;
	private Type _type;
	private String _title;
	private String _message;
	private String _openUrl;
	private boolean _openUrlRequiresAuth;
	private String _trackingId;
	private String _imageUrl;
	/**
	 * The end time is kept as an unparsed string.
	 */
	private String _endsAt;

	/**
	 * Id and type have no setters, so they stay as constructed. Every other field starts as null
	 * or false and is filled through chained setters that return this.
	 */
	public PromoCampaign(int campaignId, Type type) {
		_campaignId = campaignId;
		_type = type;
	}

	public int getCampaignId() {
		return _campaignId;
	}

	public Type getType() {
		return _type;
	}

	public String getTitle() {
		return _title;
	}

	public PromoCampaign setTitle(String title) {
		_title = title;
		return this;
	}

	public String getMessage() {
		return _message;
	}

	public PromoCampaign setMessage(String message) {
		_message = message;
		return this;
	}

	public String getOpenUrl() {
		return _openUrl;
	}

	public PromoCampaign setOpenUrl(String openUrl) {
		_openUrl = openUrl;
		return this;
	}

	public boolean getOpenUrlRequiresAuth() {
		return _openUrlRequiresAuth;
	}

	public PromoCampaign setOpenUrlRequiresAuth(boolean requiresAuth) {
		_openUrlRequiresAuth = requiresAuth;
		return this;
	}

	public String getTrackingId() {
		return _trackingId;
	}

	public PromoCampaign setTrackingId(String trackingId) {
		_trackingId = trackingId;
		return this;
	}

	public String getImageUrl() {
		return _imageUrl;
	}

	public PromoCampaign setImageUrl(String imageUrl) {
		_imageUrl = imageUrl;
		return this;
	}

	public String getEndsAt() {
		return _endsAt;
	}

	public PromoCampaign setEndsAt(String endsAt) {
		_endsAt = endsAt;
		return this;
	}
}
