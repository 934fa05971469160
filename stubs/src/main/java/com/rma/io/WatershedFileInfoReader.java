// Stand-in for the host framework's reader of a project file's header.
package com.rma.io;

public class WatershedFileInfoReader extends WatershedInfoReader
{
}
