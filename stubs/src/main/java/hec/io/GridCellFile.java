// Stand-in for the host framework's grid cell file reader. The text format:
//   Subbasin: <name>
//       GridCell: <x> <y> <travel length> <area>
//   End:
// Other lines (a parameter order header, blank lines) are skipped.
package hec.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GridCellFile {
	private final List<GridCellFileEntry> _entries = new ArrayList<>();

	/** Reads the file; returns whether it could be read. */
	public boolean readFile(Identifier id) {
		_entries.clear();
		HecFile file = id.getFile();
		BufferedReader in = file == null ? null : file.getBufferedReader();
		if (in == null) {
			return false;
		}
		try (BufferedReader r = in) {
			GridCellFileEntry entry = null;
			for (String line; (line = r.readLine()) != null;) {
				String t = line.trim();
				int colon = t.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String key = t.substring(0, colon).trim();
				String value = t.substring(colon + 1).trim();
				if (key.equalsIgnoreCase("Subbasin")) {
					entry = new GridCellFileEntry(value);
					_entries.add(entry);
				} else if (key.equalsIgnoreCase("GridCell") && entry != null) {
					String[] f = value.split("\\s+");
					if (f.length >= 4) {
						entry.getCells().add(new GridCellFileEntry.GridCell(Integer.parseInt(f[0]),
							Integer.parseInt(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3])));
					}
				} else if (key.equalsIgnoreCase("End")) {
					entry = null;
				}
			}
			return true;
		} catch (IOException | NumberFormatException e) {
			return false;
		}
	}

	public List<GridCellFileEntry> getEntries() {
		return _entries;
	}
}
