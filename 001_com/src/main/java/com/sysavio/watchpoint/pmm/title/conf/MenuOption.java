package com.sysavio.watchpoint.pmm.title.conf;

/**
 * Contains name/value pairs that define a menu with commands to perform on assets
 * related to a title.
 */
public class MenuOption
{
	/**
	 * The delimiter used to separate the title name and the property in the value.
	 */
	private static final char NAME_AND_PROPERTY_DELIMITER = '.';
	
	/**
	 * The value returned by this menu option will contain the asset location.
	 */
	private static final String PROP_ASSET_LOCATION = "assetLocation";
	
	/**
	 * The value returned by this menu option will contain the metadata location.
	 */
	private static final String PROP_METADATA_LOCATION = "metadataLocation";
	
	/**
	 * The prefix to the property name when the value is a metadata field.
	 */
	private static final String PROP_METADATA = "metadata_";

	/**
	 * The name this option should appear with in a menu.
	 */
	private String name;
	
	/**
	 * The value to place in the menu item.  This can start with one of the
	 * accepted properties listed above (as a token), otherwise the menu item
	 * contains the given text.
	 */
	private String value;
	
	public MenuOption()
	{
	}
	
	public MenuOption(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public String getTitleName()
	{
		// All parsing methods assume value is set; a null value throws NullPointerException. Value
		// must also contain the delimiter here, or indexOf yields -1 and substring throws. Splits
		// on the first '.', so "Movie.metadata_Rating" gives "Movie".
		return value.substring(0, value.indexOf(NAME_AND_PROPERTY_DELIMITER));
	}
	
	public String getProperty()
	{
		// Everything after the first '.', e.g. "metadata_Rating". With no delimiter the whole
		// value is returned.
		return value.substring(value.indexOf(NAME_AND_PROPERTY_DELIMITER) + 1);
	}
	
	public boolean isAssetLocation()
	{
		return getProperty().equals(PROP_ASSET_LOCATION);
	}
	
	public boolean isMetatadataLocation()
	{
		return getProperty().equals(PROP_METADATA_LOCATION);
	}

	public boolean isMetadata()
	{
		return getProperty().startsWith(PROP_METADATA);
	}
	
	public String getMetadataProperty()
	{
		if ( isMetadata() ){
			// Strips the prefix, so "metadata_Rating" gives "Rating". Returns null, not empty,
			// when the property is not a metadata field.
			return getProperty().substring(PROP_METADATA.length());
		}
		
		return null;
	}
	
	@Override
	public String toString()
	{
		return "Name: " + name + " | Value: " + value;
	}

}
