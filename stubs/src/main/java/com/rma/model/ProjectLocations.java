// Stand-in for the host framework's list of project locations.
package com.rma.model;

public class ProjectLocations extends ProjectLocationManager
{
}
