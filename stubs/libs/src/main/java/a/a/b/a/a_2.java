// Stand-in for an obfuscated SWT resource helper (a.a.b.a.a_2) that no registry serves, written
// from its callers: a(colour id) gives a system colour, b(cursor id) a shared cursor and
// a(family, size, style) a shared font. Hands on to the SWTResourceManager stand-in.
package a.a.b.a;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.wb.swt.SWTResourceManager;

public final class a_2 {

	private a_2() {
	}

	public static Color a(int systemColorId) {
		return SWTResourceManager.getColor(systemColorId);
	}

	public static Cursor b(int cursorId) {
		return SWTResourceManager.getCursor(cursorId);
	}

	public static Font a(String family, int size, int style) {
		return SWTResourceManager.getFont(family, size, style);
	}
}
