// Stand-in for the host framework's access to the record file manager in use.
package com.rma.io;

public class k extends DssFileManagerImpl
{
}
