// Stand-in for the host framework's look-and-feel setter.
package com.rma.client;

public class RmaLookAndFeel extends LookAndFeel
{
}
