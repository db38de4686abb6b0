/*
 * Names the friends table and its email, name and tel columns; BaseColumns adds _ID and _COUNT.
 */
package net.zallalia.library;

import android.provider.BaseColumns;

public interface DbConstants extends BaseColumns {
		 
		 public static final String TABLE_NAME = "friends";
		 public static final String EMAIL = "email";
		 public static final String NAME = "name";
		 public static final String TEL = "tel";
		  
}
