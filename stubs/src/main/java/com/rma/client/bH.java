// Stand-in for the host framework's lookup of the shell's texts, as the project tree uses it.
package com.rma.client;

public class bH extends BrowserI18n
{
}
