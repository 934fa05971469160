// Stand-in for the host framework's remover of a manager's layers, as the project tree uses it.
package com.rma.client;

public class bn extends ManagerMapRemover
{
}
