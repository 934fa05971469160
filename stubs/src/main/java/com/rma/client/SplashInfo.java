// Stand-in for the host framework's splash screen and about box description.
package com.rma.client;

public class SplashInfo extends SplashInformation
{
	public String title;
	public String subtitle;
	public String imageName;
	public String aboutImageName;
	public Class resourceClass;
	public int displayTime = 5000;
	public int minDisplayTime = 1000;
	public int headerTextInset = 10;
	public int headerTextOffset = 10;
	public String companyName1;
	public String companyName2;
	public String companyName3;
	public String companyAddress1;
	public String companyAddress2;
	public String companyAddress3;
	public boolean showHelpMenu;
	public boolean showReportBugs;
	public boolean showSupport;
	public String supportPage;
	public String webSiteMenuText;
	public String webSiteUrl;
}
