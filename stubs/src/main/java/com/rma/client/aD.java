// Stand-in for the host framework's display of a manager in a map, as the project tree uses it.
package com.rma.client;

public class aD extends UiManagerDisplay
{
}
