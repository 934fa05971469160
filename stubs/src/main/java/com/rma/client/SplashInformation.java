// Stand-in for the host framework's application description (name, description and web addresses).
package com.rma.client;

public class SplashInformation
{
	public String appName;
	public String description;
	public String documentationUrl;
	public String reportBugsUrl;
	public String whatIsUrl;
}
