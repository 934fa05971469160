// Stand-in for the host framework's animate action of the main window.
package com.rma.client;

public class bG extends bP
{
}
