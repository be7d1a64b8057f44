package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class describe a single category of the Explore section of the
 * application
 */
public class ExploreCategory extends Model implements Serializable {
	private static final long serialVersionUID = 1;
	
	/**
	 * Type represented by this category: episode
	 */
	public static final int TYPE_EPISODE = 1;
	
	/**
	 * Type represented by this category: show
	 */
	public static final int TYPE_SHOW = 2;
	
	/**
	 * Type represented by this category: episode live
	 */
	public static final int TYPE_LIVE = 3;

    public static final ApiResponseJsonParser<ExploreCategory> PARSER = new ApiResponseJsonParser<ExploreCategory>() {
        @Override
        public ExploreCategory parse(JSONObject json) {
            return ExploreCategory.createFromJson(json);
        }
    };

    private int 	_categoryId;
	/**
	 * Meant to hold TYPE_EPISODE, TYPE_SHOW or TYPE_LIVE. The parser stores whatever integer
	 * arrives, and a missing "type" gives 0, which matches none of them.
	 */
	private int 	_type;
	private String 	_name;
	private String 	_translatedName;
	private String 	_squareImageUrl;
	private String 	_verticalImageUrl;
	private String 	_horizontalImageUrl;
	/**
	 * Defaults to 1 when the JSON has no "preferred_size".
	 */
	private int 	_preferredSize;

	/**
	 * Get the category ID
	 */
	public int getCategoryId() {
		return _categoryId;
	}

	/**
	 * Set the category ID
	 */
	public void setCategoryId(int id) {
		_categoryId = id;
	}

	/**
	 * Get the category name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Set the category name
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * Get the translated category name
	 */
	public String getTranslatedName() {
		return _translatedName;
	}

	/**
	 * Set the translated category name
	 */
	public void setTranslatedName(String name) {
		_translatedName = name;
	}

	/**
	 * Get the category type
	 */
	public int getType() {
		return _type;
	}

	/**
	 * Set the category type
	 */
	public void setType(int type) {
		_type = type;
	}

	/**
	 * Get the category square image url
	 */
	public String getSquareImageUrl() {
		return _squareImageUrl;
	}

	/**
	 * Set the category square image url
	 */
	public void setSquareImageUrl(String url) {
		_squareImageUrl = url;
	}

	/**
	 * Get the category vertical image url
	 */
	public String getVerticalImageUrl() {
		return _verticalImageUrl;
	}

	/**
	 * Set the category vertical image url
	 */
	public void setVerticalImageUrl(String url) {
		_verticalImageUrl = url;
	}

	/**
	 * Get the category horizontal image url
	 */
	public String getHorizontalImageUrl() {
		return _horizontalImageUrl;
	}

	/**
	 * Set the category horizontal image url
	 */
	public void setHorizontalImageUrl(String url) {
		_horizontalImageUrl = url;
	}

	/**
	 * Get the category preferred size
	 */
	public int getPreferredSize() {
		return _preferredSize;
	}

	/**
	 * Set the category preferred size
	 */
	public void setPreferredSize(int size) {
		_preferredSize = size;
	}

    /**
     * Create a new object and populate it from the specified JSON data
     * 
     * @param json
     * @return The new instance or null on any error
     */
    public static ExploreCategory createFromJson(JSONObject json) {
        if (json == null)
            return null;

        try {
            ExploreCategory category = new ExploreCategory();
            // A missing category id reads as 0 instead of failing the parse.
            category.setCategoryId(json.optInt("category_id"));
            // isNull is true both for a missing key and for JSON null, so each optional string
            // ends up null in either case.
            category.setName(!json.isNull("name") ? json.getString("name") : null);
            category.setTranslatedName(!json.isNull("translated_name") ? json.getString("translated_name") : null);
            category.setType(json.optInt("type"));
            category.setSquareImageUrl(!json.isNull("square_image_url") ? json.getString("square_image_url")
                    : null);
            category.setVerticalImageUrl(!json.isNull("vertical_image_url") ? json.getString("vertical_image_url")
                    : null);
            category.setHorizontalImageUrl(!json.isNull("horizontal_image_url") ? json
                    .getString("horizontal_image_url") : null);
            // The fallback here is 1, not the 0 that optInt uses elsewhere in this parser.
            category.setPreferredSize(json.optInt("preferred_size", 1));

            return category;
        } catch (JSONException error) {
            Logger logger = LoggerFactory.getLogger(ExploreCategory.class);
            logger.error("Unable to parse explore category JSON: " + error.getMessage(), error);

            return null;
        }
    }
}
