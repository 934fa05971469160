// Stand-in for the host framework's model types: a stream alignment, the streams (reaches) of a
// watershed with their coordinate system, read from its file.
package hec.model;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import hec.io.Identifier;
import hec.map.crs.CoordinateReferenceSystem;

public class StreamAlignment extends Manager
{
	private final Vector<StreamElement> _reaches = new Vector<StreamElement>();
	private CoordinateReferenceSystem _crs;
	private boolean _readOnly;

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	public StreamElement getReach(int index)
	{
		return index >= 0 && index < _reaches.size() ? _reaches.get(index) : null;
	}

	public Vector<StreamElement> getElementVector()
	{
		return _reaches;
	}

	public void setReadOnly(boolean b)
	{
		_readOnly = b;
	}

	/**
	 * Reads the alignment file: a "crs" line, then one line per stream: name, upstream station,
	 * downstream station and x,y points.
	 */
	public boolean readFile(Identifier id)
	{
		_reaches.clear();
		try (BufferedReader r = new BufferedReader(new FileReader(id.getPath())))
		{
			String line;
			while ((line = r.readLine()) != null)
			{
				String[] f = line.trim().split("\t");
				if (f.length >= 2 && "crs".equals(f[0]))
				{
					// the WKT's name is its first quoted text
					String[] q = f[1].split("\"", 3);
					_crs = new CoordinateReferenceSystem(q.length == 3 ? q[1] : f[1], f[1]);
				}
				else if (f.length >= 3)
				{
					StreamElement s = new StreamElement();
					s.setName(f[0]);
					StreamElement.StreamNode up = new StreamElement.StreamNode(Double.parseDouble(f[1]));
					StreamElement.StreamNode down = new StreamElement.StreamNode(Double.parseDouble(f[2]));
					s.setEnds(up, down);
					for (int i = 3; i + 1 < f.length; i += 2)
					{
						s.getLine().pts.add(new hec.map.WorldPt(Double.parseDouble(f[i]), Double.parseDouble(f[i + 1])));
					}
					_reaches.add(s);
				}
			}
			setIdentifier(id);
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			return false;
		}
	}

}
