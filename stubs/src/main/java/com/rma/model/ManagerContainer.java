// Stand-in for the host framework's container of managers (a project tree node).
package com.rma.model;

public interface ManagerContainer
{
}
