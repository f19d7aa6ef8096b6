/*
 * A serializable type with no fields of its own, only a version id.
 */
package com.ralveno.response;

import java.io.Serializable;

public class ImageDetail implements Serializable {

	private static final long serialVersionUID = 1L;
}
