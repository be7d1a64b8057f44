package com.telmezo.lib.api.resources;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base model for all the models.
 */
public class Model implements Serializable {
	/**
	 * Metadata
	 */
	private HashMap<String, Serializable> _metadata;
	
	/**
	 * Save an arbitrary metadata.
	 * 
	 * @param name 
	 * @param value
	 */
	public void setMetadata(String name, Serializable value) {
		// The map is created on the first write, so models without metadata carry none.
		if(_metadata == null) {
			_metadata = new HashMap<String, Serializable>();
		}
		
		_metadata.put(name, value);
	}
	
	/**
	 * Get an arbitrary metadata.
	 * 
	 * @param name
	 * @return
	 */
	public Serializable getMetadata(String name) {
		if(_metadata != null) {			
			return _metadata.get(name);
		}
		else {
			// Never-set models answer null for every name.
			return null;
		}
	}
	
	/**
	 * Get an arbitrary metadata by ensuring a specific type.
	 * 
	 * @param name
	 * @param type
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends Serializable> T getMetadata(String name, Class<T> type) {		
		// The cast is unchecked: a value of another type is not caught here, and fails where the
		// caller uses it.
		return (T)getMetadata(name);
	}
	
	/**
	 * Get an arbitrary metadata by ensuring a specific type and providing a
	 * default value in case the metadata doesn't exists.
	 * 
	 * @param name
	 * @param type
	 * @param defaultValue
	 * @return
	 */
	public <T extends Serializable> T getMetadata(String name, Class<T> type, T defaultValue) {		
		// A missing name and a stored null both fall back to defaultValue.
		T value = getMetadata(name, type);
		
		if(value == null) {
			return defaultValue;
		}
		else {
			return value;
		}
	}
	
	/**
	 * Merge another model metadata (the current model metadata take precedence).
	 * 
	 * @param model
	 */
	public void mergeMetadata(Model model) {
		if(model._metadata != null) {
			// Shallow copy of the other model's map, so the other map is never changed. Our
			// entries are put last and win on shared keys: {a:1,b:2} merged into {b:3} gives
			// {a:1,b:3}.
			HashMap<String, Serializable> metadata = (HashMap<String, Serializable>)model._metadata.clone();
			
			if(_metadata != null) {
				metadata.putAll(_metadata);
			}
			
			_metadata = metadata;
		}
	}

}
