package com.telmezo.lib.api.resources;

public enum UserOccupation {
	
	ARTIST(1),
	DJ(3),
	PODCASTER(4),
	LABEL(5),
	RADIO(6),
	OTHER(null);
	
	UserOccupation(Integer id){
		_id = id;
	}
	
	/**
	 * Get the occupation id.
	 * 
	 * @return The occupation id.
	 */
	public Integer getId(){
		return _id;
	}
	
	/**
	 * Get occupation object by ID.
	 * 
	 * @param id The occupation id.
	 * @return The occupation.
	 */
	public static UserOccupation valueOf(final Integer id) {
		// A null or unknown id, for example 2, gives OTHER. OTHER's own null id is never matched
		// because a null id skips the loop.
		UserOccupation output = OTHER;
		
		if (id != null) {
			for (UserOccupation occupation : UserOccupation.values()) {
				if (id.equals(occupation.getId())) {
					output = occupation;
					break;
				}
			}
		}
		
		return output;
	}
	
	// Private fields
	private final Integer _id;
}
