// Stand-in for the host framework's date slider action, as the main window's subclasses hold it.
package com.rma.client;

public class bP extends SpecificRadioActionListener
{
}
