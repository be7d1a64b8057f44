/*
 * Category resource with an id, level and name, built from API JSON by createFromJson, which the
 * shared PARSER wraps so the generic list, pager and entity parsers can produce categories.
 * Equality rests on the id alone: equals and hashCode look only at categoryId.
 */
package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class Category extends Model implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds no state, so one shared instance can serve every parse.
	 */
	public static final ApiResponseJsonParser<Category> PARSER = new ApiResponseJsonParser<Category>() {
		@Override
		public Category parse(JSONObject json) {
			return createFromJson(json);
		}
	};
	
	private int _categoryId;
	private int _level;
	private String _name;
	
	public Category(int categoryId) {
		this._categoryId = categoryId;
	}
	
	public int getCategoryId() {
		return _categoryId;
	}

	public void setCategoryId(int categoryId) {
		this._categoryId = categoryId;
	}
	
	public int getLevel() {
		return _level;
	}
	
	public void setLevel(int level) {
		this._level = level;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		this._name = name;
	}
	
	@Override
	public boolean equals(Object o) {
		// The cast routes to the typed overload, so two categories with id 7 but different names
		// are equal and hash to 7.
		return !(o instanceof Category) ? false : this.equals((Category)o); 
	}
	
	@Override
	public int hashCode() {
		return _categoryId;
	}
	
	public boolean equals(Category category) {
		return category != null && this.getCategoryId() == category.getCategoryId();
	}
	
	/**
	 * Construct a category from a JSON object, as returned from the API
	 * 
	 * @param json JSON object which describes the category
	 * @return category
	 */
	public static Category createFromJson(JSONObject json) {
		Category category = null;
		
		if (json != null) {
			try {
				// optInt gives 0 when category_id is absent, so a category is still created
				// without an id.
				category = new Category(json.optInt("category_id"));
				// isNull is true both for an absent key and for JSON null, so either case leaves
				// the name null rather than reaching getString.
				category.setName(!json.isNull("name") ? json.getString("name") : null);
				category.setLevel(json.optInt("level"));
			} catch (JSONException ex) { 
				LoggerFactory.getLogger(Category.class).error("Unable to parse category JSON: " + ex.getMessage(), ex);
				category = null;
			}
		}
		
		return category;
	}
	
}
