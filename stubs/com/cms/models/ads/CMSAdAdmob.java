/* Stand-in for the CMS SDK's Admob native ad. */
package com.cms.models.ads;

public class CMSAdAdmob extends CMSAd
{
}
