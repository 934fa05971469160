// Stand-in for the host framework's list of picked map files, as the main window returns it.
package com.rma.map;

public class i extends SelectedMapsList
{
}
