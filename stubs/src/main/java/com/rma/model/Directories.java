// Stand-in for the host framework's folders of the open project's location.
package com.rma.model;

public class Directories extends BaseDirectories
{
}
