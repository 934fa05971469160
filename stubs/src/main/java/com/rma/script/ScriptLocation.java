// Stand-in for the host framework's script folders: the open project's and the general one.
package com.rma.script;

public enum ScriptLocation
{
	PROJECT,
	GENERAL
}
