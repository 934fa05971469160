// Stand-in for the host framework's pointer tool of a map: clicks select glyphs.
package com.rma.map;

import hec.map.MousePanAdapter;

public class RmaPointerMouseAdapter extends MousePanAdapter
{
}
