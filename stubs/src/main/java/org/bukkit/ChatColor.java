// Stand-in for the Bukkit API (not served by any registry reachable here): only what Easy Messages calls.
package org.bukkit;

/**
 * Minecraft's chat colours, each printing as its "§" code.
 */
public enum ChatColor {
	/**
	 * Four colours only; Bukkit's enum has them all, plus the formats.
	 */
	AQUA('b'), GREEN('a'), GRAY('7'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}

	/**
	 * Turns altColorChar followed by a colour or format code (0-9, a-f, k-o, r, x) into the "§"
	 * form, so "&aHi" becomes "§aHi". Anything else is left as it is.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			char next = Character.toLowerCase(chars[i + 1]);
			if (chars[i] == altColorChar && "0123456789abcdefklmnorx".indexOf(next) >= 0) {
				chars[i] = '§';
				chars[i + 1] = next;
			}
		}
		return new String(chars);
	}
}
