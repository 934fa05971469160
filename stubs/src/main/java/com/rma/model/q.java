// Stand-in for the host framework's base folder of the open project's location.
package com.rma.model;

public class q extends BaseDirectories
{
}
