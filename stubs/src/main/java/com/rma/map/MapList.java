// Stand-in for the host framework's list of map files.
package com.rma.map;

import java.io.File;
import java.util.ArrayList;

public class MapList extends ArrayList<File>
{
}
