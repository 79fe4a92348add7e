/* Stand-in for the CMS SDK's Facebook native ad. */
package com.cms.models.ads;

public class CMSAdFacebook extends CMSAd
{
}
