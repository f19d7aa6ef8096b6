/*
 * Simple XML binds a pack element, and its nested onclick element, into these read-only holders;
 * strict = false on both roots skips elements they don't declare. Every element is optional, so an
 * absent string stays null and an absent int or boolean stays 0 or false. Seekbar and Icon entries
 * inside onclick bind through their own classes.
 */
package com.ralveno.xmlParser;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One pack.xml: a category (level 0), a pack (level 1) or an effect (level 2). Paths start with "/"
 * and are relative to the files directory.
 */
@Root(name = "pack", strict = false)
public class Pack {

	@Element(required = false)
	private String pack_id;
	@Element(required = false)
	private String my_address;
	@Element(required = false)
	private String icon_path;
	@Element(required = false)
	private String icon_name;
	@Element(required = false)
	private String icon_name_default;
	@Element(required = false)
	private String script_path;
	@Element(required = false)
	private String folder_address;
	@Element(required = false)
	private String my_bg;
	@Element(required = false)
	private String parent_name;
	@Element(required = false)
	private String download_url;
	@Element(required = false)
	private int sort_order;
	@Element(required = false)
	private int my_level;
	/**
	 * Initialised here so getOnclick gives an object with zeroed fields rather than null when the
	 * element is absent; when the element is present, Simple XML sets the one it reads in its
	 * place.
	 */
	@Element(required = false)
	private Onclick onclick = new Onclick();

	/** What a tap on the icon does. */
	@Root(name = "onclick", strict = false)
	public static class Onclick {
		@Element(required = false)
		private int what_to_do;
		@Element(required = false)
		private String my_child_place;
		@Element(required = false)
		private boolean is_locked;
		@Element(required = false)
		private int number_of_seekbars;
		@Element(required = false)
		private int seekbar_type;
		/**
		 * Without inline = true this expects a list_of_seekbars wrapper holding seekbar entries,
		 * as do the two lists below; number_of_seekbars is read on its own and nothing here ties
		 * it to this list's size.
		 */
		@ElementList(required = false, entry = "seekbar")
		private List<Seekbar> list_of_seekbars;
		@ElementList(required = false, entry = "icon")
		private List<Icon> list_of_icons;
		@ElementList(required = false, entry = "dropdown")
		private List<String> list_of_dropdowns;

		public int getWhat_to_do() {
			return what_to_do;
		}

		public String getMy_child_place() {
			return my_child_place;
		}

		public boolean isIs_locked() {
			return is_locked;
		}

		public int getNumber_of_seekbars() {
			return number_of_seekbars;
		}

		public int getSeekbar_type() {
			return seekbar_type;
		}

		public List<Seekbar> getList_of_seekbars() {
			return list_of_seekbars;
		}

		public List<Icon> getList_of_icons() {
			return list_of_icons;
		}

		public List<String> getList_of_dropdowns() {
			return list_of_dropdowns;
		}
	}

	public String getPack_id() {
		return pack_id;
	}

	public String getMy_address() {
		return my_address;
	}

	public String getIcon_path() {
		return icon_path;
	}

	public String getIcon_name() {
		return icon_name;
	}

	public String getIcon_name_default() {
		return icon_name_default;
	}

	public String getScript_path() {
		return script_path;
	}

	public String getFolder_address() {
		return folder_address;
	}

	public String getMy_bg() {
		return my_bg;
	}

	public String getParent_name() {
		return parent_name;
	}

	public String getDownload_url() {
		return download_url;
	}

	public int getSort_order() {
		return sort_order;
	}

	public int getMy_level() {
		return my_level;
	}

	public Onclick getOnclick() {
		return onclick;
	}
}
