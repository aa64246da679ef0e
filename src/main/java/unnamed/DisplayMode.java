/*
 * Names four display layouts, each with a fixed string from toString. fromName maps a name such as
 * "waterfall.xyz" back to its constant by comparing the text before the first dot with each
 * constant's string.
 */
package unnamed;

public enum DisplayMode {

	LIST {
		@Override
		public String toString() {
			return "applist";
		}
	},
	WATERFALL {
		@Override
		public String toString() {
			return "waterfall";
		}
	},
	IMGLIST {
		@Override
		public String toString() {
			return "imglist";
		}
	},
	GRID {
		@Override
		public String toString() {
			return "iconlist";
		}
	};

	public static DisplayMode fromName(String name) {
		DisplayMode displayMode = null;
		try {
			// A null name, a name whose split leaves nothing, or a name that matches no constant
			// all end with null returned instead of an exception.
			String baseName = name.split("\\.")[0];
			for (DisplayMode tmpMode : values()) {
				if (tmpMode.toString().equals(baseName)) {
					displayMode = tmpMode;
					break;
				}
			}
		} catch (Exception ignored) {
		}
		return displayMode;
	}
}
